/*
 * Empty base type that Loan and Share extend; it carries no fields itself.
 */
package tormetra.apps.mwananchi.models;

public class Statement {
}
