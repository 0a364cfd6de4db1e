/*
 * Plain holder for a single image address string, with no logic.
 */
package tormetra.apps.mwananchi.models;

public class Image {
    public String imageurl;
}
