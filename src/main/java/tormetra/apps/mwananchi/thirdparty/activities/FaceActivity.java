package tormetra.apps.mwananchi.thirdparty.activities;

import tormetra.apps.mwananchi.camera.CaptureActivity;
import tormetra.apps.mwananchi.thirdparty.utilities.RealmUtilsThird;

/**
 * Takes the credit manager's profile photo with the front camera and keeps its URL in
 * RealmUtilsThird, where MyAccount reads it back.
 */
public class FaceActivity extends CaptureActivity {

    @Override
    protected boolean frontCamera() {
        return true;
    }

    @Override
    protected void onPicture(byte[] jpeg) {
        upload(jpeg, RealmUtilsThird.getPhoneNumber(), RealmUtilsThird::setProfileURL);
    }
}
