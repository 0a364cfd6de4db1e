/*
 * Plain holder for a name, a phone number, a photo URI and a selected flag.
 */
package tormetra.apps.mwananchi.thirdparty.models;

public class Person {
    public String name , phoneNumber;
    public boolean selected;
    public String photoUri;

    public Person(){

    }
}
