/*
 * Checks login against the test server: a good login stores the site and opens the main screen,
 * failures show the server's reason with a running count, an empty password is stopped on the
 * device, and a stored session logs in again at the next start. Logging out from the user info
 * screen ends the session and returns to login.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.ui.login.LoginActivity;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.ui.my.info.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginTest {

    @Before
    public void resetServer() throws Exception {
        // Clears sessions and failure counts left by earlier tests.
        AppTestRunner.SERVER.reset();
    }

    @Test
    public void goodLoginOpensMainWithTheSiteStored() {
        // Screens.login returns the intent the login screen started, or null if it started none.
        Intent next = Screens.login("邻里驿站", "station01", "Pass1234");

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LL0001", SessionManager.getInstance().getSiteInfo().serviceSiteCode);
        assertTrue(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void failedLoginsShowTheReasonAndAreCounted() {
        Activity login = Screens.openLogin();
        TextView error = login.findViewById(R.id.tvError);

        Screens.submitLogin(login, "邻里驿站", "station01", "wrong");
        Screens.waitFor(() -> error.getText().toString().contains("1 / 5"), 10000);
        // The count reads out of 5 attempts.
        assertEquals("用户名或密码错误(失败次数：1 / 5)", error.getText().toString());

        Screens.submitLogin(login, "邻里驿站", "station02", "123456");
        Screens.waitFor(() -> error.getText().toString().contains("2 / 5"), 10000);
        // The count goes on across user names within one run, so the second failure shows 2.
        assertEquals("默认密码无法登录，请在电脑端修改密码后重试(失败次数：2 / 5)", error.getText().toString());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        Activity login = Screens.openLogin();

        Screens.submitLogin(login, "邻里驿站", "station01", "");
        // The condition never holds; the pause gives any request time to finish before the checks.
        Screens.waitFor(() -> false, 1000);

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The button keeps its normal label, so the screen never went into its busy state.
        assertEquals("登录", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theNextStartLogsInByItself() {
        Screens.login("邻里驿站", "station01", "Pass1234");

        // Starts the app the way the launcher does, with the session stored by the login above.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Screens.launch(launch);

        assertTrue(Screens.next(15000) instanceof MainActivity);
    }

    @Test
    public void logoutFromUserInfoReturnsToLoginWithTheSessionCleared() {
        Screens.login("邻里驿站", "station01", "Pass1234");
        Activity info = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));

        // Clicked directly, with no guard wait, because this is the screen's first click.
        info.findViewById(R.id.BtLogOut).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Screens.next(10000) instanceof LoginActivity);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    }
}
