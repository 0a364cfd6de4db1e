package tormetra.apps.mwananchi.uploader;

import tormetra.apps.mwananchi.camera.CaptureActivity;
import tormetra.apps.mwananchi.utilities.RealmUtils;

/**
 * Takes a photo of the member's title deed and keeps its URL with
 * RealmUtils.setTitleDeed, where the documents screens read it back.
 */
public class TitledeedActivity extends CaptureActivity {
    public static boolean NA_ID_BACK;

    @Override
    protected void onPicture(byte[] jpeg) {
        upload(jpeg, RealmUtils.getPhoneNumber(), RealmUtils::setTitleDeed);
    }
}
