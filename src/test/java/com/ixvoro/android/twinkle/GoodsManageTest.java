/*
 * Drives the manage tab of MainActivity, the search, detail and edit screens through their views
 * under Robolectric. Each test checks both what is shown and what the server's store now holds.
 * Every test resets the server first, logs in, clicks views, fills dialogs and polls with
 * Screens.waitFor for asynchronous loads. Helpers read rows from the list's BindingAdapter, look
 * parcels up in the store for site LL0001, and catch the intents the app starts. Robolectric does
 * not launch those screens or deliver their results, so tests launch them and pass results back by
 * hand. Pages hold 10 rows, so the second page of 12 parcels appears only after scrolling to the
 * end.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvoro.android.twinkle.model.response.GoodsListItemResModel;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.ui.manage.detail.GoodsDetailActivity;
import com.ixvoro.android.twinkle.ui.manage.detail.edit.GoodsDetailEditActivity;
import com.ixvoro.android.twinkle.ui.search.GoodsSearchActivity;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manage tab, search, detail and edit against the server stand-in (site LL0001: 12 parcels). */
@RunWith(AppTestRunner.class)
public class GoodsManageTest {

    /**
     * Set by openManageTab. Tests that never open the tab leave main and list null, so the row
     * helpers work only after that call.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void resetServer() throws Exception {
        // Tests change parcels by rejecting, picking up and editing them, and the server outlives
        // each test's sandbox. Resetting before each test gives every test the same starting data.
        AppTestRunner.SERVER.reset();
    }

    @Test
    public void manageTabPagesSortsRefreshesAndRejectsFromARow() {
        openManageTab();
        assertEquals(10, rows(list).size());
        // Adjacent rows are compared through the store's instorageTime; equal times are allowed.
        for (int i = 1; i < 10; i++) { // newest stored first
            assertTrue(parcel(row(i - 1).billCode, row(i - 1).expressCompanyCode).instorageTime
                    >= parcel(row(i).billCode, row(i).expressCompanyCode).instorageTime);
        }
        int li = indexOf("75312349056789");
        // The row hides the middle four digits. For example, the stored 15900001111 (read in full
        // on the detail screen below) shows as 159****1111.
        assertEquals("收件人手机号：159****1111", text(li, R.id.tvReceiverPhone));

        // Scrolling to the end asks for page 2, the last one.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // 10 rows from page 1 plus 2 from page 2 make 12.
        assertTrue(Screens.waitFor(() -> rows(list).size() == 12, 10000));

        // Reject a parcel stored 4 days ago from its row, then sort by update time: it comes first.
        int at = indexOf("300123450002");
        // Called only to scroll the row into view, so its view holder exists for the click below.
        text(at, R.id.tvBill);
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tvReject).performClick();
        chooseReason("快件破损");
        assertTrue(toastShown("快件拒收成功"));
        // The reject updates the row's model in place, at the same position.
        assertEquals("60", row(at).goodsStatusCode);
        assertEquals("快件破损", parcel("300123450002", "STO").rejectReason);
        main.findViewById(R.id.tvOrderByUpdate).performClick();
        // A new sort reloads from page 1, so the count drops back to 10 and the rejected parcel
        // leads.
        assertTrue(Screens.waitFor(() -> rows(list).size() == 10 && "300123450002".equals(row(0).billCode), 10000));

        // Page 2 again, then pull to refresh: back to page 1 alone.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Screens.waitFor(() -> rows(list).size() == 12, 10000));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A refresh replaces both pages with page 1 alone and must also end the spinner.
        assertTrue(Screens.waitFor(() -> rows(list).size() == 10 && !swipe.isRefreshing(), 10000));
    }

    @Test
    public void statusTabFiltersAPickupDropsTheRowAndTheRefreshEventShowsAll() {
        openManageTab();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select(); // 滞留件
        // Only the two parcels with that status load in this tab.
        assertTrue(Screens.waitFor(() -> rows(list).size() == 2, 10000));
        assertEquals("滞留件", text(0, R.id.tvStatus));
        assertEquals("滞留件", text(1, R.id.tvStatus));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPickup).performClick();
        pickUp("100206");
        assertTrue(toastShown("单号【300123450001】取货成功"));
        // After the pickup the row leaves the filtered list, with 2 rows going to 1.
        assertEquals(1, rows(list).size());
        assertEquals("51002468013901", row(0).billCode);

        EventBus.getDefault().post("refreshGoodsManage");
        // The event must switch back to the first tab and reload its first page of 10.
        assertTrue(Screens.waitFor(() -> tabs.getSelectedTabPosition() == 0 && rows(list).size() == 10, 10000));
        assertEquals("已取货", text(indexOf("300123450001"), R.id.tvStatus));
    }

    @Test
    public void detailEditChecksThePhoneSavesAndTheChangeReachesTheRow() {
        openManageTab();
        int at = indexOf("75312349056789");
        // Scrolls the row into view so its holder can be clicked.
        text(at, R.id.tvBill);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        Intent toDetail = started();
        // Robolectric only records the intent the app started; the test launches that screen
        // itself.
        Activity detail = Screens.launch(toDetail);
        assertTrue(Screens.waitFor(() -> "15900001111".equals(text(detail, R.id.tvReceiverPhone)), 10000));

        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_action_edit).isVisible()); // 待取货
        shadowOf(detail).clickMenuItem(R.id.menu_action_edit);
        Intent toEdit = started();
        Activity edit = Screens.launch(toEdit);
        assertTrue(edit instanceof GoodsDetailEditActivity);
        TextView phone = edit.findViewById(R.id.etReceiverPhone);
        phone.setText("");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("收件人手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of a mobile number, fails the format check rather than the empty
        // check.
        phone.setText("1590000111");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("手机号码不符合规则", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        ((TextView) edit.findViewById(R.id.etReceiver)).setText("李娜娜");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(toastShown("快件信息保存成功"));
        assertTrue(edit.isFinishing());
        assertEquals("13912345678", parcel("75312349056789", "ZTO").receiverPhone);

        // Passes the edit screen's result back to the detail screen by hand; the detail screen
        // then reloads the new phone.
        shadowOf(detail).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(Screens.waitFor(() -> "13912345678".equals(text(detail, R.id.tvReceiverPhone)), 10000));
        detail.onBackPressed();
        // Leaving the detail screen passes its result back to main; main refreshes the row, which
        // the next two assertions read.
        shadowOf(main).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("收件人：李娜娜", text(at, R.id.tvReceiverName));
        // 13912345678 shows as 139****5678: the first three and last four digits, with four stars
        // between them.
        assertEquals("收件人手机号：139****5678", text(at, R.id.tvReceiverPhone));
    }

    @Test
    public void detailShowsEachStatusCopiesCallsSendsSmsPicksUpAndRejects() {
        Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        // Opened straight from an intent carrying the bill code and courier code, without going
        // through the list.
        Activity detail = openDetail("300123450001", "STO"); // 滞留件
        assertEquals("滞留件", text(detail, R.id.tvStatus));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlDelayDays).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlPickupEvidence).getVisibility());
        assertEquals("取货", text(detail, R.id.btnPickUp));

        detail.findViewById(R.id.tvBillCode).performLongClick();
        // The copy popup has no id to find it by, so it is read from the activity's "popup" field.
        PopupWindow popup = ReflectionHelpers.getField(detail, "popup");
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        assertEquals("300123450001", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("单号复制成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tvReceiverPhone).performClick();
        android.support.v7.app.AlertDialog call = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts ACTION_DIAL, which only opens the dialer with the number
        // filled in.
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17788889999", dial.getDataString());

        detail.findViewById(R.id.tvSendSMS).performClick();
        assertTrue(toastShown("短信发送成功"));
        // The store's SMS count after this send.
        assertEquals(3, parcel("300123450001", "STO").smsCount);

        detail.findViewById(R.id.btnPickUp).performClick();
        pickUp("100206");
        assertTrue(Screens.waitFor(() -> "已取货".equals(text(detail, R.id.tvStatus)), 10000));
        assertEquals("取货码", text(detail, R.id.tvPickupEvidence));
        // Once picked up, the action bar is hidden and the delay row no longer applies.
        assertEquals(View.GONE, detail.findViewById(R.id.llBottom).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlDelayDays).getVisibility());

        Activity waiting = openDetail("50012345678801", "BEST"); // 待取货
        waiting.findViewById(R.id.tvReject).performClick();
        chooseReason("地址错误");
        assertTrue(Screens.waitFor(() -> "用户拒收".equals(text(waiting, R.id.tvStatus)), 10000));
        assertEquals("地址错误", text(waiting, R.id.tvRejectReason));
        assertEquals("再次取货", text(waiting, R.id.btnPickUp));
        assertEquals(View.INVISIBLE, waiting.findViewById(R.id.tvSendSMS).getVisibility());

        // A rejected parcel can still be picked up.
        waiting.findViewById(R.id.btnPickUp).performClick();
        // This parcel takes a different pickup code from the one above.
        pickUp("100201");
        assertTrue(Screens.waitFor(() -> "已取货".equals(text(waiting, R.id.tvStatus)), 10000));
        assertEquals("40", parcel("50012345678801", "BEST").status);
    }

    @Test
    public void searchNeedsTextPagesOpensADetailAndSearchesAScannedCode() {
        Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        GoodsSearchActivity search = (GoodsSearchActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class));
        RecyclerView found = search.findViewById(R.id.recyclerView);
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.etSearchGoods)).setText("0"); // in all 12 bill codes
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(Screens.waitFor(() -> rows(found).size() == 10, 10000));
        assertEquals("共 12 条记录", text(search, R.id.tvSearchCount));
        found.smoothScrollToPosition(found.getAdapter().getItemCount() - 1);
        assertTrue(Screens.waitFor(() -> rows(found).size() == 12, 10000));

        found.scrollToPosition(0);
        Screens.waitFor(() -> found.findViewHolderForAdapterPosition(0) != null, 2000);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetail = started();
        assertEquals(GoodsDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The clicked row's bill code travels to the detail screen as the "billCode" extra.
        assertEquals(((GoodsListItemResModel) rows(found).get(0)).billCode, toDetail.getStringExtra("billCode"));

        // The code BScanActivity (type 2, request 1000) returns.
        search.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("result", "13800138001"));
        assertEquals("13800138001", text(search, R.id.etSearchGoods));
        assertTrue(Screens.waitFor(() -> rows(found).size() == 2, 10000));
        assertEquals("共 2 条记录", text(search, R.id.tvSearchCount));

        // A shelf number finds the parcels on that shelf.
        ((TextView) search.findViewById(R.id.etSearchGoods)).setText("B-0");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(Screens.waitFor(() -> "共 4 条记录".equals(text(search, R.id.tvSearchCount)), 10000));
    }

    /**
     * Logs in and opens tab 1. The fragment is found by its tag, and the test waits until its
     * first page of 10 rows has loaded.
     */
    private void openManageTab() {
        main = (MainActivity) Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        main.selectTab(1);
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GoodsManageFragment") != null, 2000);
        list = main.getSupportFragmentManager().findFragmentByTag("GoodsManageFragment").getView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> rows(list).size() == 10, 10000));
    }

    private Activity openDetail(String billCode, String courier) {
        Activity detail = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("billCode", billCode).putExtra("expressCode", courier));
        // The screen loads asynchronously; the bill code appearing shows the parcel has been
        // bound.
        assertTrue(Screens.waitFor(() -> billCode.equals(text(detail, R.id.tvBillCode)), 10000));
        return detail;
    }

    private static java.util.List<Object> rows(RecyclerView view) {
        // The adapter's items are the row models, which callers cast to GoodsListItemResModel.
        return ((BindingAdapter<?>) view.getAdapter()).getItems();
    }

    private GoodsListItemResModel row(int i) {
        return (GoodsListItemResModel) rows(list).get(i);
    }

    private int indexOf(String billCode) {
        // Returns -1 when the bill code is not among the rows loaded so far; a caller passing that
        // on fails at the next lookup.
        for (int i = 0; i < rows(list).size(); i++) if (row(i).billCode.equals(billCode)) return i;
        return -1;
    }

    /** The text a row shows, bound as the list lays it out. */
    private String text(int position, int id) {
        // RecyclerView has holders only for laid-out rows, so the position is scrolled to and
        // awaited before reading.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The next screen the app started (the router starts it on the main looper). */
    private static Intent started() {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it found. Polling covers the router
        // starting the screen later on the main looper.
        Screens.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Store.Parcel parcel(String billCode, String courier) {
        // The store looks a parcel up by site, bill code and courier code together.
        return AppTestRunner.SERVER.store.find("LL0001", billCode, courier);
    }

    private static boolean toastShown(String text) {
        // Polls for up to 10 s because the toast appears only after the server replies.
        return Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Fills the pickup dialog with a pickup code and confirms. */
    private static void pickUp(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etPickupInfo)).setText(code);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    /** Picks a reason in the reject dialog and confirms it. */
    private static void chooseReason(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.recyclerView);
        // Only laid-out children are searched, so the reason must be among the items on screen
        // once the list has drawn.
        Screens.waitFor(() -> reasons.getChildCount() > 0, 2000);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            View item = reasons.getChildAt(i);
            if (reason.equals(((TextView) item.findViewById(R.id.tvItem)).getText().toString())) item.performClick();
        }
        // Clicking an item only selects it; this button confirms the choice.
        dialog.findViewById(R.id.btnSelect).performClick();
    }
}
