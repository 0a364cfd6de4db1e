package tormetra.apps.mwananchi.camera;

import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Takes the member's passport photo with the front camera and keeps its URL as the profile URL.
 */
public class FaceActivity extends CaptureActivity {

    @Override
    protected boolean frontCamera() {
        return true;
    }

    @Override
    protected void onPicture(byte[] jpeg) {
        upload(jpeg, RealmUtils.getPhoneNumber(), RealmUtils::setProfileURL);
    }
}
