/*
 * Shows a camera preview in a SurfaceView and decodes barcodes from a capture rectangle of single
 * preview frames. Adding the surface opens the camera in surfaceCreated; surfaceChanged configures
 * it, starts the preview, periodic autofocus and frame requests; surfaceDestroyed releases it.
 * Each frame is requested one-shot, then cropped, rotated, turned grey and decoded on a background
 * executor. A non-empty result is posted to CaptureHandler on the thread that built the view,
 * which calls the ResultCallback and then either pauses or requests the next frame. The paused
 * flag gates every step of this loop.
 */
package com.ixvoro.android.bscan.core.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import com.ixvoro.android.bscan.core.decoder.BarcodeDecoder;
import com.ixvoro.android.bscan.core.decoder.DecodeResult;
import com.ixvoro.android.bscan.core.log.AppLog;
import com.ixvoro.android.bscan.core.log.LogLite;

/**
 * Receives autofocus completions and one-shot preview frames from the camera it opens in
 * surfaceCallback.
 */
public class ScanPreview extends FrameLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback {

    private BarcodeDecoder decoder;
    private ResultCallback resultCallback;

    /**
     * Stops the frame loop; it is checked before a frame is requested, when a frame arrives and
     * after each decode finishes.
     */
    private boolean paused;
    private boolean needPicture;
    /**
     * True while an autoFocus call is outstanding, so timer ticks do not start overlapping focus
     * requests.
     */
    private boolean focusing;

    /**
     * Capture rectangle in screen pixels, read by decodeRegion for every frame and by
     * buildFocusRect.
     */
    private int captureLeft;
    private int captureTop;
    private int captureWidth;
    private int captureHeight;

    /**
     * Milliseconds between scheduled autofocus requests; read only when the focus timer is
     * created.
     */
    private int autofocusInterval = 1500;

    private DisplayMetrics displayMetrics;

    private Camera camera;
    /**
     * Preview size cached by decodeRegion on first use and cleared in surfaceChanged after the
     * camera is reconfigured.
     */
    private Camera.Size previewSize;
    private SurfaceView surfaceView;
    private ScheduledExecutorService focusScheduler;

    private Date focusStartTime;
    private Date lastFrameTime;
    private ExecutorService decodeExecutor;

    /**
     * Mat from the most recent decoded frame, set on the decode thread whether or not a barcode
     * was found; it may be null.
     */
    public Mat lastImage;
    private final CaptureHandler handler;

    /**
     * When set, configureCamera also asks for a focus area built from the capture rectangle.
     */
    private boolean enableFocusArea = false;

    public ScanPreview(Context context) {
        this(context, null, 0);
    }

    public ScanPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.decoder = new BarcodeDecoder();
        this.focusStartTime = new Date();
        this.lastFrameTime = new Date();
        // Decoding runs on this cached pool, off the camera callback.
        this.decodeExecutor = Executors.newCachedThreadPool();

        this.handler = new CaptureHandler(this);

        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.captureLeft = 0;
        this.captureTop = 0;
        // The default capture rectangle matches ScanLine's default size: full screen width, half
        // of that tall, at the top-left.
        this.captureWidth = displayMetrics.widthPixels;
        this.captureHeight = displayMetrics.widthPixels / 2;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从一组候选结果中找到面积与 View 面积最接近的宽高
     * 如果候选值都不合适，则返回默认宽高
     * 注意：仅当候选值面积与 View 面积相等时，才会直接返回该候选值
     * @param sizes 候选宽高
     * @param defaultSize 默认宽高
     * @return 最符合的宽高
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, Camera.Size defaultSize) {
        if (sizes == null || sizes.isEmpty()) {
            return defaultSize;
        }

        // Uses this view's current size; before layout the area is 0, and the smallest allowed
        // size wins.
        int width = getWidth();
        int height = getHeight();
        int availableArea = width * height;
        int miniDiff = Integer.MAX_VALUE;

        Camera.Size bestSize = null;

        for (Camera.Size size : sizes) {
            int area = size.width * size.height;

            // Only sizes with an area between 480x320 (153,600 px) and 1280x720 (921,600 px) are
            // considered.
            if (area < 480 * 320 || area > 1280 * 720) {
                continue;
            }

            if (area == availableArea) {
                return size;
            }

            // Keeps the closest area, and on a tie the first in the list wins. For a 1080x1920
            // view (2,073,600 px), the largest allowed size, 1280x720, is closest.
            int diff = Math.abs(availableArea - area);
            if (diff < miniDiff) {
                miniDiff = diff;
                bestSize = size;
            }
        }

        // Falls back to the camera's current size when no candidate lies in the range.
        return bestSize != null ? bestSize : defaultSize;
    }

    /**
     * Maps the screen-pixel capture rectangle onto the preview image, extracts it as rotated grey
     * bytes and decodes it.
     */
    private DecodeResult decodeRegion(Camera camera, byte[] data, int x, int y, int width, int height) {
        DecodeResult result;

        try {
            Date startTime = new Date();

            // Fetched once and reused until surfaceChanged clears it.
            if (previewSize == null) {
                previewSize = camera.getParameters().getPreviewSize();
            }

            // 取景框在图片上相应的位置和大小
            int imgX = x * previewSize.height / displayMetrics.widthPixels;
            // Screen x maps to image height and screen y to image width because the landscape
            // frame is shown rotated 90°. On a 1080x1920 screen with a 1280x720 preview, a
            // 1080x540 capture box becomes 720x360 image pixels.
            int imgY = y * previewSize.width / displayMetrics.heightPixels;
            int imgWidth = width * previewSize.height / displayMetrics.widthPixels;
            int imgHeight = height * previewSize.width / displayMetrics.heightPixels;

            // 将相应取景框的yuv数据提取成灰度图片，并旋转90°
            data = cropRotateGray(data, previewSize.width, previewSize.height, imgX, imgY, imgWidth, imgHeight);
            LogLite.warn("ScanPreview", "YUV420ToGray use time:" + (new Date().getTime() - startTime.getTime()));

            // 解码灰度图片
            result = decoder.decodeYuv(data, imgWidth, imgHeight);

            AppLog.warn("ScanPreview", "decodeCell total use time:" + (new Date().getTime() - startTime.getTime()));
        } catch (Exception e) {
            AppLog.error("ScanPreview", "decodeCell error", e);
            // Any exception yields an empty DecodeResult, so the decode task always gets a
            // non-null object.
            result = new DecodeResult();
        }

        return result;
    }

    /**
     * Reads only the first imageWidth*imageHeight bytes, the luminance plane, as grey values.
     * Output row k comes from source column y+k, and output column j from source row
     * imageHeight-1-x-j. With a 1280x720 frame and x=y=0, output pixel (0,0) comes from source row
     * 719, column 0.
     */
    private static byte[] cropRotateGray(byte[] data, int imageWidth, int imageHeight, int x, int y, int width, int height) {
        byte[] gray = new byte[width * height];
        for (int j = 0; j < width; j++) {
            for (int k = 0; k < height; k++) {
                gray[k * width + j] = data[(y + k) + (imageHeight - x - j - 1)* imageWidth ];
            }
        }
        return gray;
    }

    /**
     * getContext() must be an Activity, or the cast throws. Detaching the surface triggers
     * surfaceDestroyed, which releases the camera.
     */
    private void removeSurface() {
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        removeView(surfaceView);
        surfaceView = null;
    }

    /**
     * Inserts a full-size SurfaceView at index 0, below any other children, and registers
     * surfaceCallback, which opens the camera once the surface exists.
     */
    private void addSurface() {
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        surfaceView = new SurfaceView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        addView(surfaceView, 0);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(surfaceCallback);
    }

    /**
     * A failure here is logged, and the display orientation is set even when the camera rejects
     * the parameters.
     */
    private void configureCamera() {
        try {
            Camera.Parameters parameters = camera.getParameters();

            // Picks the supported preview size in the allowed range whose area is closest to this
            // view.
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
            parameters.setPreviewSize(size.width, size.height);

            List<String> modes = parameters.getSupportedFocusModes();

            if (modes != null) {
                for (String mod : modes) {
                    AppLog.debug("CameraView", "focus mode: " + mod);
                }

                // Prefers plain auto focus, which the timer keeps re-triggering, over the
                // continuous modes; if none is listed the mode is left unchanged.
                if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }

            AppLog.debug("ScanPreview", "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());

            // 如果有区域对焦
            if (enableFocusArea && parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                Rect rect = buildFocusRect();
                // 1000 is the largest weight the Camera API accepts for an area.
                areas.add(new Camera.Area(rect, 1000));
                parameters.setFocusAreas(areas);
            }

            camera.setParameters(parameters);
        } catch (Exception e) {
            AppLog.error("ScanPreview", "configureCamera error", e);
        }

        // The 90° rotation here matches the axis swap done in decodeRegion and cropRotateGray.
        camera.setDisplayOrientation(90);
    }

    /**
     * Converts the capture rectangle to the driver's -1000..1000 focus coordinates relative to the
     * screen centre, with screen rows as x and mirrored screen columns as y. A 1080x1920 screen
     * with capture 0,0,1080,540 gives top -960, left -540, bottom -420, right 540. These scale to
     * -1000, -1000, -437, 1000.
     */
    private Rect buildFocusRect() {
        int top = captureTop - displayMetrics.heightPixels / 2;
        int left = displayMetrics.widthPixels / 2 - (captureLeft + captureWidth);
        int bottom = top + captureHeight;
        int right = left + captureWidth;

        top = top * 2000 / displayMetrics.heightPixels;
        left = left * 2000 / displayMetrics.widthPixels;
        bottom = bottom * 2000 / displayMetrics.heightPixels;
        right = right * 2000 / displayMetrics.widthPixels;

        // Only the outer edges are clamped: top and left at -1000, bottom and right at 1000.
        top = top < -1000 ? -1000 : top;
        left = left < -1000 ? -1000 : left;
        bottom = bottom > 1000 ? 1000 : bottom;
        right = right > 1000 ? 1000 : right;

        Rect rect = new Rect(top, left, bottom, right);

        LogLite.debug("ScanPreview", "focus rect, " + rect);
        return rect;
    }

    private void startFocusTimer() {
        // Does nothing while a live scheduler exists, so repeated surfaceChanged calls do not
        // stack timers.
        if (focusScheduler != null && !focusScheduler.isShutdown() && !focusScheduler.isTerminated()) {
            return;
        }

        focusScheduler = Executors.newScheduledThreadPool(1);
        // The first tick fires at once, then every autofocusInterval ms; a later interval change
        // applies only once the timer is recreated.
        focusScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                requestAutoFocus();
            }
        }, 0, autofocusInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Shuts down the focus timer, stops and releases the camera, and clears focusing so a later
     * camera can focus; null objects are skipped.
     */
    private void stopCamera() {
        try {
            if (focusScheduler != null) {
                focusScheduler.shutdownNow();
                focusScheduler = null;
            }

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            focusing = false;
        } catch (Exception e) {
            AppLog.error("ScanPreview", "CameraView.close", e);
        }
    }

    /**
     * onAutoFocus clears focusing. If autoFocus throws, for example with no camera, the flag is
     * reset so later ticks can retry.
     */
    private void requestAutoFocus() {
        if (focusing) {
            return;
        }

        try {
            focusStartTime = new Date();
            focusing = true;
            camera.autoFocus(this);
        } catch (Exception e) {
            focusing = false;
        }
    }

    /**
     * Registers for exactly one preview frame; the loop continues only if this is called again
     * after that frame is handled.
     */
    private void requestPreviewFrame() {
        try {
            if (paused || camera == null) {
                return;
            }
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            AppLog.warnWithError("ScanPreview", "previewFrame error", e);
        }
    }

    /**
     * 确保有 SurfaceView
     */
    public void ensureSurface() {
        if (surfaceView == null) {
            addSurface();
        }
    }

    /**
     * 如果存在 SurfaceView，就移除掉
     */
    public void removeSurfaceIfAttached() {
        // Only removes the surface while it is still attached to a parent.
        if (surfaceView != null && surfaceView.getParent() != null) {
            removeSurface();
        }
    }

    /**
     * A surface that exists but is detached is replaced by a new one rather than re-attached.
     */
    public void toggleSurface() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            removeSurface();
        } else {
            addSurface();
        }
    }

    /**
     * Clearing paused and requesting a frame restarts a loop stopped by pauseDecoding.
     */
    public void resumeDecoding() {
        paused = false;
        requestPreviewFrame();
    }

    public void pauseDecoding() {
        // Decodes already running check this flag and discard their result.
        paused = true;
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        LogLite.warn("ScanPreview", "onAutoFocus success:" + success + "  use time:" + (new Date().getTime() - focusStartTime.getTime()));
        focusing = false;
        if (!success) {
            requestAutoFocus();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        Date date = new Date();
        LogLite.warn("ScanPreview", "onPreviewFrame, from last frame use:" + (date.getTime() - lastFrameTime.getTime()));
        lastFrameTime = date;
        if (paused) {
            return;
        }

        // 没有设置回调时，直接请求下一帧
        if (resultCallback == null) {
            requestPreviewFrame();
        }

        decodeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                DecodeResult decodeResult = decodeRegion(camera, data, captureLeft, captureTop, captureWidth, captureHeight);

                // A pause during decoding drops the result without requesting another frame, which
                // leaves the loop stopped.
                if (paused) {
                    return;
                }

                lastImage = decodeResult.yuvMat;

                // Without a callback onPreviewFrame has already requested the next frame.
                if (resultCallback == null) {
                    return;
                }

                // Nothing was found, so the next frame is requested and the loop continues.
                if (decodeResult.zxingResult == null) {
                    requestPreviewFrame();
                    return;
                }

                if (TextUtils.isEmpty(decodeResult.zxingResult.getText())) {
                    requestPreviewFrame();
                    return;
                }

                CaptureMessage message = new CaptureMessage();
                message.decodeResult = decodeResult;

                // A bitmap is built only after setNeedPicture(true); otherwise the callback
                // receives a null bitmap.
                if (needPicture && decodeResult.yuvMat != null) {
                    Bitmap bitmap = Bitmap.createBitmap(decodeResult.yuvMat.width(), decodeResult.yuvMat.height(), Bitmap.Config.RGB_565);
                    Utils.matToBitmap(decodeResult.yuvMat, bitmap);
                    message.bitmap = bitmap;
                }

                // Hands the result to CaptureHandler with code 1, the only code it handles.
                Message msg = handler.obtainMessage();
                msg.obj = message;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    public void setAutofocusInterval(int interval) {
        this.autofocusInterval = interval;
    }

    public void setCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * 设置取景框的位置
     *
     * @param left   相对屏幕左边最近位置，dp单位
     * @param top    相对屏幕顶端最近位置，dp单位
     * @param width  取景框宽度，dp单位
     * @param height 取景框高度，dp单位
     */
    public void setCaptureArea(int left, int top, int width, int height) {
        // The new rectangle applies to frames decoded from now on; the focus area changes only on
        // the next configureCamera.
        this.captureLeft = dpToPx(getContext(), left);
        this.captureTop = dpToPx(getContext(), top);
        this.captureWidth = dpToPx(getContext(), width);
        this.captureHeight = dpToPx(getContext(), height);
    }

    /**
     * 设置取景框的位置,单位为pixel
     *
     * @param left   相对屏幕左边最近位置，pixel单位
     * @param top    相对屏幕顶端最近位置，pixel单位
     * @param width  取景框宽度，pixel单位
     * @param height 取景框高度，pixel单位
     */
    public void setCaptureAreaPx(int left, int top, int width, int height) {
        this.captureLeft = left;
        this.captureTop = top;
        this.captureWidth = width;
        this.captureHeight = height;
    }

    /**
     * 设置取景框高度
     */
    public void setCaptureHeight(int height) {
        this.captureHeight = dpToPx(getContext(), height);
    }

    /**
     * 设置取景框位置
     */
    public void setCaptureTopOffset(int topOffset) {
        this.captureTop = dpToPx(getContext(), topOffset);
    }

    public void setEnableFocusArea(boolean enableFocusArea) {
        this.enableFocusArea = enableFocusArea;
    }

    /**
     * 是否需要拍照
     *
     * @param needPicture 是否需要拍照
     */
    public void setNeedPicture(boolean needPicture) {
        this.needPicture = needPicture;
    }

    /**
     * Ties the camera's lifetime to the surface: open on create, configure and start the loop on
     * change, release on destroy.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                // Camera.open() returns null when there is no back-facing camera;
                // setPreviewDisplay then throws, and stopCamera runs.
                camera = Camera.open();
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                stopCamera();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            try {
                configureCamera();

                camera.startPreview();

                // Cleared after configureCamera so decodeRegion re-reads the size that was just
                // set.
                previewSize = null;

                requestAutoFocus();

                startFocusTimer();

                // Also clears any earlier pause, so every surface change restarts decoding.
                resumeDecoding();
            } catch (Exception e) {
                AppLog.error("ScanPreview", "surfaceChanged init fail", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            stopCamera();
        }
    };

    /**
     * Holds the view only through a weak reference, so a pending message does not keep it
     * reachable.
     */
    private static class CaptureHandler extends Handler {
        private final WeakReference<ScanPreview> previewWeakReference;

        CaptureHandler(ScanPreview scanPreview) {
            previewWeakReference = new WeakReference<>(scanPreview);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ScanPreview preview = previewWeakReference.get();
                if (preview != null && preview.resultCallback != null) {
                    CaptureMessage result = (CaptureMessage) msg.obj;
                    boolean isOk = false;
                    if (result != null && result.decodeResult != null) {
                        isOk = preview.resultCallback.onResult(result.decodeResult.zxingResult, result.bitmap);
                    }

                    // A true return pauses decoding until resumeDecoding. A false return, or a
                    // message with no result, requests the next frame.
                    if (isOk) {
                        preview.pauseDecoding();
                    } else {
                        preview.requestPreviewFrame();
                    }
                } else if (preview == null) {
                    // If the view has been collected, the message is only logged and no further
                    // frame is requested.
                    for (int i = 0; i < 10; i++) {
                        Log.e("CaptureHandler", "can't get weak ScanPreview");
                    }
                }
            }
        }
    }

    /**
     * Carries the decode result and optional bitmap from the decode thread to CaptureHandler.
     */
    private static class CaptureMessage {
        DecodeResult decodeResult;
        Bitmap bitmap;
    }

}
