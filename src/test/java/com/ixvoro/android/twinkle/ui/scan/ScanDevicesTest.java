/*
 * Each test opens BScanActivity, or uses the Bluetooth tool on its own, after a server reset and a
 * login. It then feeds input the way the hardware would: surface callbacks, NV21 preview frames
 * drawn from a ZXing bit matrix, and bytes pushed into the shadow RFCOMM socket. It checks what
 * the screen, the scan result or the socket's output shows. The static helpers build that input:
 * startSurface brings the camera up, frame places a picture in the preview's capture strip, and
 * deviceList seeds a bonded and a found device. socket, scannerSends and scannerGot reach the
 * scanner's side of the connection.
 */
package com.ixvoro.android.twinkle.ui.scan;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.ixvoro.android.bscan.core.ScanCore;
import com.ixvoro.android.bscan.core.cell.CellDecoder;
import com.ixvoro.android.bscan.core.scan.ScanPreview;
import com.ixvoro.android.twinkle.AppTestRunner;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.Screens;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.ui.bluetooth.BluetoothSppTool;
import com.ixvoro.android.twinkle.ui.bluetooth.SppListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen's devices: Robolectric's camera (preview frames through ScanPreview, ZXing and
 * the OpenCV cell locator; torch and camera from the menu) and its Bluetooth (the device list, the
 * scanner's lines over the SPP socket, my device's firmware, line end and ignore).
 */
@RunWith(AppTestRunner.class)
public class ScanDevicesTest {

    @Before
    public void setUp() throws Exception {
        // A fresh store keeps each scanned bill's seeded phone number; login comes before any
        // screen opens, and the camera permission lets the preview open the camera.
        AppTestRunner.SERVER.reset();
        Screens.login("邻里驿站", "station01", "Pass1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    /**
     * The camera is read only after the surface callbacks have run.
     */
    static Camera startCamera(Activity scan) {
        ScanPreview preview = scan.findViewById(R.id.cameraView);
        startSurface(preview);
        return preview.getCamera();
    }

    /** The camera's surface (the view's first child) comes up as the device's would: created, then sized. */
    public static void startSurface(ViewGroup cameraView) {
        SurfaceView surface = (SurfaceView) cameraView.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Each registered callback gets surfaceCreated and then surfaceChanged at 320×470, in that
        // order, the way a device brings a surface up.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 320, 470);
        }
    }

    /**
     * A preview frame (NV21, the camera's preview format) whose scan strip shows the given picture,
     * as the screen shows it: the view turns the landscape frame 90° to portrait. The strip is
     * read from the view's fields: its left and top as named, captureWidth and captureHeight.
     */
    public static byte[] frame(View preview, Camera camera, BitMatrix picture, String leftField, String topField) {
        // The frame's own size comes from the camera's preview size: w is its landscape width, h
        // its height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        android.util.DisplayMetrics dm = preview.getResources().getDisplayMetrics();
        // View x lies along the frame's height after the 90° turn, so it is scaled by h over the
        // screen width; e.g. a left of 60 px on a 480 px screen with h = 320 gives 40.
        int x = (int) ReflectionHelpers.getField(preview, leftField) * h / dm.widthPixels;
        // View y lies along the frame's width, so it is scaled by w over the screen height;
        // multiplying before dividing truncates only once.
        int y = (int) ReflectionHelpers.getField(preview, topField) * w / dm.heightPixels;
        int cw = (int) ReflectionHelpers.getField(preview, "captureWidth") * h / dm.widthPixels;
        int ch = (int) ReflectionHelpers.getField(preview, "captureHeight") * w / dm.heightPixels;
        // NV21 holds w×h luma bytes followed by w×h/2 interleaved chroma bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // A white luma plane for the background.
        Arrays.fill(nv21, (byte) 255);
        // Chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        // Centres the picture inside the capture strip.
        int left = (cw - picture.getWidth()) / 2, top = (ch - picture.getHeight()) / 2;
        for (int j = 0; j < picture.getWidth(); j++) {
            for (int k = 0; k < picture.getHeight(); k++) {
                if (picture.get(j, k)) {
                    // Turns the picture 90°: picture column j runs up the frame from row h - x -
                    // left - 1, and picture row k runs along the frame's columns from y + top;
                    // e.g. j = 0 with x + left = 10 and h = 320 lands on frame row 309.
                    nv21[(y + top + k) + (h - x - left - j - 1) * w] = 0;
                }
            }
        }
        return nv21;
    }

    static BitMatrix code128(String text, int width, int height) {
        // Black modules come back as set bits; the given width and height are the size of the
        // drawn code.
        return new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, height);
    }

    static BitMatrix turned(BitMatrix m) {
        // The turned matrix swaps width and height.
        BitMatrix t = new BitMatrix(m.getHeight(), m.getWidth());
        for (int i = 0; i < m.getWidth(); i++) {
            for (int j = 0; j < m.getHeight(); j++) {
                if (m.get(i, j)) {
                    // Point (i, j) moves to (j, width - 1 - i), a quarter turn; e.g. in a 3-wide
                    // matrix, (0, 0) goes to (0, 2).
                    t.set(j, m.getWidth() - 1 - i);
                }
            }
        }
        return t;
    }

    @Test
    public void cameraFrameReachesTheScanList() {
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class)
                .putExtra("type", 0).putExtra("express", "中通快递"));
        Camera camera = startCamera(scan);
        ScanPreview preview = scan.findViewById(R.id.cameraView);
        // A 300×60 Code 128 of the bill, placed in the strip at captureLeft/captureTop.
        shadowOf(camera).invokePreviewCallback(frame(preview, camera, code128("77700016011223", 300, 60), "captureLeft", "captureTop"));
        // The scan list shows the phone number the store holds for that bill, so the frame was
        // decoded and the bill looked up.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(scan).contains("手机号:15800002222"), 10000));
    }

    @Test
    public void turnedCodeIsFoundByCells() {
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class)
                .putExtra("type", 2));
        Camera camera = startCamera(scan);
        ScanPreview preview = scan.findViewById(R.id.cameraView);
        // Turning the 171×80 code makes it 80 wide and 171 tall, with its bars running along the
        // rows.
        BitMatrix turned = turned(code128("1234", 171, 80));
        // Bars along the rows: ZXing's pass over the whole strip finds nothing.
        byte[] gray = new byte[turned.getWidth() * turned.getHeight()];
        for (int i = 0; i < gray.length; i++) {
            // Pixel i sits at column i % width and row i / width; set modules become 0 (black),
            // everything else 255.
            gray[i] = turned.get(i % turned.getWidth(), i / turned.getWidth()) ? 0 : (byte) 255;
        }
        // Uses the app's own decodeHints, so a later success cannot come from ZXing's plain pass
        // and must come from the cell locator.
        assertThrows(NotFoundException.class, () -> new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(gray, turned.getWidth(), turned.getHeight(), 0, 0, turned.getWidth(), turned.getHeight(), false))), ScanCore.decodeHints));

        shadowOf(camera).invokePreviewCallback(frame(preview, camera, turned, "captureLeft", "captureTop"));
        // With type 2 the screen finishes and returns the decoded text as its result.
        assertTrue(Screens.waitFor(scan::isFinishing, 10000));
        assertEquals("1234", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aCameraListingNoFocusModesStillTurnsThePreview() {
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class).putExtra("type", 1));
        ScanPreview preview = scan.findViewById(R.id.cameraView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            // Drops the list of focus modes after the surface exists and before it is sized, so
            // the camera is set up while it reports no focus modes.
            preview.getCamera().getParameters().remove("focus-mode-values");
            callback.surfaceChanged(holder, 0, 320, 470);
        }
        // Even so, the preview must be turned to 90°.
        assertEquals(90, shadowOf(preview.getCamera()).getDisplayOrientation());
    }

    @Test
    public void cellsJoinedThroughTwoLabelsFormOneRegion() {
        // Striped cells of 40 px: four prongs, joined in pairs, then the pairs joined below.
        String[] shape = {
                "  # # # #",
                "  # # # #",
                "  # # # #",
                "  ### ###",
                "  #######"};
        nu.pattern.OpenCV.loadLocally();
        // An 800×400 single-channel picture, all white.
        Mat picture = new Mat(400, 800, CvType.CV_8UC1, new Scalar(255));
        for (int i = 0; i < shape.length; i++) {
            for (int j = 0; j < shape[i].length(); j++) {
                // Each '#' cell at row i, column j gets 3 px black stripes every 6 px from y = 40i
                // + 42 up to 40i + 80, 40 px wide; for i = 0 that is y = 42, 48, …, 78, seven
                // stripes.
                for (int y = 40 * i + 42; shape[i].charAt(j) == '#' && y < 40 * i + 80; y += 6) {
                    Imgproc.rectangle(picture, new Point(40 * j, y), new Point(40 * j + 39, y + 2), new Scalar(0), -1);
                }
            }
        }
        // The decoder works on a clone and on the picture itself.
        CellDecoder decoder = new CellDecoder(picture.clone(), picture);
        decoder.preprocess();
        decoder.labelCells();
        // The shape has 12 + 6 + 7 = 25 cells, all of which must end up in the single group 1, so
        // the labels merged through the joins.
        assertEquals(Collections.singletonMap(1, 25), ReflectionHelpers.getField(decoder, "groupSizes"));
    }

    @Test
    public void torchAndCameraFromTheMenu() {
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class).putExtra("type", 1));
        Camera camera = startCamera(scan);
        Camera.Parameters parameters = camera.getParameters();
        // Starts from flash off, so the first tap turns the torch on.
        parameters.setFlashMode("off");
        camera.setParameters(parameters);
        shadowOf(scan).clickMenuItem(R.id.menu_action_light);
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertEquals("打开闪光灯", ShadowToast.getTextOfLatestToast());
        shadowOf(scan).clickMenuItem(R.id.menu_action_light);
        assertEquals("off", camera.getParameters().getFlashMode());

        // Off: the surface goes, and with it (as on a device) the camera.
        ScanPreview preview = scan.findViewById(R.id.cameraView);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // Turning the camera off hides the capture area and takes the SurfaceView out of the
        // preview.
        shadowOf(scan).clickMenuItem(R.id.menu_action_camera);
        assertEquals(View.GONE, scan.findViewById(R.id.llCapture).getVisibility());
        assertFalse(preview.getChildAt(0) instanceof SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // The removed surface's callbacks get surfaceDestroyed here, the way the device would
            // report it; that is what releases the camera.
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
        // With the camera off, the light item only shows a toast.
        shadowOf(scan).clickMenuItem(R.id.menu_action_light);
        assertEquals("请先打开摄像头", ShadowToast.getTextOfLatestToast());

        // On again: a new surface opens the camera anew.
        shadowOf(scan).clickMenuItem(R.id.menu_action_camera);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.llCapture).getVisibility());
        // The new surface's callbacks open a new camera, which must be previewing.
        assertTrue(shadowOf(startCamera(scan)).isPreviewing());
    }

    static BluetoothDevice device(String address, String name) {
        // The adapter hands out a device for an address; the same address is used in the list, in
        // connect and in socket(), so they all refer to one scanner.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The device list opened from the scan screen's menu, with one bonded and one found device. */
    static Activity deviceList(Activity scan) {
        // The adapter is enabled and the bonded device set before the menu opens the list, so the
        // list shows it first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                new HashSet<>(Collections.singletonList(device("00:11:22:33:44:55", "LS-1"))));
        shadowOf(scan).clickMenuItem(R.id.menu_action_bluetooth);
        Activity list = Screens.next(5000);
        // The found device is broadcast after the list exists, so the list has to pick it up from
        // ACTION_FOUND; idling delivers the broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "LS-2")));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static String row(Activity list, int position) {
        // A row's text is its adapter item's string, name and address on two lines, with "  已连接"
        // added once connected.
        return String.valueOf(((ListView) list.findViewById(R.id.lvDevices)).getAdapter().getItem(position));
    }

    static void tapRow(Activity list, int position, String shows) {
        shadowOf((ListView) list.findViewById(R.id.lvDevices)).performItemClick(position);
        // Waits until the tapped row shows the expected text, e.g. the connected mark.
        assertTrue(Screens.waitFor(() -> row(list, position).equals(shows), 5000));
    }

    /** The scanner's end of the Bluetooth socket: what it sends and what it was sent. */
    static BluetoothSocket socket() throws Exception {
        // Created for LS-2's address with the standard Serial Port Profile UUID; the helpers use
        // it as the scanner's side of the connection.
        return device("66:77:88:99:AA:BB", "LS-2").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    static void scannerSends(String text) throws Exception {
        // Bytes written to the feeder are what the app reads from the socket, as if the scanner
        // had sent them.
        shadowOf(socket()).getInputStreamFeeder().write(text.getBytes());
    }

    static String scannerGot() throws Exception {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        // Reads all bytes available at once and returns "" when nothing was written; each call
        // takes those bytes from the sink.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    @Test
    public void scannerChosenInTheListSendsLinesToTheScanList() throws Exception {
        // Built through a controller so that the test can later pause and resume the screen.
        ActivityController<BScanActivity> controller = Robolectric.buildActivity(BScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class).putExtra("type", 0).putExtra("express", "中通快递")).setup();
        BScanActivity scan = controller.get();
        Activity list = deviceList(scan);
        assertEquals("LS-1\n00:11:22:33:44:55", row(list, 0));
        assertEquals("LS-2\n66:77:88:99:AA:BB", row(list, 1));
        tapRow(list, 1, "LS-2\n66:77:88:99:AA:BB  已连接");
        // Connecting saves the chosen scanner's address.
        assertEquals("66:77:88:99:AA:BB", SpConfig.getInstance().getBluetoothMacAddress());

        list.finish();
        // Pausing and resuming makes the scan screen show the connection state afresh.
        controller.pause().resume();
        assertEquals("已连接来扫", ((TextView) scan.findViewById(R.id.tvBluetooth)).getText().toString());
        // A line ended by CRLF is one scanned bill; its row must show the stored phone number.
        scannerSends("77700016011223\r\n");
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(scan).contains("手机号:15800002222"), 10000));
    }

    @Test
    public void myDeviceAsksFirmwareSetsLineEndAndIsIgnored() throws Exception {
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class).putExtra("type", 1));
        Activity list = deviceList(scan);
        tapRow(list, 1, "LS-2\n66:77:88:99:AA:BB  已连接");
        // Tapping the connected row again opens the device screen for a result.
        shadowOf((ListView) list.findViewById(R.id.lvDevices)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        Activity mine = Screens.launch(opened.intent);
        assertTrue(Screens.visibleTexts(mine).contains("LS-2\n66:77:88:99:AA:BB"));
        assertTrue(Screens.visibleTexts(mine).contains("已连接"));

        mine.findViewById(R.id.tvGetVersion).performClick();
        // The firmware button sends its query to the scanner.
        assertEquals("%%FIRM-VER", scannerGot());
        // The scanner's reply line is shown as the version.
        scannerSends("V2.1.0\r\n");
        assertTrue(Screens.waitFor(() -> "V2.1.0".equals(((TextView) mine.findViewById(R.id.tvVersion)).getText().toString()), 5000));

        mine.findViewById(R.id.tvScanSetting).performClick();
        Activity settings = Screens.next(5000);
        assertTrue(Screens.visibleTexts(settings).contains("扫描设置"));
        settings.findViewById(R.id.tvEof).performClick();
        Dialog eof = ShadowDialog.getLatestDialog();
        // Keeps trying until the line-end option is present and clicked.
        assertTrue(Screens.waitFor(() -> Screens.clickText(eof.getWindow().getDecorView(), "添加回车换行"), 5000));
        assertEquals("%%EOF-CRLF", scannerGot());
        // Choosing an option sends its command and closes the dialog.
        assertFalse(eof.isShowing());

        mine.findViewById(R.id.tvIgnore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isFinishing());
        assertFalse(BluetoothSppTool.getInstance().isConnected());
        // Passes the device screen's result back to the list, which clears the saved address.
        shadowOf(list).receiveResult(opened.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        assertEquals("", SpConfig.getInstance().getBluetoothMacAddress());
    }

    @Test
    public void aCommandSentAsTheScannerConnectsReachesIt() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothSppTool tool = BluetoothSppTool.getInstance();
        // The listener writes as soon as the status becomes CONNECTED; the test checks that this
        // early write is not lost.
        tool.setListener(new SppListener() {
            @Override
            public void onStatusChanged(BluetoothSppTool.Status status) {
                if (status == BluetoothSppTool.Status.CONNECTED) {
                    tool.write("%%FIRM-VER".getBytes());
                }
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onDevicesChanged(List<BluetoothDevice> list) {
            }

            @Override
            public void onDataReceived(String[] orderIds) {
            }

            @Override
            public void onLineReceived(String orderId) {
            }
        });
        tool.connect(device("66:77:88:99:AA:BB", "LS-2"));
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        // Waits until the sink holds at least the 10 bytes of the command; an IOException counts
        // as not yet. The result is not asserted here, because the assertEquals below checks it.
        Screens.waitFor(() -> {
            try {
                return sink.available() >= "%%FIRM-VER".length();
            } catch (java.io.IOException e) {
                return false;
            }
        }, 5000);
        assertEquals("%%FIRM-VER", scannerGot());
    }
}
