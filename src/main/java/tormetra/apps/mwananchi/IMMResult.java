/*
 * Stores the result code delivered to this ResultReceiver so a caller can poll for it with
 * getResult, which waits at most five 100 ms sleeps.
 */
package tormetra.apps.mwananchi;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class IMMResult extends ResultReceiver {

    /**
     * -1 means no result yet, so a delivered code of -1 cannot be told apart from none arriving.
     */
    public int result = -1;

    public IMMResult() {
        super(null);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        result = resultCode;
    }

    // Waits up to 500 ms for a result to arrive
    public int getResult() {
        try {
            int sleep = 0;
            while (result == -1 && sleep < 500) {
                Thread.sleep(100);
                sleep += 100;
            }
        } catch (InterruptedException e) {
            Log.e("IMMResult", e.getMessage());
        }
        return result;
    }
}
