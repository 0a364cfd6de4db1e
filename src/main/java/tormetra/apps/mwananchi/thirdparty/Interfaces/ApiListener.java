/*
 * Callback that hands a request's response text and error message to its caller.
 */
package tormetra.apps.mwananchi.thirdparty.Interfaces;

public interface ApiListener {
    void onResponse(String response,String errorMessage);
}
