/*
 * Empty subtype of Statement that adds no fields or behaviour.
 */
package tormetra.apps.mwananchi.models;

public class Loan extends Statement {
}
