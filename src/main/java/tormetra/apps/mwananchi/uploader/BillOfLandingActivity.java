package tormetra.apps.mwananchi.uploader;

import tormetra.apps.mwananchi.camera.CaptureActivity;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Takes a photo of the member's bill of lading and keeps its URL with
 * RealmUtils.setLandingBill, where the documents screens read it back.
 */
public class BillOfLandingActivity extends CaptureActivity {
    public static boolean NA_ID_BACK;

    @Override
    protected void onPicture(byte[] jpeg) {
        upload(jpeg, RealmUtils.getPhoneNumber(), RealmUtils::setLandingBill);
    }
}
