package tormetra.apps.mwananchi.thirdparty.activities;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.camera.CaptureActivity;

/**
 * Takes a photo for one slot of the data collection form. The photo is only saved to a file:
 * its path goes back as "IMAGE" with the slot's "position", and the form uploads it later.
 */
public class BackCameraActivity extends CaptureActivity {
    public static boolean NA_ID_BACK;

    @Override
    protected void onPicture(byte[] jpeg) {
        int position = getIntent().getIntExtra("position", 0);
        File file = new File(getFilesDir(), getIntent().getStringExtra("number") + "_" + position
                + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            App.showToast(this, "Unable to save the photo");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("IMAGE", file.getAbsolutePath());
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
