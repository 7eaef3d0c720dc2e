/*
 * Shows a camera preview and feeds cropped strips of it to recognition until a callback accepts a
 * result. toggleSurface adds a SurfaceView; its surfaceCreated opens the camera, surfaceChanged
 * configures it, starts the preview and starts the handler's autofocus and frame loops, and
 * surfaceDestroyed releases everything. Each frame message arms a one-shot preview callback;
 * onPreviewFrame crops the capture band, scores it with computeBlur, keeps recent frames and hands
 * the best one to a background recognition task. The capturePaused and analyzing flags, shared
 * with that task, stop the frame loop and keep one recognition running at a time.
 */
package com.ixvoro.android.number;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraView extends FrameLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private int captureLeftOffset;
    private int captureTopOffset;

    /**
     * Capture band size in screen pixels, set from the display width in the constructor; only the
     * height can be changed afterwards.
     */
    private int captureHeight;
    private int captureWidth;

    private Camera camera;
    /**
     * Chosen by configureCamera; while it is null cropFrame returns null.
     */
    private Camera.Size previewSize;

    /**
     * True while an autofocus call is pending, so requestAutoFocus never stacks a second one.
     */
    private boolean autoFocusing;
    private int focusIntervalMs = 1500;

    private CaptureCallback captureCallback;
    private boolean capturePaused;
    /**
     * True while a background recognition runs; onPreviewFrame skips selection until the task
     * clears it.
     */
    private boolean analyzing;

    // Message 0 repeats autofocus periodically, message 1 requests the next preview frame
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    requestAutoFocus();
                    sendEmptyMessageDelayed(0, focusIntervalMs);
                    break;
                }
                case 1: {
                    if (!capturePaused) {
                        requestPreviewFrame();
                        // Reposts after a short delay, so the one-shot preview callback is re-armed
                        // until capture pauses without keeping the main loop busy.
                        sendEmptyMessageDelayed(1, 50);
                    }
                    break;
                }
            }
        }
    };

    private DisplayMetrics displayMetrics;

    /**
     * Up to 16 recent frames with quality above 0.001, oldest first; resumeCapture and
     * pauseCapture empty it.
     */
    private ArrayList<FrameData> recentFrames = new ArrayList<>();

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        analyzing = false;
        displayMetrics = getResources().getDisplayMetrics();
        captureWidth = displayMetrics.widthPixels;
        // For example a 1080-pixel-wide display gives a 1080 by 270 band.
        captureHeight = displayMetrics.widthPixels / 4;
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCameraHeight(int captureHeight){
        this.captureHeight = captureHeight;
    }

    public void toggleSurface() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            removeSurface();
        } else {
            addSurface();
        }
    }

    /**
     * The view's context must be an Activity, or the cast throws; removing the surface leads to
     * surfaceDestroyed, which releases the camera.
     */
    private void removeSurface() {
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        removeView(surfaceView);
        surfaceView = null;
    }

    private void addSurface() {
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = new SurfaceView(getContext());
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 keeps the preview behind any overlay children of this layout.
        addView(surfaceView, 0);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // On failure the camera is released and stays null; the later surfaceChanged then
            // fails inside its own try and is only logged, so no preview starts.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            releaseCamera();
        }
    }

    /**
     * Runs on every surfaceChanged. setParameters comes after every setting, so a failure earlier
     * leaves the camera's previous parameters in place. The display orientation is set either way.
     */
    private void configureCamera() {
        try {
            Camera.Parameters cameraParams = camera.getParameters();
            previewSize = pickPreviewSize(cameraParams.getSupportedPreviewSizes(), cameraParams.getPreviewSize());
            cameraParams.setPreviewSize(previewSize.width, previewSize.height);
            Camera.Size bestPictureSize = pickPreviewSize(cameraParams.getSupportedPictureSizes(), cameraParams.getPictureSize());
            cameraParams.setPictureSize(bestPictureSize.width, bestPictureSize.height);
            cameraParams.setPictureFormat(ImageFormat.JPEG);
            List<String> focusModes = cameraParams.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            if (cameraParams.isZoomSupported()) {
                // Integer division, so a maximum zoom of 10 gives 3 and a maximum below 3 gives 0.
                cameraParams.setZoom(cameraParams.getMaxZoom() / 3);
            }
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            AppHelper.logWithTrace(e);
        }
        camera.setDisplayOrientation(90);
    }

    /**
     * Compares areas with this view's current size, for picture sizes too. Only areas from 320x480
     * to 1280x720 count; an exact match wins at once, otherwise the closest area, the earlier size
     * on ties. For a 1080x1920 view every allowed size is smaller, so 1280x720 wins if listed;
     * with nothing in range or no list the default returns.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> supportedPreviewSizes,
                                        Camera.Size defaultSize) {
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return defaultSize;
        }
        int width = getWidth();
        int height = getHeight();
        Camera.Size size = null;

        int viewArea = width * height;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size s : supportedPreviewSizes) {
            int area = s.width * s.height;
            if (area < 320 * 480 || area > 1280 * 720) {
                continue;
            }
            if (area == viewArea) {
                size = s;
                break;
            }
            int diff = Math.abs(viewArea - area);
            if (diff < minDiff) {
                minDiff = diff;
                size = s;
            }
        }
        return size != null ? size : defaultSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Configuration comes before startPreview, and focus and the frame loop only after the
            // preview runs; any failure here is logged and skips the remaining steps.
            configureCamera();
            camera.startPreview();
            requestAutoFocus();
            resumeCapture();
            // Message 0 calls requestAutoFocus at once, which the flag skips while the focus above
            // is pending, then repeats every focusIntervalMs.
            scheduleFocus();
        } catch (Exception e) {
            AppHelper.logWithTrace(e);
        }
    }

    private void scheduleFocus() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        try {
            // Pausing first stops the frame loop and empties the frame list before the camera goes
            // away.
            pauseCapture();
            if (handler != null) {
                handler.removeMessages(0);
                handler.removeMessages(1);
                // The null token removes every pending message and runnable, ending the autofocus
                // loop too.
                handler.removeCallbacksAndMessages(null);
            }
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // Reset so the next camera can be focused regardless of any focus still pending on the
            // released one.
            autoFocusing = false;
        } catch (Exception e) {
            AppHelper.logWithTrace(e);
        }
    }

    private void requestAutoFocus() {
        if (!autoFocusing) {
            try {
                // Set before the call so a throwing call can clear it; onAutoFocus clears it when
                // focusing ends, success or not.
                autoFocusing = true;
                camera.autoFocus(this);
            } catch (Exception e) {
                autoFocusing = false;
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        autoFocusing = false;
    }

    public void resumeCapture() {
        capturePaused = false;
        if (recentFrames != null) {
            recentFrames.clear();
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void pauseCapture() {
        capturePaused = true;
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (recentFrames != null) {
            recentFrames.clear();
        }
    }

    private void requestPreviewFrame() {
        try {
            if (!capturePaused && camera != null) {
                // The one-shot callback delivers a single frame and then detaches, so each message
                // 1 asks for one frame.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            AppHelper.logWithTrace(e);
        }
    }

    public void setCaptureCallback(CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void setCaptureTopOffset(int captureOffset) {
        this.captureTopOffset = captureOffset;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!capturePaused) {
            final FrameData frame = cropFrame(data);
            if (frame == null) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
            Date blurStart = new Date();
            frame.setQuality(NcnnDecode.computeBlur(getContext().getApplicationContext(),
                    frame.getData(), frame.getHeight(), frame.getWidth()));
            AppHelper.log("onPreviewFrame detectBlur use time:", (new Date().getTime() - blurStart.getTime()),
                    frame.getQuality());
            // Trimming before adding caps the list at 16 frames.
            if (recentFrames.size() > 15) {
                recentFrames.remove(0);
            }
            // computeBlur returns -1 on failure, so failed and near-zero scores are never kept.
            if (Double.compare(frame.getQuality(), 0.001d) > 0) {
                recentFrames.add(frame);
            }
            if (!analyzing && !recentFrames.isEmpty()) {
                final Date selectStart = new Date();
                analyzing = true;
                double highQuality = 0.0d;
                int selectIndex = 0;
                // Scans newest to oldest with a strict comparison, so the newest of equal scores
                // wins; for scores 0.2, 0.5, 0.5 the last 0.5 is chosen and removed from the list.
                for (int i = recentFrames.size() - 1; i >= 0; i--) {
                    FrameData f = recentFrames.get(i);
                    if (f != null && f.getQuality() > highQuality) {
                        selectIndex = i;
                        highQuality = f.getQuality();
                    }
                }
                final FrameData selected = recentFrames.remove(selectIndex);
                AppHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once capture is paused, but analyzing is cleared in every case
                        // so selection can resume later.
                        if (!capturePaused) {
                            selected.setLabel(NcnnDecode.recognizeBytes(getContext().getApplicationContext(),
                                    selected.getData(), selected.getHeight(), selected.getWidth()));
                            selected.setDecodeTime(new Date().getTime() - selectStart.getTime());
                            AppHelper.log("onPreviewFrame detectByte use time:", selected.getDecodeTime());
                            // A callback returning true pauses capture from this background
                            // thread, ending the frame loop.
                            if (captureCallback != null && captureCallback.onCaptured(selected)) {
                                pauseCapture();
                            }
                        }
                        analyzing = false;
                    }
                });
            }
        }
    }

    // Cuts the capture area out of the preview frame and rotates it to portrait orientation
    private FrameData cropFrame(byte[] data) {
        FrameData frame = null;
        try {
            Camera.Size size = previewSize;

            // Maps screen pixels onto the landscape preview: screen x scales by preview height
            // over screen width, screen y by preview width over screen height. With a 1080x1920
            // screen, a 1280x720 preview, a 1080x270 band and a 396-pixel top offset, left is 0,
            // top 264, width 720 and height 180.
            int left = captureLeftOffset * size.height / displayMetrics.widthPixels;
            int top = captureTopOffset * size.width / displayMetrics.heightPixels;
            int width = captureWidth * size.height / displayMetrics.widthPixels;
            int height = captureHeight * size.width / displayMetrics.heightPixels;
            byte[] croppedData = new byte[width * height];
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {
                    // Reads only the first preview-width by preview-height bytes, the luminance
                    // plane of the default preview format; output column x takes source row
                    // size.height - left - x - 1, giving the rotation. Any index outside the data
                    // is caught below and yields null.
                    croppedData[y * width + x] = data[(size.height - left - x - 1) * size.width + (top + y)];
                }
            }
            frame = new FrameData(croppedData, width, height);
        } catch (Throwable e) {
            AppHelper.logWithTrace(e);
        }
        return frame;
    }

    /**
     * Returning true pauses capture; false lets frames keep flowing.
     */
    public interface CaptureCallback {
        boolean onCaptured(FrameData result);
    }

}
