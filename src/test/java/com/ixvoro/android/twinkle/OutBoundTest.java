/*
 * Tests the outbound flow: the pickup screen checks its input, looks up parcels on the test server
 * and opens a list from which they are selected and handed over. find fills in the pickup screen
 * and returns the list it opens, or null when the input is refused before a lookup. The tests read
 * the server's parcel store to confirm whether the parcel status changed.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.ui.outbound.OutBoundActivity;
import com.ixvoro.android.twinkle.ui.outbound.list.OutBoundListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class OutBoundTest {

    @Before
    public void logIn() throws Exception {
        AppTestRunner.SERVER.reset();
        // Every test runs against a fresh server and a logged-in session.
        Screens.login("邻里驿站", "station01", "Pass1234");
    }

    /** Fills in the outbound screen and returns the list screen it opens. */
    private Activity find(String way, String info) {
        // With way null the screen keeps its default pickup way.
        Activity outbound = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), OutBoundActivity.class));
        if (way != null) {
            outbound.findViewById(R.id.llOutBoundWay).performClick();
            // The pause lets the picker dialog open before its option is clicked by its text.
            Screens.waitFor(() -> false, 300);
            assertTrue(Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way));
        }
        ((TextView) outbound.findViewById(R.id.etGetMessage)).setText(info);
        outbound.findViewById(R.id.bottom_btn).performClick();
        // null here means the input was refused and no list opened.
        Activity list = Screens.next(5000);
        if (list != null) {
            // The count line is written once the server has answered.
            Screens.waitFor(() -> ((TextView) list.findViewById(R.id.tvListCount)).getText().length() > 0, 10000);
        }
        return list;
    }

    @Test
    public void findByPhoneSelectAllAndHandOver() {
        Activity list = find("手机号码取货", "13800138001");
        assertTrue(list instanceof OutBoundListActivity);
        assertTrue(Screens.visibleTexts(list).toString(), Screens.visibleTexts(list).contains("张伟"));

        // Selects every row and then hands them all over.
        list.findViewById(R.id.btnChooseAll).performClick();
        list.findViewById(R.id.btnFinish).performClick();

        Screens.waitFor(list::isFinishing, 10000);
        assertEquals("2件快件出库成功", ShadowToast.getTextOfLatestToast());
        // Home reloads its list when the user comes back.
        assertTrue(SpConfig.getInstance().isRefreshHome());
        // Every parcel for that phone must now carry the new status.
        for (Store.Parcel parcel : AppTestRunner.SERVER.store.parcels("LL0001")) {
            if ("13800138001".equals(parcel.receiverPhone)) {
                assertEquals("40", parcel.status);
            }
        }
    }

    @Test
    public void inputIsCheckedBeforeAnyLookup() {
        // Input of only a space counts as empty.
        assertEquals(null, find(null, " "));
        assertEquals("取货信息不能为空", ShadowToast.getTextOfLatestToast());

        // Five digits is too short under the phone-number way.
        assertEquals(null, find("手机号码取货", "12345"));
        assertEquals("手机号码不符合规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingFoundOffersToTypeAgain() {
        Activity list = find(null, "999999");

        // With no match the finish button becomes a retype button.
        assertEquals("重新输入", ((TextView) list.findViewById(R.id.btnFinish)).getText().toString());
        assertTrue(Screens.visibleTexts(list).contains("提示：未找到相关快件，请输入正确的取货码或手机号"));
    }

    @Test
    public void handingOverNeedsASelection() {
        Activity list = find(null, "100201");

        list.findViewById(R.id.btnFinish).performClick();

        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
        // A refused handover leaves the parcel's status unchanged on the server.
        assertEquals("30", AppTestRunner.SERVER.store.find("LL0001", "50012345678801", null).status);
    }

    @Test
    public void aLongPressOnARowIsNotAlsoATap() {
        Activity list = find(null, "100201");
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holds the press for 800 ms, long enough to count as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Uses the same down time so the up ends the same gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewById(R.id.btnFinish).performClick();
        // The long press did not also select the row, so handing over is refused.
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshAfterNothingFoundShowsWhatIsFoundThen() {
        Store.Parcel parcel = AppTestRunner.SERVER.store.find("LL0001", "50012345678801", null);
        // The parcel is set aside before the lookup, so nothing is found.
        parcel.status = "40";
        Activity list = find(null, "100201");
        assertEquals("重新输入", ((TextView) list.findViewById(R.id.btnFinish)).getText().toString());

        parcel.status = "30";
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh runs the lookup again and now finds the parcel.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(list).contains("张伟"), 10000));
    }
}
