package tormetra.apps.mwananchi;

/**
 * Only SignIn names this type, for a field it never uses.
 */
public class ReadMessage {
}
