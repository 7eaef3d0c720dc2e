/*
 * Robolectric tests of BitHive uploads, ImageUploader's database and OCR image uploads, log
 * shipping and the NetMonitor screen, all against AppTestRunner.SERVER. The server records uploads
 * by bucket and key, log groups and token requests, and can hold token answers on a latch. Most
 * tests log in and then call onWifi, since uploads wait for Wi-Fi, and poll the server through
 * landed and Screens.waitFor. file writes small named files for requests, and ocrLog builds OCR
 * records with a bitmap and an edited flag.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.ixvoro.android.bithive.BitHive;
import com.ixvoro.android.bithive.upload.UploadListener;
import com.ixvoro.android.bithive.upload.UploadRequest;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.netmonitor.view.NetMonitorHomeActivity;
import com.ixvoro.android.twinkle.base.diagnostics.ImageUploader;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.ui.my.about.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OSS uploads (databases, OCR images), log shipping and the request monitor. */
@RunWith(AppTestRunner.class)
public class UploadsAndMonitorTest {

    @Before
    public void resetServer() throws Exception {
        // Uploads, log groups, token counts and holds from earlier tests are cleared.
        AppTestRunner.SERVER.reset();
    }

    /** The device joins Wi-Fi (BitHive uploads only on Wi-Fi): the connectivity callbacks fire. */
    private static void onWifi() {
        // Setting the active network alone notifies no one, so each registered callback is also
        // given onAvailable with that network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Only callbacks registered at this moment are notified, so the upload code must already
        // have registered; every test logs in before calling this.
        for (ConnectivityManager.NetworkCallback callback : shadow.getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    private static StubServer.Upload landed(String part) {
        // Returns the first upload whose key contains part as a substring, so "SF200" matches any
        // key holding it; returns null when nothing matching has landed yet.
        for (StubServer.Upload u : AppTestRunner.SERVER.uploads()) {
            if (u.key.contains(part)) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void exceptionUploadSendsZipOfTheDatabases() throws Exception {
        Screens.login("邻里驿站", "station01", "Pass1234");
        onWifi();

        ImageUploader.uploadDatabases(true);

        // The key is matched on a path fragment only; the bucket and the zip contents are checked
        // next.
        assertTrue(Screens.waitFor(() -> landed("/dbFile/LL0001") != null, 60000));
        StubServer.Upload zip = landed("/dbFile/LL0001");
        assertEquals("app-uploaded-db", zip.bucket);
        List<String> names = new ArrayList<>();
        // Only entry names are read from the zip body; both app databases must be among them.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.contains("BitHive.db") && names.contains("netmonitor.db"));
    }

    @Test
    public void zipMissingAFileFailsInsteadOfUploadingABrokenArchive() throws Exception {
        Screens.login("邻里驿站", "station01", "Pass1234");
        // Two files are zipped into a single object, so the archive can only be built once Wi-Fi
        // arrives, after the deletion below.
        UploadRequest request = new UploadRequest.Builder().addFile(file("a.txt")).addFile(file("b.txt"))
                .setZipEnabled(true).setObjectKey("dbFile/gone.zip").build();
        // Both callbacks write the same slot, so the wait ends on either outcome; the test then
        // requires failure and no upload under that key.
        UploadResult[] result = new UploadResult[1];
        BitHive.getInstance().upload(request, new UploadListener() {
            @Override public void onStart(UploadRequest request) {}
            @Override public void onProgress(UploadRequest request, long currentSize, long totalSize) {}
            @Override public void onSuccess(UploadRequest request, UploadResult r) { result[0] = r; }
            @Override public void onFailure(UploadRequest request, UploadResult r) { result[0] = r; }
        });
        // the file zipped last goes while the upload waits for Wi-Fi
        assertTrue(new File(request.getFilePaths().get(1)).delete());
        onWifi();

        assertTrue(Screens.waitFor(() -> result[0] != null, 60000));
        assertFalse(result[0].isSuccess());
        assertNull(landed("dbFile/gone"));
    }

    @Test
    public void submitDoesNotWaitWhileTheUploadTokenIsFetched() throws Exception {
        Screens.login("邻里驿站", "station01", "Pass1234");
        onWifi();
        // With this latch set, the server holds token answers until it is released below.
        AppTestRunner.SERVER.tokenHold = new CountDownLatch(1);
        BitHive.getInstance().upload(new UploadRequest.Builder().addFile(file("first.txt")).setObjectKey("first.txt").build(), null);
        // Once a token request has been seen, the first upload is stuck waiting for its token.
        assertTrue(Screens.waitFor(() -> AppTestRunner.SERVER.tokenRequests.get() > 0, 60000));

        // the token service is slow to answer; the next upload is submitted on the main thread meanwhile
        long start = System.currentTimeMillis();
        BitHive.getInstance().upload(new UploadRequest.Builder().addFile(file("second.txt")).setObjectKey("second.txt").build(), null);
        // This is how long the main-thread submit took; under 5 s shows it did not block on the
        // pending token.
        long waited = System.currentTimeMillis() - start;
        // The hold is released before the assertion, so the waiting request finishes even if the
        // assertion fails.
        AppTestRunner.SERVER.tokenHold.countDown();
        assertTrue(waited + " ms", waited < 5000);
        // The second upload must still land once the token arrives.
        assertTrue(Screens.waitFor(() -> landed("second.txt") != null, 60000));
    }

    private static File file(String name) throws Exception {
        // Each file holds its own name as content; for example, a.txt holds the 5 bytes "a.txt".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    @Test
    public void ocrImageUploadFollowsTheAppConfig() {
        Screens.login("邻里驿站", "station01", "Pass1234");
        onWifi();
        // seed appconfig: kept numbers' images are uploaded, edited ones are not
        OCRLog edited = ocrLog("SF100", "13800000001", "13800000002");
        OCRLog kept = ocrLog("SF200", "13800000003", null);

        ImageUploader.uploadOcrImage(edited);
        ImageUploader.uploadOcrImage(kept);

        // The kept image is awaited first; its key must include the ori path and the company name.
        assertTrue(Screens.waitFor(() -> landed("SF200") != null, 60000));
        assertTrue(landed("SF200").key.contains("/ocrImage/ori/顺丰速运/"));
        // This 2 s wait must time out: after the kept image has landed, the edited one still has
        // no upload.
        assertFalse(Screens.waitFor(() -> landed("SF100") != null, 2000));
    }

    @Test
    public void eachLandedOcrImageIsRemovedEvenWhenUploadsOverlap() {
        Screens.login("邻里驿站", "station01", "Pass1234");
        onWifi();
        ImageUploader.uploadOcrImage(ocrLog("SF300", "13800000003", null));
        assertTrue(Screens.waitFor(() -> landed("SF300") != null, 60000));

        // the config is fresh now, so both images are saved before either lands
        ImageUploader.uploadOcrImage(ocrLog("SF400", "13800000004", null));
        ImageUploader.uploadOcrImage(ocrLog("SF500", "13800000005", null));

        assertTrue(Screens.waitFor(() -> landed("SF400") != null && landed("SF500") != null, 60000));
        File dir = new File(ImageUploader.ocrImageDir);
        // Only files of the three bills are counted, by the bill number followed by "+", for
        // example "SF400+..."; other images in the directory are ignored.
        FilenameFilter these = (d, name) -> name.matches("SF[345]00\\+.*");
        // The directory listing in the message shows what remained if the wait fails; deletions
        // get up to 5 s after the uploads land.
        assertTrue(Arrays.toString(dir.list()), Screens.waitFor(() -> dir.list(these).length == 0, 5000));
    }

    /** As InBoundEditActivity builds it after a phone-number OCR and saveOcrLog. */
    private static OCRLog ocrLog(String bill, String ocrMobile, String typedMobile) {
        OCRLog log = new OCRLog();
        log.decodeCount = 12;
        log.decodeTime = 800;
        log.ocrMobile = ocrMobile;
        // A small ARGB bitmap gives the uploader an image to save.
        log.ocrImage = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        log.billCode = bill;
        log.companyName = "顺丰速运";
        log.createTime = System.currentTimeMillis();
        // isModified is "1" only when a typed number is given, and modifyMobile then holds that
        // number.
        log.isModified = typedMobile == null ? "0" : "1";
        log.modifyMobile = typedMobile;
        return log;
    }

    @Test
    public void requestLogsReachTheLogServiceAfterTheFlushInterval() {
        Screens.login("邻里驿站", "station01", "Pass1234");

        // time passes until the log worker's upload timer (180 s in production) runs out
        assertTrue(Screens.waitFor(() -> {
            // Each poll advances the simulated clock by 30 s, so a 180 s timer is crossed by the
            // sixth poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return !AppTestRunner.SERVER.logGroups().isEmpty();
        }, 60000));
        // The first log group must name the project and log store, and its logs must carry the
        // logged-in site code.
        StubServer.LogGroup group = AppTestRunner.SERVER.logGroups().get(0);
        assertEquals("twinkle", group.project);
        assertEquals("netmonitorstore", group.logStore);
        assertTrue(group.logs.toString(), group.logs.toString().contains("siteCode=LL0001"));
    }

    @Test
    public void aboutShowsVersionAndTenQuickTapsOpenTheMonitorListingRequests() {
        Screens.login("邻里驿站", "station01", "Pass1234");
        Activity about = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertTrue(Screens.visibleTexts(about).contains("v1.5.3-66"));

        // the first tap starts the run and ten quick ones follow; taps are timed in real time, so
        // the toast classes (the countdown toasts) are loaded first
        android.widget.Toast.makeText(about, "", android.widget.Toast.LENGTH_SHORT);
        // The first ten taps start the run and must not open anything yet.
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.ivQRCode).performClick();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The eleventh tap completes the run and starts the monitor.
        about.findViewById(R.id.ivQRCode).performClick();

        // The monitor must start within 1 s.
        Activity monitor = Screens.next(1000);
        assertNotNull(monitor);
        assertTrue(monitor instanceof NetMonitorHomeActivity);
        ListView list = monitor.findViewById(R.id.lvNetworks);
        String rows = "";
        // Rows are the adapter items' toString values joined by newlines; the login POST must be
        // among them, since logging in made that request.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows += list.getAdapter().getItem(i) + "\n";
        }
        assertTrue(rows, rows.contains("POST 200") && rows.contains("/api/security/login"));
    }
}
