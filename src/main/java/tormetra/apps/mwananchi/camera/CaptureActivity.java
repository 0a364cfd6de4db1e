/*
 * Runs the camera life cycle for every subclass. onCreate picks a camera id, wires the preview
 * surface and the capture button, and asks for the camera permission. The camera opens in onResume
 * when permission is already held, or in the permission callback after a grant, and onPause
 * releases it. The preview starts only once both the open camera and the surface holder exist,
 * started by whichever arrives second. A press hands the JPEG to the subclass's onPicture, and
 * upload shows a blocking dialog while StorageController stores it.
 */
package tormetra.apps.mwananchi.camera;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

import tormetra.apps.mwananchi.App;
import tormetra.apps.mwananchi.R;
import tormetra.apps.mwananchi.thirdparty.Interfaces.UploadListener;
import tormetra.apps.mwananchi.thirdparty.utilities.StorageController;

/**
 * The one capture screen behind every photo of the app: a camera preview and a capture button.
 * The subclass says which camera it wants and what to do with the JPEG; most upload it and keep
 * the URL where their caller reads it back, then return RESULT_OK. Without a usable camera the
 * screen says so and returns RESULT_CANCELED.
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Where an uploaded photo's URL is kept, e.g. RealmUtils::setkra.
     */
    public interface UrlSetter {
        void set(String url);
    }

    private Camera camera;
    private int cameraId = -1;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so it is non-null only while the
     * preview surface exists.
     */
    private SurfaceHolder holder;
    /**
     * Blocks a second capture: set on a press, and cleared only when startPreview succeeds, which
     * also happens after a failed upload.
     */
    private boolean taking;
    ProgressDialog pDialog;

    /**
     * What to do with the picture taken.
     */
    protected abstract void onPicture(byte[] jpeg);

    protected boolean frontCamera() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The wanted camera if there is one, else any camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera is always kept as a fallback, and any later camera facing the wanted
        // way replaces it. With camera 0 facing back and camera 1 facing front, wanting the front
        // gives 1; wanting the back keeps 0, since camera 1 does not match.
        int wanted = frontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (cameraId < 0 || info.facing == wanted) {
                cameraId = i;
            }
        }
        // With no camera at all the screen finishes here; the later onResume does nothing, because
        // openCamera sees cameraId -1 and isFinishing.
        if (cameraId < 0) {
            noCamera();
            return;
        }

        SurfaceView preview = findViewById(R.id.sv_preview);
        preview.getHolder().addCallback(this);

        findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null && !taking) {
                    taking = true;
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera cam) {
                            onPicture(data);
                        }
                    });
                }
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1235);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial and closes
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            noCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after every pause; on a first launch without permission nothing opens
        // here, and the grant callback opens it instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // The null check makes a second call a no-op, as when the permission callback and onResume
        // both run after the dialog closes.
        if (camera != null || cameraId < 0 || isFinishing()) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // connected, and that ends the screen.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            noCamera();
            return;
        }
        // Upright in portrait: the preview turned for the screen, the JPEG for the sensor.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front camera is mirrored, so its display turn is counted the other way: a front sensor
        // at 270 gives (360 - 270) % 360 = 90, while a back sensor at 90 uses 90 as it is.
        camera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(info.orientation);
        camera.setParameters(parameters);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            taking = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void noCamera() {
        App.showToast(this, "The camera is not available");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        // Only the preview stops along with its surface; the camera stays open until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Uploads the picture into folder and keeps its URL with setter, then returns RESULT_OK. On a
     * failed upload the preview starts again for another try.
     */
    protected void upload(byte[] jpeg, String folder, final UrlSetter setter) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StorageController.storeImage(jpeg, new UploadListener() {
            @Override
            public void success(Uri downloadUrl) {
                // The URL is stored before the result is set, so the caller finds it once it sees
                // RESULT_OK.
                setter.set(downloadUrl.toString());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed() {
                App.showToast(CaptureActivity.this, "Upload failed. Please try again.");
                // Restarting the preview also clears taking, so the member can press capture
                // again.
                startPreview();
            }

            @Override
            public void completed(Task<Uri> untilRef) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, folder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by Up sets no result, so the caller gets the default RESULT_CANCELED unless an
        // upload already succeeded.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
