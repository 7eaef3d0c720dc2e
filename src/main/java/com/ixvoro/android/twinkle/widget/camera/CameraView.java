/*
 * Shows a camera preview and scans it for QR and Code 128 barcodes. When the surface is ready,
 * surfaceChanged configures and starts the camera, and then a loop begins. requestPreviewFrame
 * asks for one preview frame, onPreviewFrame decodes it on an IO thread, and the result returns on
 * the main thread to the capture callback. The next frame is requested 100 ms later. A timer
 * requests autofocus each interval, and pause, resume and the captured flag gate the loop, while
 * closeCamera tears down subscriptions, timer and camera when the surface goes away.
 */
package com.ixvoro.android.twinkle.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraView extends FrameLayout implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Static, so every instance shares it; decodes run on IO scheduler threads.
     */
    private static final MultiFormatReader reader;
    private static final HashMap<DecodeHintType, Object> HINTS;
    /**
     * Receives the JPEG bytes forwarded by jpegCallback; set through setCameraCallback.
     */
    private ValueCallback<byte[]> pictureCallback;
    /**
     * Gets each successful decode; a true return from onDecoded pauses scanning.
     */
    private DecodeCallback captureCallback;
    private Camera camera;
    /**
     * Number of rotated frame rows scanned for a barcode, and the top margin given to the overlay
     * child; defaults to half the screen width.
     */
    private int cameraHeight;
    /**
     * True while an autoFocus call is pending, so timer ticks don't stack focus requests.
     */
    private boolean isFocusing;
    private boolean focusSuccess;
    /**
     * When true, decoded results are dropped and no further frame is requested until resume.
     */
    private boolean paused;
    private View overlayView;
    /**
     * Interval subscription driving autofocus; it is null when not running, so startAutoFocusTimer
     * starts it only once.
     */
    private Disposable previewTimer;
    /**
     * Holds in-flight frame decodes so closeCamera can cancel them; created lazily by
     * subscribeFrames.
     */
    private CompositeDisposable disposables;
    /**
     * Autofocus period in milliseconds.
     */
    private int interval = 1000;
    /**
     * When false, neither preview frames nor the autofocus timer are requested.
     */
    private boolean captured = true;
    /**
     * When true, each decoded frame also yields a thumbnail bitmap of the scanned area.
     */
    private boolean needPicture;

    /**
     * Forwards JPEG bytes delivered by the camera to pictureCallback, and does nothing when none
     * is set.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            if (CameraView.this.pictureCallback != null) {
                CameraView.this.pictureCallback.onValue(data);
            }
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default scan height of half the screen width, which matches the default height of
        // CaptureLine.
        this.cameraHeight = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    public void setNeedPicture(boolean needPicture) {
        this.needPicture = needPicture;
    }

    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; the exception that setPreviewDisplay then throws lands in the catch, which
            // closes the camera.
            this.camera = Camera.open();
            this.camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            this.closeCamera();
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Parameters must be set before startPreview. resume then asks for the first frame,
            // and the timer keeps refocusing. Any failure, such as no camera after surfaceCreated
            // failed, is swallowed.
            this.configureCamera();
            this.camera.startPreview();
            this.requestAutoFocus();
            this.resume();
            this.startAutoFocusTimer();
        } catch (Exception e) {
            ;
        }

    }

    private void configureCamera() {
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            // chooseSize picks both the preview size and the picture size, falling back to the
            // camera's current size.
            Size previewSize = this.chooseSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Size pictureSize = this.chooseSize(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            parameters.setPictureFormat(ImageFormat.JPEG);
            if (parameters.isZoomSupported()) {
                // Uses one tenth of the maximum zoom index, e.g. 6 when getMaxZoom returns 60.
                parameters.setZoom(parameters.getMaxZoom() / 10);
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Plain auto mode fits the explicit autoFocus calls made by the timer. Continuous
                // picture and then continuous video are fallbacks, and with none of them the mode
                // is left as is.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }

            this.camera.setParameters(parameters);
            // Rotates only the on-screen preview into portrait; frames given to onPreviewFrame
            // stay in sensor orientation, which is why decodeFrame rotates them.
            this.camera.setDisplayOrientation(90);
        } catch (Exception e) {
            ;
        }

    }

    private void startAutoFocusTimer() {
        // Skipped when scanning is off or a timer already runs, so repeated surfaceChanged calls
        // don't start a second timer.
        if (this.captured && this.previewTimer == null) {
            // Ticks reach the main thread, where the camera is opened, closed and reports focus.
            this.previewTimer = Observable.interval(this.interval, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                public void accept(Long tick) throws Exception {
                    CameraView.this.requestAutoFocus();
                }
            });
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.closeCamera();
    }

    // Picks the size closest in area to this view, among sizes between 153600 and 921600 pixels.
    private Size chooseSize(List<Size> sizes, Size defSize) {
        // For example, a 1080x960 view covers 1,036,800 pixels. 1280x720 (921,600) is in range
        // with a diff of 115,200 and beats 640x480 (diff 729,600), while 1920x1080 is out of range
        // and skipped. Before layout the view size is 0, which favours the smallest size in range.
        if (sizes != null && !sizes.isEmpty()) {
            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();
            int preferedDiff = Integer.MAX_VALUE;
            int viewSize = viewWidth * viewHeight;
            Size candidate = null;

            Iterator iterator = sizes.iterator();

            while (iterator.hasNext()) {
                Size size = (Size) iterator.next();
                int pixels = size.width * size.height;
                if (pixels >= 153600 && pixels <= 921600) {
                    // An exact area match ends the search at once; otherwise the smallest
                    // difference wins, and ties keep the earlier size.
                    if (pixels == viewSize) {
                        return size;
                    }

                    int diff = Math.abs(viewSize - pixels);
                    if (diff < preferedDiff) {
                        preferedDiff = diff;
                        candidate = size;
                    }
                }
            }

            // With no size in range, the camera's current size is kept.
            if (candidate != null) {
                defSize = candidate;
            }

            return defSize;
        } else {
            return defSize;
        }
    }

    private void closeCamera() {
        try {
            // Pending decodes and the focus timer are disposed first so they don't act on a
            // released camera; the preview is stopped before release.
            if (this.disposables != null) {
                this.disposables.dispose();
                this.disposables = null;
            }

            if (this.previewTimer != null) {
                this.previewTimer.dispose();
                this.previewTimer = null;
            }

            if (this.camera != null) {
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }

            // Cleared so a camera opened later can be focused, since a focus callback lost with
            // the old camera would otherwise leave it set.
            this.isFocusing = false;
        } catch (Exception e) {
            Log.e("CameraView", "CameraView.close");
        }

    }

    private void requestAutoFocus() {
        // A second request while one is pending is ignored. If autoFocus throws, e.g. with no
        // camera, the flag is reset so later ticks can retry.
        if (!this.isFocusing) {
            try {
                this.isFocusing = true;
                this.camera.autoFocus(this);
            } catch (Exception e) {
                this.isFocusing = false;
            }
        }

    }

    public void onAutoFocus(boolean success, Camera camera) {
        // Clears the pending flag whatever the outcome, so the next timer tick can refocus;
        // focusSuccess is only stored.
        this.isFocusing = false;
        this.focusSuccess = success;
    }

    public Camera getCamera() {
        return this.camera;
    }

    public void resume() {
        this.paused = false;
        // Restarts the frame loop, which stops when a result arrives while paused.
        this.requestPreviewFrame();
    }

    public void pause() {
        // Only sets the flag. A decode already in flight still completes, but its result is
        // ignored and no next frame is requested.
        this.paused = true;
    }

    private void requestPreviewFrame() {
        try {
            if (this.captured && !this.paused && this.camera != null) {
                // The one-shot callback delivers a single frame to onPreviewFrame. The loop
                // re-arms it after each decode, so frames are decoded one after another, not for
                // every preview frame.
                this.camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            ;
        }

    }

    public void setCameraCallback(ValueCallback<byte[]> callback) {
        this.pictureCallback = callback;
    }

    public void setCaptureCallback(DecodeCallback callback) {
        this.captureCallback = callback;
    }

    private <T> void subscribeFrames(FlowableOnSubscribe<T> source, DisposableSubscriber<T> subscriber) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }


        // The ERROR strategy is enough because each source emits one item and completes. Decoding
        // runs on an IO thread, and results return on the main thread, where view and camera calls
        // happen.
        this.disposables.add(Flowable.create(source, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber));
    }

    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (this.overlayView == null) {
            // On the first frame, the child at index 1 gets a top margin of cameraHeight so it
            // sits below the scanned area; this happens once, since overlayView then stays set.
            this.overlayView = this.getChildAt(1);
            if (this.overlayView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.overlayView.getLayoutParams();
                params.topMargin = this.cameraHeight;
                this.overlayView.setLayoutParams(params);
            }
        }

        this.subscribeFrames(new FlowableOnSubscribe<DecodeResult>() {
            public void subscribe(FlowableEmitter<DecodeResult> emitter) throws Exception {
                // The task runs on an IO thread, and cameraHeight and needPicture are read at that
                // time, not when the frame arrived.
                CameraView.DecodeResult frame = decodeFrame(camera, data, CameraView.this.cameraHeight, CameraView.this.needPicture);
                emitter.onNext(frame);
                emitter.onComplete();
            }
        }, new DisposableSubscriber<DecodeResult>() {
            public void onNext(DecodeResult result) {
                // Results arriving after pause are dropped, and the loop stops here until resume.
                if (!CameraView.this.paused) {
                    if (CameraView.this.captureCallback != null && result != null && result.result != null) {
                        boolean decoded = CameraView.this.captureCallback.onDecoded(result.result, result.bitmap);
                        if (decoded) {
                            CameraView.this.pause();
                        }
                    }

                    // The next frame is asked for 100 ms after each result, even when onDecoded
                    // just paused, because requestPreviewFrame itself checks the pause flag.
                    CameraView.this.postDelayed(new Runnable() {
                        public void run() {
                            CameraView.this.requestPreviewFrame();
                        }
                    }, 100L);
                }

            }

            // decodeFrame catches its own exceptions, so a failed decode normally arrives as an
            // empty DecodeResult rather than here.
            public void onError(Throwable t) {
            }

            public void onComplete() {
                // A finished frame leaves the container, so it does not keep its buffer alive.
                CameraView.this.disposables.delete(this);
            }
        });
    }

    private static CameraView.DecodeResult decodeFrame(Camera camera, byte[] data, int height, boolean needPicture) {
        try {
            // The byte layout comes from the current preview size, which configureCamera set.
            Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int previewHeight = size.height;
            // Only the first width*previewHeight bytes, the luminance plane, are rotated; the rest
            // of rotatedData stays zero and is not read by the luminance source.
            byte[] rotatedData = new byte[data.length];

            // rotate the luminance plane 90 degrees clockwise for the portrait display
            for (int y = 0; y < previewHeight; ++y) {
                for (int x = 0; x < width; ++x) {
                    // Source pixel (x, y) goes to row x, column previewHeight-1-y of an image
                    // previewHeight wide. For a 640x480 preview, pixel (0,0) lands at index 479,
                    // the end of the first rotated row.
                    rotatedData[x * previewHeight + previewHeight - y - 1] = data[x + y * width];
                }
            }

            // The rotated image is previewHeight wide and width tall, and only its top height rows
            // are scanned, at full width. If height exceeds width the constructor throws, and the
            // catch returns an empty result.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, previewHeight, width, 0, 0, previewHeight, height, false);
            Result result = decodeLuminance(source);
            Bitmap bitmap = needPicture ? createThumbnail(source) : null;
            return new CameraView.DecodeResult(result, bitmap);
        } catch (Exception e) {
            // A failure yields a result with null fields, which onNext treats as no barcode.
            return new CameraView.DecodeResult(null, null);
        }
    }

    private static Result decodeLuminance(LuminanceSource source) {
        Result result = null;

        try {
            BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            // zxing reports a frame without a barcode by throwing, so the catch is the usual path
            // for such frames, and it returns null.
            result = reader.decode(bitmap, HINTS);
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

    private static Bitmap createThumbnail(PlanarYUVLuminanceSource source) {
        Bitmap result = null;

        try {
            int[] pixels = source.renderThumbnail();
            // renderThumbnail halves the crop in each direction and gives grayscale ARGB pixels.
            result = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }

        return result;
    }

    static {
        // Decoding looks only for QR and Code 128, reads text as UTF-8, and spends extra effort
        // per frame for accuracy.
        reader = new MultiFormatReader();
        HINTS = new HashMap();
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
        formats.addAll(EnumSet.of(BarcodeFormat.CODE_128));
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        HINTS.put(DecodeHintType.TRY_HARDER, true);
    }

    /**
     * Carries a decode result and an optional thumbnail from the IO thread to the main thread;
     * either field may be null.
     */
    private static class DecodeResult {
        final Result result;
        final Bitmap bitmap;

        private DecodeResult(Result result, Bitmap bitmap) {
            this.result = result;
            this.bitmap = bitmap;
        }
    }

    public interface ValueCallback<V> {
        void onValue(V value);
    }

    /**
     * Subclasses implement onValue from ValueCallback as well as onDecoded, but this class only
     * calls onDecoded.
     */
    public abstract static class DecodeCallback implements ValueCallback<Result> {
        protected abstract boolean onDecoded(Result result, Bitmap bitmap);
    }
}
