package tormetra.apps.mwananchi.thirdparty.Interfaces;

import java.util.ArrayList;

/**
 * Receives the collected path strings once the operation succeeds.
 */
public interface PhotoListener {
    void success(ArrayList<String> paths);

    /** Called instead of success when the operation fails. */
    void failed();
}
