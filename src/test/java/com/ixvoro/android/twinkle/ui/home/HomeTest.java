/*
 * Drives MainActivity's Home tab under Robolectric against AppTestRunner.SERVER, whose store is
 * reset before every test. Each test taps rows, buttons and dialogs, then checks both the screen
 * (rows, counters, toasts, started screens) and the parcels held in the store. openHome has to run
 * first in any test that uses the screen, because it sets controller and main, which row, count
 * and pickup all read. pickedUpElsewhere changes the store directly, so only a later reload can
 * show the change. started pulls started intents off the application's queue one at a time, so
 * each check sees the screens in the order they were opened.
 */
package com.ixvoro.android.twinkle.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.twinkle.AppTestRunner;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.Screens;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.widget.AnimateNumView;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AppTestRunner.SERVER holds the Store that the app's requests change, as the parcel(...) checks
 * on status, pickupType and smsCount show.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * Only openHome assigns controller and main, so a test that never calls it must not use row,
     * count, pickup or the Home views.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void resetServer() throws Exception {
        // A fresh store for each test keeps the seeded counts and parcels in place, whatever an
        // earlier test picked up or rejected.
        AppTestRunner.SERVER.reset();
    }

    /** Logs in and shows Main with Home loaded (its first waiting parcel listed). */
    private void openHome() {
        // The same site and account that pickedUpElsewhere uses, so both act on one site's
        // parcels.
        Intent intent = Screens.login("邻里驿站", "station01", "Pass1234");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // 50012345678801 is a seeded waiting parcel, so its row appearing means login finished and
        // the list loaded.
        assertTrue(Screens.waitFor(() -> row("50012345678801") != null, 10000));
        // started() returns null once the queue is empty, so this empty loop drains every intent
        // from login, and later started() calls see only what the test itself opens.
        while (started() != null) {
            // drops the screens started so far (Main, by login)
        }
    }

    /** The Home row of a waiting parcel, by its bill code; null when not listed. */
    private View row(String billCode) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Only the list's current children are searched, so a parcel whose row is not laid out
        // also yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView bill = list.getChildAt(i).findViewById(R.id.tvBill);
            // endsWith lets the shown text carry words before the bill code; bill views without
            // tvBill are skipped.
            if (bill != null && bill.getText().toString().endsWith(billCode)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The number a counter (AnimateNumView) shows once its roll ends. */
    private int count(int id) {
        // Reads the view's targetNum field by reflection, the value it rolls to, so the check does
        // not depend on how far the animation has run.
        return ReflectionHelpers.getField(main.findViewById(id), "targetNum");
    }

    private static Store.Parcel parcel(String billCode, String courier) {
        // Finds the stored parcel by site code, bill code and courier, so tests can check what the
        // app's calls wrote on the server.
        return AppTestRunner.SERVER.store.find("LL0001", billCode, courier);
    }

    /** Another counter of the site picks a parcel up by its code, behind the app's back. */
    private static void pickedUpElsewhere(String billCode, String courier, String code) throws Exception {
        Map<String, String> form = new HashMap<>();
        // goodsList is a JSON array with a single parcel, picked up by code ("pwd") with the given
        // code as pickupData.
        form.put("goodsList", "[{\"billCode\":\"" + billCode + "\",\"expressCompanyCode\":\"" + courier
                + "\",\"pickupType\":\"pwd\",\"pickupData\":\"" + code + "\"}]");
        Store store = AppTestRunner.SERVER.store;
        // The call goes straight to the store as the station01 account, so the app on screen
        // learns of it only when it reloads.
        store.call("express/pickupGoods", form, store.account("邻里驿站", "station01"));
    }

    /** The message of the newest dialog on show, "" when it has none. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" when there is no dialog, no message view, or the dialog is no longer showing,
        // so a waitFor on contains() keeps polling instead of throwing.
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    /** Opens a row's pickup dialog and confirms it with a code (or, byPhone, a mobile number). */
    private void pickup(String billCode, boolean byPhone, String value) {
        // The row must be listed; if it is not, row returns null and this click throws a
        // NullPointerException.
        row(billCode).findViewById(R.id.btnPickup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (byPhone) {
            // The mobile option has to be chosen before the value is entered, so that the text
            // goes out as a phone number.
            dialog.findViewById(R.id.rbMobile).performClick();
        }
        ((EditText) dialog.findViewById(R.id.etPickupInfo)).setText(value);
        dialog.findViewById(R.id.tvOk).performClick();
    }

    @Test
    public void homeShowsTheServersCountsAndListRefreshedOnPullAndOnReturn() throws Exception {
        openHome();
        // The fragment tagged HomeFragment has the SwipeRefreshLayout as its root view; the test
        // needs it to read and trigger refreshing.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
        // Waits for the first load to end, so the counters hold the server's numbers rather than
        // their start values.
        assertTrue(Screens.waitFor(() -> !swipe.isRefreshing(), 5000));
        // stored today 2, picked up today 1, retained 2 (seed)
        assertEquals(2, count(R.id.tvInBoundNum));
        assertEquals(1, count(R.id.tvOutBoundNum));
        assertEquals(2, count(R.id.tvDelayNum));
        // Each bill is passed as the assertion message, so a failure names the missing row.
        for (String bill : new String[]{"75312349056789", "73100024034567", "300123450002"}) {
            assertNotNull(bill, row(bill));
        }
        // This seeded bill must not appear among the waiting rows.
        assertNull(row("300123450001"));

        // Uses code 100201, the same code the pickup test later enters successfully for this
        // parcel.
        pickedUpElsewhere("50012345678801", "BEST", "100201");
        // A pull ends in the layout's refresh listener (its spinner animation does not run here).
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Both conditions must hold: the parcel is gone and the refresh has ended, so the counter
        // check below reads reloaded data.
        assertTrue(Screens.waitFor(() -> row("50012345678801") == null && !swipe.isRefreshing(), 10000));
        // Picked-up-today goes from the seeded 1 to 2.
        assertEquals(2, count(R.id.tvOutBoundNum));

        // An inbound screen marks Home dirty; coming back to Main reloads it.
        pickedUpElsewhere("75312349056789", "ZTO", "100202");
        // "refreshHomeList" is the string event an inbound screen posts to mark Home dirty.
        EventBus.getDefault().post("refreshHomeList");
        // Walks Main through stop and back to resumed, the same path as returning from another
        // screen; the reload runs on that return.
        controller.pause().stop().restart().start().resume();
        assertTrue(Screens.waitFor(() -> row("75312349056789") == null, 10000));
        // 3 is the seeded 1 plus the two parcels picked up elsewhere in this test.
        assertTrue(Screens.waitFor(() -> count(R.id.tvOutBoundNum) == 3, 3000));
    }

    @Test
    public void aCounterNumberedBeforeItsFirstMeasureStillRolls() {
        // A bare counter that is never attached or laid out, so its first setNumber runs while it
        // has zero height.
        AnimateNumView counter = new AnimateNumView(RuntimeEnvironment.getApplication());
        counter.setNumber(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Width is exactly 200 px; a height spec of 0 is UNSPECIFIED with size 0, so the view
        // picks its own height.
        counter.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        // The second number has to roll using the measured height, even though the first roll ran
        // before any measure.
        counter.setNumber(2);
        // One second of looper time is enough for the roll to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At the roll's end the old digit has moved half the height, out of sight.
        assertEquals(counter.getMeasuredHeight() / 2, (int) ReflectionHelpers.getField(counter, "translationY"));
    }

    @Test
    public void pickupByCodeOrPhoneTakesTheRowOffAndAWrongCodeShowsTheServersMessage() {
        openHome();
        // 999999 is a wrong code; the server's error must show in a dialog, and the parcel must
        // stay untouched.
        pickup("50012345678801", false, "999999");
        assertTrue(Screens.waitFor(() -> dialogMessage().contains("取货码错误"), 10000));
        // The status keeps its seeded value, so the rejected attempt changed nothing in the store.
        assertEquals("30", parcel("50012345678801", "BEST").status);
        // Closes the error dialog before the next pickup opens its own.
        ShadowDialog.getLatestDialog().dismiss();

        pickup("50012345678801", false, "100201");
        assertTrue(Screens.waitFor(() -> row("50012345678801") == null, 10000));
        // On success the toast quotes the bill code.
        assertEquals("单号【50012345678801】取货成功", ShadowToast.getTextOfLatestToast());
        // Picked-up-today rises from the seeded 1 to 2.
        assertTrue(Screens.waitFor(() -> count(R.id.tvOutBoundNum) == 2, 3000));

        pickup("75312349056789", true, "15900001111");
        assertTrue(Screens.waitFor(() -> row("75312349056789") == null, 10000));
        // A pickup by mobile number is stored with pickupType "tel".
        assertEquals("tel", parcel("75312349056789", "ZTO").pickupType);
    }

    @Test
    public void smsIsResentAndARejectWithItsReasonTakesTheRowOff() {
        openHome();
        row("300123450002").findViewById(R.id.tvSendSMS).performClick();
        assertTrue(Screens.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The store counts SMS sends for the parcel; it reads 3 after this resend.
        assertEquals(3, parcel("300123450002", "STO").smsCount);

        // Reject opens a single-choice dialog of reasons that loads its rows.
        row("300123450002").findViewById(R.id.tvReject).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Waits for the four reason rows; the result is not asserted, and tapText below fails the
        // test if the wanted reason is missing.
        Screens.waitFor(() -> ((RecyclerView) reasons.findViewById(R.id.recyclerView)).getChildCount() == 4, 3000);
        assertTrue(tapText(reasons.findViewById(R.id.recyclerView), "快件破损"));
        reasons.findViewById(R.id.btnSelect).performClick();
        assertTrue(Screens.waitFor(() -> row("300123450002") == null, 10000));
        assertEquals("快件拒收成功", ShadowToast.getTextOfLatestToast());
        // The rejected parcel gets status "60" and keeps the chosen reason.
        assertEquals("60", parcel("300123450002", "STO").status);
        assertEquals("快件破损", parcel("300123450002", "STO").rejectReason);
    }

    @Test
    public void aPresetChoiceConfirmedUntouchedGivesItsItem() {
        openHome();
        // A one-slot array so that the lambda can hand back the chosen value.
        String[] chosen = new String[1];
        // Index 1 is preset and never tapped.
        new SingleChoiceDialog(main).setSelectMode(1).setSelectedIndex(1)
                .setItems(Arrays.asList("快件破损", "地址错误"), value -> chosen[0] = value).show();
        // Confirming without a tap must still return the preset item, "地址错误", and not null or
        // index 0.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSelect).performClick();
        assertEquals("地址错误", chosen[0]);
    }

    /** The screen the app started last, after the looper ran; null when none. */
    private static Intent started() {
        // Runs the main looper first, so that starts posted by click handlers have taken place
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest queued start and removes it, so each call returns the next screen in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Strips everything up to the last dot, e.g. ".ui.inbound.InBoundActivity" gives
        // "InBoundActivity"; a null intent stays null.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void entriesOpenTheirScreensAndARowItsDetail() {
        openHome();
        main.findViewById(R.id.tvItemInBound).performClick();
        assertEquals("InBoundActivity", screen(started()));
        main.findViewById(R.id.tvItemScanOutBound).performClick();
        Intent scan = started();
        assertEquals("BScanActivity", screen(scan));
        // The out-bound scan entry opens BScanActivity with type 1.
        assertEquals(1, scan.getIntExtra("type", 0));
        main.findViewById(R.id.tvItemWaitBound).performClick();
        assertEquals("InBoundWaitActivity", screen(started()));
        main.findViewById(R.id.tvItemOutBound).performClick();
        assertEquals("OutBoundActivity", screen(started()));
        main.findViewById(R.id.tvItemGoodsSearch).performClick();
        assertEquals("GoodsSearchActivity", screen(started()));

        // A long press opens manual inbound only, not also the tap's inbound page.
        View inbound = main.findViewById(R.id.tvItemInBound);
        // Both events use the same down time t, so that the up belongs to the same gesture.
        long t = SystemClock.uptimeMillis();
        inbound.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // 800 ms of looper time is longer than the platform's long-press timeout, so the long
        // press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        inbound.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("InBoundEditActivity", screen(started()));
        // The long press must have consumed the gesture: the up opened no second screen.
        assertNull(screen(started()));

        // Tapping a row opens its detail, passing the bill code and courier code as extras.
        row("300123450002").performClick();
        Intent detail = started();
        assertEquals("GoodsDetailActivity", screen(detail));
        assertEquals("300123450002", detail.getStringExtra("billCode"));
        assertEquals("STO", detail.getStringExtra("expressCode"));
    }

    /**
     * Taps the first reason row whose tvItem text matches exactly; returns false when none does,
     * and every row must have tvItem.
     */
    private static boolean tapText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.tvItem);
            if (text.equals(item.getText().toString())) {
                return list.getChildAt(i).performClick();
            }
        }
        return false;
    }
}
