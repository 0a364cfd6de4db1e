package tormetra.apps.mwananchi.camera;

import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Takes a photo of the member's national ID with the back camera. The caller sets NA_ID_BACK
 * before starting it: false for the front of the ID, true for the back.
 */
public class BackCameraActivity extends CaptureActivity {
    public static boolean NA_ID_BACK;

    @Override
    protected void onPicture(byte[] jpeg) {
        if (NA_ID_BACK) {
            upload(jpeg, RealmUtils.getPhoneNumber(), RealmUtils::setIdBackURL);
        } else {
            upload(jpeg, RealmUtils.getPhoneNumber(), RealmUtils::setIdFrontURL);
        }
    }
}
