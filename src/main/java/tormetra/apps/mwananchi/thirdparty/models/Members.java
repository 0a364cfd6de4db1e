/*
 * Declares an empty type with no fields, constructors or methods.
 */
package tormetra.apps.mwananchi.thirdparty.models;

public class Members {
}
