/*
 * Camera activity that reads a phone number and hands the result back to the caller. launch puts a
 * random guid in the intent and stores the caller's callback under it in a static map; the
 * activity wires CameraView to frameCallback and opens the camera once permission is granted.
 * Recognized frames gather in a CaptureResult, and the callback is removed from the map and
 * invoked either when a frame's label passes isPhoneNumber or when the user goes back, so at most
 * one of the two paths reaches it.
 */
package com.ixvoro.android.number;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public class NumberActivity extends AppCompatActivity{

    public static void launch(Activity context, String title, ResultCallback callback) {
        Intent intent = new Intent(context, NumberActivity.class);
        intent.putExtra("extra_title", title);
        String guid = UUID.randomUUID().toString();
        intent.putExtra("extra_guid", guid);
        context.startActivity(intent);
        // Stored after startActivity; it stays in the static map until one of the result paths
        // removes it.
        pendingCallbacks.put(guid, callback);
    }

    private CaptureResult results = new CaptureResult();
    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("extra_title");
        setTitle(TextUtils.isEmpty(title) ? "电话识别" : title);
        // 132dp converted to pixels, e.g. 396 at density 3; CameraView scales it into the preview.
        cameraView.setCaptureTopOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                132f, getResources().getDisplayMetrics()));
        cameraView.setCaptureCallback(frameCallback);
        // When the check fails, the surface is only added in onRequestPermissionsResult for
        // request code 3400.
        if(AppHelper.checkCameraPermission(this, 3400)){
            cameraView.toggleSurface();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3400) {
            if (AppHelper.allGranted(grantResults)) {
                cameraView.toggleSurface();
            }else{
                AppHelper.showToast(this,"已拒绝授权相机功能");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_number, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        if (id == R.id.menu_action_light) {
            toggleFlash(item);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Only switches between off and torch; any other mode, including null, is sent back unchanged
     * and the toast shows the second text.
     */
    private void toggleFlash(MenuItem item) {
        try {
            if (item != null && cameraView.getCamera() != null) {
                Camera.Parameters parameters = cameraView.getCamera().getParameters();
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    item.setIcon(R.drawable.capture_light_on);
                } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    item.setIcon(R.drawable.capture_light_off);
                }
                cameraView.getCamera().setParameters(parameters);
                AppHelper.showToast(this, Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode()) ? "关闭闪光灯" : "打开闪光灯");
            }
        } catch (Exception e) {
            AppHelper.logWithTrace(e);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the result then carries whatever frames were
        // collected, with no preview if none matched.
        super.onBackPressed();
        deliverResult();
    }

    private void deliverResult() {
        // Removing rather than reading the callback means it runs at most once.
        ResultCallback resultCallback = pendingCallbacks.remove(getIntent().getStringExtra("extra_guid"));
        if (resultCallback != null) {
            resultCallback.onResult(results);
        }
    }

    public interface ResultCallback {
        void onResult(CaptureResult result);
    }

    // Callbacks waiting for a result, keyed by the guid put into the launch intent. Synchronized,
    // as the recognition thread takes from it too.
    private static final Map<String, ResultCallback> pendingCallbacks
            = Collections.synchronizedMap(new android.support.v4.util.ArrayMap<String, ResultCallback>());

    /**
     * Called on CameraView's background recognition thread; returning true pauses capture there.
     */
    private CameraView.CaptureCallback frameCallback = new CameraView.CaptureCallback() {
        @Override
        public boolean onCaptured(FrameData frame) {
            // Frames beyond the first 50 are not stored, though they are still checked.
            if (results.getFrameCount() < 50) {
                results.addFrame(frame);
            }
            boolean consumed = false;
            if (AppHelper.isPhoneNumber(frame.getLabel())) {
                results.setPreview(frame);
                final ResultCallback callback = pendingCallbacks.remove(getIntent().getStringExtra("extra_guid"));
                if (callback != null) {
                    // The callback is posted to the main thread rather than run here.
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(results);
                        }
                    });
                }
                finish();
                consumed = true;
            }
            return consumed;
        }
    };
}
