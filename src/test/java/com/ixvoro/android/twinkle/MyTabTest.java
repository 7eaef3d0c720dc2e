/*
 * Exercises the main screen's My tab after a login: it shows the site, opens the user info and
 * purchase pages, and syncs base data into SpConfig. It also covers two app-wide handlers, the
 * toast helper called off the main thread and the uncaught-error page. syncAndWaitForToast is
 * shared by the sync tests and returns the toast the sync ends with.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.ui.crash.CrashActivity;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.ui.my.info.UserInfoActivity;
import com.ixvoro.android.twinkle.ui.my.purchase.SGPurchaseActivity;
import com.ixvoro.android.twinkle.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MyTabTest {

    @Before
    public void resetServer() throws Exception {
        AppTestRunner.SERVER.reset();
    }

    /** Logs in, opens Main and its My tab (tab 3). */
    private static MainActivity myTab() {
        // Launches the intent the login started, which is the main screen.
        MainActivity main = (MainActivity) Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        main.selectTab(3);
        // The tab's views come in with its page, so the test waits until the sync button exists.
        Screens.waitFor(() -> main.findViewById(R.id.btnSysBaseData) != null, 5000);
        return main;
    }

    private static String syncAndWaitForToast(Activity main) {
        main.findViewById(R.id.btnSysBaseData).performClick();
        // The sync view shows as soon as the click happens, before the server answers.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llSyncView).getVisibility());
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("基础信息同步"), 15000);
        // The sync view hides shortly after the toast, so this waits for that too.
        Screens.waitFor(() -> main.findViewById(R.id.llSyncView).getVisibility() == View.GONE, 3000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myTabShowsTheSiteOpensItsPagesAndItsSyncStoresTheServersBaseData() throws Exception {
        MainActivity main = myTab();
        List<String> texts = Screens.visibleTexts(main);
        // The visible texts go in as the failure message, so a mismatch shows what was on screen.
        assertTrue(texts.toString(), texts.contains("服务点编号： LL0001"));
        assertTrue(texts.toString(), texts.contains("服务点名称： 邻里驿站东湖店"));

        main.findViewById(R.id.rlUserInfo).performClick();
        Activity info = Screens.next(5000);
        assertTrue(String.valueOf(info), info instanceof UserInfoActivity);
        texts = Screens.visibleTexts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("个人详情", "LL0001", "邻里驿站东湖店",
                "邻里驿站", "浙江省杭州市西湖区", "东湖路18号", "057188001234")));

        main.findViewById(R.id.llBTDevicePurchase).performClick();
        Activity purchase = Screens.next(5000);
        assertTrue(String.valueOf(purchase), purchase instanceof SGPurchaseActivity);
        assertTrue(Screens.visibleTexts(purchase).contains("蓝牙枪购买"));

        // Login synced once already; drop its lists so only the My tab's sync can bring them back.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .remove("key_expressList").remove("key_shelfList").remove("key_rejectList").commit();

        assertEquals("基础信息同步成功", syncAndWaitForToast(main));

        SpConfig config = SpConfig.getInstance();
        // The synced list holds one entry per courier seeded on the server, kept in the server's
        // order.
        assertEquals(AppTestRunner.SERVER.store.seed.couriers.size(), config.getExpressList().size());
        assertEquals("百世快递", config.getExpressList().get(0).expressCompanyName);
        assertEquals("A", config.getShelfList().get(0));
        assertEquals("收件人拒收", config.getRejectReasonList().get(0));
        assertEquals(View.GONE, main.findViewById(R.id.llSyncView).getVisibility());
        assertTrue(main.findViewById(R.id.btnSysBaseData).isClickable());
    }

    @Test
    public void syncWithTheSessionEndedShowsTheFailureText() throws Exception {
        MainActivity main = myTab();
        // Resetting after the login ends the session on the server, so the sync request fails.
        AppTestRunner.SERVER.reset();

        assertEquals("基础信息同步失败，请稍后再试", syncAndWaitForToast(main));
        // After a failure the sync button can be clicked again.
        assertTrue(main.findViewById(R.id.btnSysBaseData).isClickable());
    }

    @Test
    public void aToastWithoutTextFromAWorkerThreadShowsNothing() throws Exception {
        // A one-element array lets the lambda pass back a throwable for the test thread to check
        // after join.
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                ToastUtils.showShort(null);
                ToastUtils.showLong(null);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();

        assertNull(String.valueOf(thrown[0]), thrown[0]);
        // Gives any toast posted to the main thread time to appear before the count is checked.
        Screens.waitFor(() -> false, 500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void uncaughtErrorOpensCrashPageAndReopenStartsSplash() throws Exception {
        Thread crashing = new Thread(() -> {
            // An exception no code catches reaches the app's handler for uncaught errors, which
            // opens the crash page.
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();

        Activity crash = Screens.next(5000);
        assertTrue(String.valueOf(crash), crash instanceof CrashActivity);
        assertTrue(Screens.visibleTexts(crash).contains("出错啦"));

        crash.findViewById(R.id.btnReopen).performClick();
        // Reopening starts the splash screen and closes the crash page.
        Intent reopen = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(crash.isFinishing());
    }
}
