/*
 * Provides a static allowAllSSL method whose body is empty, so calling it does nothing.
 */
package tormetra.apps.mwananchi;

public class HttpsTrustManager {

    public static void allowAllSSL() {
    }
}
