/*
 * Robolectric tests of the in-app update flow against AppTestRunner.SERVER. Its updates field
 * holds the builds, a signing certificate, the list of artifact kinds it served, and an optional
 * latch that holds the download. Each test resets the server, logs in, routes to the update
 * activity and taps the check button, with a chosen signature planted on the installed package. It
 * then waits on dialogs, toasts, notifications and files. The ArchiveSignatures shadow, installed
 * through @Config, supplies signatures for downloaded archives. Build index 1 serves as the newest
 * release and index 0 as the installed one.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ixvoro.android.route.BestRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import stubserver.Updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(shadows = UpdateTest.ArchiveSignatures.class)
public class UpdateTest {

    /**
     * Robolectric parses an archive's manifest but not its signatures (the framework reads them
     * through native zip and mmap code the JVM lacks), so this reads the jar signature the way
     * Android does for v1 signing: every entry's digest checked against the signed manifest by
     * the JVM's JarFile, and the signer's certificate returned.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ArchiveSignatures extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            // The signatures flag is removed before calling the parent, so the parent only parses
            // the manifest; signatures are read here instead.
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            // When there is no parse result, or signatures were not requested, the parent's answer
            // is returned unchanged.
            if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) return info;
            // Cleared so that an archive with no checked entries comes back with null signatures.
            info.signatures = null;
            // The second argument turns on verification, so JarFile checks each entry against the
            // signed manifest as the entry is read.
            try (JarFile jar = new JarFile(path, true)) {
                for (JarEntry e : Collections.list(jar.entries())) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    // An entry's certificates are known only after its stream has been read to the
                    // end; reading it also verifies its digest and throws SecurityException on a
                    // mismatch.
                    try (InputStream in = jar.getInputStream(e)) {
                        while (in.read(new byte[8192]) > 0) ;
                    }
                    Certificate[] certs = e.getCertificates();
                    // A single unsigned entry makes the whole archive unreadable, giving the same
                    // null as a bad file.
                    if (certs == null) return null;
                    // Each entry overwrites the array with its first signer's certificate, so the
                    // result is the last entry's signer.
                    info.signatures = new Signature[]{new Signature(certs[0].getEncoded())};
                }
            } catch (Exception e) {
                // Any failure gives null, including a zip that cannot be read and the
                // SecurityException from an entry whose digest does not match.
                return null;
            }
            return info;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetServer() throws Exception {
        // Each test starts from fresh server state, so removed builds, flipped bytes and latches
        // do not carry over to the next test.
        AppTestRunner.SERVER.reset();
    }

    /** Logs in, gives the installed app a signature, opens the update page and taps 检查更新 (confirming off Wi-Fi). */
    private Activity checkUpdate(byte[] installedSignature) {
        // login consumes the intent that its click starts, so the next started activity that
        // Screens.next sees is the one the route opens.
        Screens.login("邻里驿站", "station01", "Pass1234");
        BestRoute.build("/my/update/UpdateActivity").navigate(app);
        // If no activity appears within 20 s, next returns null and checkAgain fails with a
        // NullPointerException.
        return checkAgain(Screens.next(20000), installedSignature);
    }

    private Activity checkAgain(Activity update, byte[] installedSignature) {
        // The installed package's signature is set before every check; the tests pass the server
        // certificate for a match and three arbitrary bytes for a mismatch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(installedSignature)};
        update.findViewById(R.id.BtnCHeckUpdate).performClick();
        // The latest dialog is tapped only if it is a support AlertDialog, which the method
        // comment ties to being off Wi-Fi; otherwise the check runs without a tap.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Idling lets the confirmed check start before the caller begins waiting.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return update;
    }

    /** The manager's "检测到新版本" install prompt, once shown. */
    private static AlertDialog installPrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is matched by its prefix because the rest of it varies; String.valueOf keeps
        // a null message from throwing.
        return dialog != null && String.valueOf(shadowOf(dialog).getMessage()).startsWith("检测到新版本") ? dialog : null;
    }

    private Updates.Build newest() {
        // Tests that remove this build or flip its bytes change what later calls return.
        return AppTestRunner.SERVER.updates.builds.get(1);
    }

    private File downloaded() {
        // The download is named packageName-revision.apk in the files dir; for example, revision 7
        // gives <package>-7.apk.
        return app.getFileStreamPath(newest().packageName + "-" + newest().revision + ".apk");
    }

    @Test
    public void nothingNewerAnswersLatest() {
        // With only the installed build left, the server has nothing newer to offer.
        AppTestRunner.SERVER.updates.builds.remove(1);
        checkUpdate(AppTestRunner.SERVER.updates.certificate);
        // The message view is taken once, right after the check, and then polled as its text
        // changes.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);

        assertTrue(Screens.waitFor(() -> "已经是最新版本".equals(message.getText().toString()), 60000));
    }

    @Test
    public void wholeApkIsCheckedAndOfferedForInstall() throws Exception {
        // The download waits until the screen has taken the check's answer, however slow the
        // main thread is, so the progress reaches the dialog.
        CountDownLatch line = new CountDownLatch(1);
        // This latch is handed to the server, so the apk transfer pauses until countDown below.
        AppTestRunner.SERVER.updates.hold = line;
        // a notification of the app's own, which the updater's must leave in place
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification.Builder(app).setSmallIcon(android.R.drawable.stat_notify_chat).build());
        checkUpdate(AppTestRunner.SERVER.updates.certificate);
        // The progress bar is captured while the download is held, from the dialog the check
        // opened.
        NumberProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.scheduleProgressBar);
        // served records each artifact kind that was requested; "apk" appears once the download
        // request has arrived, while it is still held.
        assertTrue(Screens.waitFor(() -> AppTestRunner.SERVER.updates.served.contains("apk"), 60000));
        // Idling before the release lets the screen take the check's answer first.
        shadowOf(Looper.getMainLooper()).idle();
        line.countDown();

        // Once the prompt shows, the bar must read 100 and the file on disk must hash to the
        // newest build's md5.
        assertTrue(Screens.waitFor(() -> installPrompt() != null, 60000));
        assertEquals(100, progress.getProgress());
        assertEquals(newest().md5, Updates.md5(Files.readAllBytes(downloaded().toPath())));
        // The notification too: Android drops one without a channel when the app targets 26 or later.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertTrue(notification.getChannelId() != null || app.getApplicationInfo().targetSdkVersion < 26);
        // The notification's content intent points at the downloaded file, whose name is the last
        // segment of its URI.
        assertEquals(downloaded().getName(), shadowOf(notification.contentIntent).getSavedIntent().getData().getLastPathSegment());
        // The notification with id 7, posted at the start of the test, must still be listed.
        assertNotNull(shadowOf(notifications).getNotification(7));
        installPrompt().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login and update intents were already taken off the queue, so this is the one the
        // prompt's button started.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is offered through a content URI under the file provider's files/ path, not as
        // a file path.
        assertEquals("content://com.ixvoro.android.twinkle.fileprovider/files/" + downloaded().getName(), install.getData().toString());
    }

    @Test
    public void patchRebuildsTheNewApkFromTheInstalledOne() throws Exception {
        // Build 0's bytes go into a temp file, and sourceDir points at it, so the app has an
        // installed archive to patch from.
        File installed = File.createTempFile("installed", ".apk");
        installed.deleteOnExit();
        Files.write(installed.toPath(), AppTestRunner.SERVER.updates.builds.get(0).apk);
        app.getApplicationInfo().sourceDir = installed.getPath();
        checkUpdate(AppTestRunner.SERVER.updates.certificate);

        assertTrue(Screens.waitFor(() -> installPrompt() != null, 60000));
        // A served list holding only "patch" shows that no whole apk was fetched.
        assertEquals(Collections.singletonList("patch"), AppTestRunner.SERVER.updates.served);
        assertEquals(newest().md5, Updates.md5(Files.readAllBytes(downloaded().toPath())));
    }

    @Test
    public void corruptOrForeignApkIsRefused() {
        // The three bytes match no certificate, so the downloaded build's signer differs from the
        // installed one.
        Activity update = checkUpdate(new byte[]{1, 2, 3});
        assertTrue(Screens.waitFor(() -> "下载更新失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 60000));

        // The toast is reset so the second wait sees only a new toast.
        ShadowToast.reset();
        // The middle byte of the newest build gets its low bit flipped, for example index 50 of a
        // 100-byte apk; with the genuine certificate restored below, only the content is wrong.
        newest().apk[newest().apk.length / 2] ^= 1;
        checkAgain(update, AppTestRunner.SERVER.updates.certificate);
        assertTrue(Screens.waitFor(() -> "下载更新失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 60000));
        assertNull(installPrompt());
        // A refused download must leave no file behind.
        assertFalse(downloaded().exists());
    }

    @Test
    public void changelogListsTheReleases() {
        // The changelog is reached without logging in.
        BestRoute.build("/my/update/UpdateActivity").navigate(app);
        // The first next returns the update activity; its explain button starts the changelog
        // activity, which the second next picks up.
        Screens.next(20000).findViewById(R.id.BtnUpdateExplain).performClick();
        Activity changelog = Screens.next(20000);

        assertNotNull(changelog);
        assertTrue(Screens.visibleTexts(changelog).contains("Twinkle v1.5.3-66"));
        assertTrue(Screens.visibleTexts(changelog).contains("星火v1.5.3更新说明\n•  1.细节优化及部分问题修复。"));
    }
}
