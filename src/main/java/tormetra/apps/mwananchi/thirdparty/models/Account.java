/*
 * Declares an empty model type with no fields, constructors or methods.
 */
package tormetra.apps.mwananchi.thirdparty.models;

public class Account {

}
