/*
 * Empty interface with no methods, so implementers must provide nothing.
 */
package tormetra.apps.mwananchi.listeners;

public interface AccountListener {
}
