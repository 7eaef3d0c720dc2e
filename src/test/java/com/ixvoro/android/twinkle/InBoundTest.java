/*
 * Drives the inbound flow screen by screen under Robolectric against the shared test server, which
 * every test resets and then logs in to. The static helpers stand in for user actions: tap and
 * typeCode wait out the app's tap guard, then run the main looper so each click's effects are done
 * before the next assertion. scanIn and submit chain the scan screen into pending local rows, and
 * the tests then open the list, edit, wait and detail screens to upload or change those rows.
 * Results are checked in three places: screen texts and toasts, the server's parcel store through
 * parcel, and the local GoodsRepository.
 */
package com.ixvoro.android.twinkle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.common.BitMatrix;
import com.ixvoro.android.number.CameraView;
import com.ixvoro.android.number.CaptureLine;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.greendao.goods.GoodsRepository;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.ui.inbound.InBoundActivity;
import com.ixvoro.android.twinkle.ui.inbound.edit.InBoundEditActivity;
import com.ixvoro.android.twinkle.ui.inbound.list.InBoundListActivity;
import com.ixvoro.android.twinkle.ui.inbound.wait.InBoundWaitActivity;
import com.ixvoro.android.twinkle.ui.scan.BScanActivity;
import com.ixvoro.android.twinkle.ui.scan.ScanDevicesTest;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inbound through its screens against the server stand-in: start, scan in by the menu's manual
 * entry, the receiver dialog, submit, the pending list and its upload, the edit screen, the wait
 * list with its search, clear and re-upload, and the local detail.
 */
@RunWith(AppTestRunner.class)
public class InBoundTest {

    @Before
    public void setUp() throws Exception {
        // Parcels and seed data that one test adds would otherwise still be there in the next
        // test.
        AppTestRunner.SERVER.reset();
        // The login stores the site whose code is LL0001, the code that parcel looks up on the
        // server.
        Screens.login("邻里驿站", "station01", "Pass1234");
    }

    /** Taps a view the way a user does: after the app's 300 ms double-tap guard has passed. */
    static void tap(View view) {
        // The condition never holds, so this waits the full 350 ms, 50 ms past the guard, before
        // the click.
        Screens.waitFor(() -> false, 350);
        view.performClick();
        // Runs what the click posted to the main thread, so callers can assert on the result right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only while the newest dialog is an AppCompat AlertDialog; which is one of the
     * DialogInterface.BUTTON_* constants.
     */
    static void tapDialogButton(int which) {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /**
     * Reads the standard message view, so it only fits dialogs that use the platform message
     * layout.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sets the text directly and skips the picker dialogs the screens would normally open.
     */
    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The scan screen in inbound mode, with the extras InBoundActivity sends. */
    static Activity scanScreen(String express) {
        // type 0 selects inbound mode; without a "code" extra the screen picks its own starting
        // number.
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class)
                .putExtra("type", 0).putExtra("express", express));
    }

    /** Types a bill code through the scan menu's manual entry (补录) and confirms it. */
    static Dialog typeCode(Activity scan, String code) {
        // Same guard wait as tap, because a menu click right after the previous action would be
        // ignored.
        Screens.waitFor(() -> false, 350);
        shadowOf(scan).clickMenuItem(R.id.menu_action_edit);
        // Takes the entry dialog as the newest one, which the menu click has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etBillCode)).setText(code);
        tap(dialog.findViewById(R.id.tvOK));
        // Returned so a caller can close the entry when the code is refused and the dialog stays
        // open.
        return dialog;
    }

    /** Whether the screen comes to show the text (lists lay out their rows on the next frame). */
    static boolean shows(Activity activity, String text) {
        // Polls for up to 10 s, because the rows only show after a layout pass.
        return Screens.waitFor(() -> Screens.visibleTexts(activity).contains(text), 10000);
    }

    static boolean toasted(String text) {
        // Only the newest toast counts, so an earlier toast with the same text does not satisfy
        // it.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Scans codes of one courier (receivers known to the server) and submits them as pending rows. */
    static void scanIn(String express, String... codes) {
        Activity scan = scanScreen(express);
        for (String code : codes) {
            typeCode(scan, code);
            // Waits for each row before typing the next, so that two lookups never overlap; it
            // only works for codes whose receiver the server knows, because an unknown one opens
            // the receiver dialog instead.
            Screens.waitFor(() -> Screens.visibleTexts(scan).contains(code), 10000);
        }
        submit(scan);
    }

    static void submit(Activity scan) {
        // The 完成 button takes taps 1.5 s after the screen opens.
        Screens.waitFor(() -> false, 1600);
        tap(scan.findViewById(R.id.btnOk));
        // The scan screen finishing is the only sign that the rows were handed over.
        assertTrue(Screens.waitFor(scan::isFinishing, 10000));
    }

    static Activity listScreen() {
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), InBoundListActivity.class));
    }

    static Store.Parcel parcel(String billCode, String courier) {
        // Returns null while the bill has not reached the server, which the missing-phone test
        // depends on.
        return AppTestRunner.SERVER.store.find("LL0001", billCode, courier);
    }

    @Test
    public void startScanInAddReceiverSubmitAndUpload() {
        Activity inbound = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), InBoundActivity.class));
        tap(inbound.findViewById(R.id.btnScan));
        // With no courier chosen the screen refuses to scan and starts nothing.
        assertTrue(toasted("请选择快递公司"));
        // The courier and shelf as chosen in their dialogs; the start code loses its leading zeros.
        text(inbound, R.id.tvExpress, "中通快递");
        text(inbound, R.id.tvShelf, "A");
        text(inbound, R.id.etStartCode, "007");
        tap(inbound.findViewById(R.id.btnScan));
        ShadowActivity.IntentForResult started = shadowOf(inbound).getNextStartedActivityForResult();
        // "007" becomes the number 7 and is sent as the int extra "code".
        assertEquals(7, started.intent.getIntExtra("code", -1));
        // Robolectric records the intent but does not start the activity, so the test launches it
        // itself.
        Activity scan = Screens.launch(started.intent);

        // A code whose receiver the server knows is listed at once.
        typeCode(scan, "77700016011223");
        assertTrue(shows(scan, "手机号:15800002222"));
        // An unknown one asks for its receiver.
        typeCode(scan, "77700016099999");
        // The receiver dialog is recognised by its phone field, because other dialogs can be the
        // newest one.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etReceiverPhone) != null, 10000));
        Dialog receiver = ShadowDialog.getLatestDialog();
        ((TextView) receiver.findViewById(R.id.etReceiverName)).setText("周六");
        ((TextView) receiver.findViewById(R.id.etReceiverPhone)).setText("13700001234");
        tap(receiver.findViewById(R.id.tvOK));
        assertTrue(shows(scan, "已扫描数量：2"));

        submit(scan);
        assertTrue(toasted("成功添加2条单号"));
        // The result is delivered by hand; on RESULT_OK the start screen goes on to the pending
        // list.
        shadowOf(inbound).receiveResult(started.intent, Activity.RESULT_OK, null);
        Activity list = Screens.next(5000);
        assertTrue(list instanceof InBoundListActivity);
        assertTrue(shows(list, "共 2 条记录"));

        // Uploading empties the list and reports the count in a dialog.
        tap(list.findViewById(R.id.btnSubmit));
        assertTrue(shows(list, "共 0 条记录"));
        assertEquals("2条单号入库成功", dialogMessage());
        Store.Parcel known = parcel("77700016011223", "ZTO"), typed = parcel("77700016099999", "ZTO");
        assertEquals("30", known.status);
        // The goods number is the shelf plus the running number: shelf A with a start of 7 gives
        // A-7 for the first code and A-8 for the second.
        assertEquals("A-7", known.goodsNumber);
        assertEquals("15800002222", known.receiverPhone);
        assertEquals("A-8", typed.goodsNumber);
        assertEquals("13700001234", typed.receiverPhone);
        // Once nothing is pending the repository returns null rather than an empty list.
        assertNull(GoodsRepository.getPending());
    }

    @Test
    public void scanRefusesABadBestCodeAndADuplicate() {
        Activity scan = scanScreen("百世快递");
        // The two codes differ only in their last digit; this one breaks the courier's code rule.
        Dialog entry = typeCode(scan, "50111122223632");
        assertTrue(toasted("输入单号不符合规则"));
        // A refused code leaves the entry dialog open, so it has to be cancelled before the next
        // entry.
        tap(entry.findViewById(R.id.tvCancel));
        typeCode(scan, "50111122223631");
        assertTrue(shows(scan, "已扫描数量：1"));
        typeCode(scan, "50111122223631");
        assertTrue(toasted("单号重复"));
        // The duplicate is refused and the count stays at 1.
        assertTrue(shows(scan, "已扫描数量：1"));
    }

    @Test
    public void aRestoredDraftNumbersOnAfterItsNewestRow() {
        // Numbering starts at 5, so the two rows take 5 and 6.
        Activity scan = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class)
                .putExtra("type", 0).putExtra("express", "中通快递").putExtra("code", 5));
        typeCode(scan, "77700016011223");
        assertTrue(shows(scan, "77700016011223"));
        typeCode(scan, "75312349056789");
        assertTrue(shows(scan, "已扫描数量：2"));

        // The screen is gone without leaving by back (the draft stays); Home reopens it bare.
        Activity restored = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class));
        typeCode(restored, "73100024034567");
        assertTrue(shows(restored, "已扫描数量：3"));
        // The third row numbers on from the newest row, 6, to give 7; the newest row sits first in
        // the draft.
        assertEquals("7", SpConfig.getInstance().getScanDraft().get(0).customCode);
    }

    @Test
    public void uploadAsksForMissingPhonesUntilTheReceiverIsFetched() {
        Activity scan = scanScreen("中通快递");
        typeCode(scan, "77700016099999");
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etReceiverPhone) != null, 10000));
        // Closing the receiver dialog keeps the code without a phone.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        // Cancelling the receiver dialog brings up an AlertDialog, and confirming it keeps the
        // code.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        submit(scan);

        Activity list = listScreen();
        tap(list.findViewById(R.id.btnSubmit));
        // The upload stops at the row that has no phone, and nothing reaches the server.
        assertTrue(toasted("请填写单号【77700016099999】的收件人手机号"));
        assertEquals(null, parcel("77700016099999", "ZTO"));

        // The courier's receiver data reaches the server; 获取收件人信息 fills the row.
        Map<String, Object> known = new HashMap<>();
        known.put("expressCompanyCode", "ZTO");
        known.put("billCode", "77700016099999");
        known.put("receiverName", "周六");
        known.put("receiverPhone", "13700001234");
        // The receiver is seeded only after the failed upload, so only the fetch on tvReceiverInfo
        // can fill the row.
        AppTestRunner.SERVER.store.seed.knownReceivers.add(known);
        tap(list.findViewById(R.id.tvReceiverInfo));
        assertTrue(shows(list, "手机号：13700001234"));
        // The fetch leaves no dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(list.findViewById(R.id.btnSubmit));
        assertTrue(Screens.waitFor(() -> parcel("77700016099999", "ZTO") != null, 10000));
    }

    @Test
    public void addLookUpSaveAndDeleteABillOnTheEditScreen() {
        Activity list = listScreen();
        // llAdd opens the edit screen for a result in new-bill mode.
        tap(list.findViewById(R.id.llAdd));
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Activity edit = Screens.launch(started.intent);
        text(edit, R.id.tvExpress, "百世快递");
        text(edit, R.id.etBillCode, "50111122223631");
        tap(edit.findViewById(R.id.btnReceiverInfo));
        // The lookup fills the phone from the server's known receiver for this courier and bill.
        assertTrue(Screens.waitFor(() -> "13900001111".equals(((TextView) edit.findViewById(R.id.etReceiverPhone)).getText().toString()), 10000));
        tap(edit.findViewById(R.id.btnOK));
        assertTrue(edit.isFinishing());
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(shows(list, "收件人：钱多多"));

        // The same code again is refused.
        Activity again = Screens.launch(started.intent);
        text(again, R.id.tvExpress, "百世快递");
        text(again, R.id.etBillCode, "50111122223631");
        text(again, R.id.etReceiverPhone, "13900001111");
        tap(again.findViewById(R.id.btnOK));
        assertTrue(toasted("单号已存在"));

        // A row opens the edit screen, which deletes it.
        tap(((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0));
        started = shadowOf(list).getNextStartedActivityForResult();
        Activity opened = Screens.launch(started.intent);
        assertTrue(opened instanceof InBoundEditActivity);
        tap(opened.findViewById(R.id.btnDelete));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(opened.isFinishing());
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Deleting on the edit screen and returning RESULT_OK reloads the list empty.
        assertTrue(shows(list, "共 0 条记录"));
    }

    @Test
    public void deleteAfterAFailedEditDeletesTheBillItOpenedWith() {
        Goods best = null;
        // Stores the same bill under two couriers; after the loop best holds the second courier's
        // row.
        for (String express : new String[]{"中通快递", "百世快递"}) {
            best = new Goods();
            best.siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode;
            best.billCode = "50111122223631";
            best.expressCompanyName = express;
            best.receiverPhone = "13900001111";
            GoodsRepository.insertOne(best);
        }
        // type 1 with the row's JSON opens the edit screen on that existing row.
        Activity edit = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), InBoundEditActivity.class)
                .putExtra("type", 1).putExtra("data", JsonUtil.toJson(best)));
        // Moving the bill to a courier that already has it is refused.
        text(edit, R.id.tvExpress, "中通快递");
        tap(edit.findViewById(R.id.btnOK));
        assertTrue(toasted("编辑单号失败，已存在相同快递公司的相同单号"));

        // The delete has to remove the row the screen opened with, not the one that matches the
        // courier field it was changed to, so the first courier's row must survive.
        tap(edit.findViewById(R.id.btnDelete));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(GoodsRepository.findByExpressCompanyAndBillCode("百世快递", "50111122223631"));
        assertNotNull(GoodsRepository.findByExpressCompanyAndBillCode("中通快递", "50111122223631"));
    }

    @Test
    public void aPhotoOfThePhoneNumberFillsThePhoneField() {
        // Without the camera permission the OCR reader would not open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Activity edit = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), InBoundEditActivity.class));
        tap(edit.findViewById(R.id.btnOCR));
        Activity reader = Screens.next(5000);
        CameraView cameraView = reader.findViewById(R.id.cameraView);
        // The guide marks the strip over the preview.
        assertTrue(cameraView.getChildAt(1) instanceof CaptureLine);
        ScanDevicesTest.startSurface(cameraView);
        Camera camera = cameraView.getCamera();
        shadowOf(Looper.getMainLooper()).idle();

        // The number as the strip shows it: white digits drawn on black, then taken as dark on light.
        nu.pattern.OpenCV.loadLocally();
        // A 60 by 380 single-channel image, all black.
        Mat drawn = new Mat(60, 380, CvType.CV_8UC1, new Scalar(0));
        // Writes the digits in white with a baseline at y 45, scale 1.3 and stroke 3, so they fit
        // inside the 60 rows.
        Imgproc.putText(drawn, "13800138001", new Point(10, 45), Imgproc.FONT_HERSHEY_SIMPLEX, 1.3, new Scalar(255), 3);
        BitMatrix number = new BitMatrix(drawn.cols(), drawn.rows());
        for (int x = 0; x < drawn.cols(); x++) {
            for (int y = 0; y < drawn.rows(); y++) {
                // Mat.get takes row then column, while BitMatrix.set takes x then y, hence the
                // swapped arguments; pixels above 127 become set bits.
                if (drawn.get(y, x)[0] > 127) {
                    number.set(x, y);
                }
            }
        }
        // The frame is built around the named capture offsets, so the number lands inside the
        // guide strip the reader reads.
        shadowOf(camera).invokePreviewCallback(ScanDevicesTest.frame(cameraView, camera, number, "captureLeftOffset", "captureTopOffset"));
        assertTrue(Screens.waitFor(() -> "13800138001".equals(((TextView) edit.findViewById(R.id.etReceiverPhone)).getText().toString()), 20000));
        // Once the number is recognised the reader closes and hands the phone back to the edit
        // screen.
        assertTrue(reader.isFinishing());
    }

    @Test
    public void eachScreenEventNamesItsOwnScreen() {
        ActivityController<InBoundListActivity> list = Robolectric.buildActivity(InBoundListActivity.class).setup();
        tap(list.get().findViewById(R.id.llAdd));
        // The edit screen opened over the list logs its own events, so the list's later events
        // have to carry the list's own name.
        Screens.launch(shadowOf(list.get()).getNextStartedActivityForResult().intent);
        list.pause().resume();
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Answers");
        // The newest event on the tag must name the list after it comes back to the front.
        assertEquals("CustomEvent{ActivityResume, {name=入库列表}}", events.get(events.size() - 1).msg);
        list.pause().stop().destroy();
        events = ShadowLog.getLogsForTag("Answers");
        // The log text keeps the spelling ActivityDestory.
        assertEquals("CustomEvent{ActivityDestory, {name=入库列表}}", events.get(events.size() - 1).msg);
    }

    @Test
    public void aFailedRowWaitsAndItsReUploadLeavesPendingRowsAlone() {
        // Already waiting at the station, so the server refuses it.
        scanIn("中通快递", "75312349056789");
        Activity list = listScreen();
        tap(list.findViewById(R.id.btnSubmit));
        // The summary gives the counts in this order: successes, then failures.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && dialogMessage().startsWith("0条单号入库成功, 1条单号入库失败"), 10000));
        // Confirming the summary opens the wait list of failed rows, which shows the server's
        // reason.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity wait = Screens.next(5000);
        assertTrue(wait instanceof InBoundWaitActivity);
        assertTrue(shows(wait, "单号已存在"));

        // A new pending row, then the parcel is picked up and the failed row goes up again.
        scanIn("中通快递", "77700016011223");
        // Setting the status on the server's existing parcel lets the same bill be accepted on the
        // next upload.
        parcel("75312349056789", "ZTO").status = "40";
        tap(wait.findViewById(R.id.btnReInBound));
        assertTrue(shows(wait, "共 0 条记录"));
        assertEquals("1条单号入库成功", dialogMessage());
        // The server now holds both the old parcel and the newly uploaded one for the same bill
        // and courier.
        assertEquals(2, AppTestRunner.SERVER.store.parcels.stream().filter(p -> p.billCode.equals("75312349056789") && p.courier.equals("ZTO")).count());
        List<Goods> pending = GoodsRepository.getPending();
        assertEquals(1, pending.size());
        // The re-upload sends only the failed row; the row scanned in meanwhile stays pending
        // without an error.
        assertNull(pending.get(0).errorMsg);
    }

    @Test
    public void waitListSearchesDeletesInDetailAndClears() {
        // The server refuses both codes, so both end up on the wait list.
        scanIn("中通快递", "75312349056789", "73100024034567");
        Activity list = listScreen();
        tap(list.findViewById(R.id.btnSubmit));
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 10000));
        Activity wait = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), InBoundWaitActivity.class));
        assertTrue(shows(wait, "共 2 条记录"));

        // "7310" matches only the second code, leaving one row.
        text(wait, R.id.etSearch, "7310");
        assertTrue(shows(wait, "共 1 条记录"));
        // Clearing the search shows every row again.
        tap(wait.findViewById(R.id.ivClear));
        assertTrue(shows(wait, "共 2 条记录"));

        // The first row is the second code, and its detail screen opens for a result.
        tap(((android.support.v7.widget.RecyclerView) wait.findViewById(R.id.recyclerView)).getChildAt(0));
        ShadowActivity.IntentForResult started = shadowOf(wait).getNextStartedActivityForResult();
        Activity detail = Screens.launch(started.intent);
        assertTrue(shows(detail, "73100024034567"));
        tap(detail.findViewById(R.id.btnDelete));
        assertEquals("是否需要删除此单号？", dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());
        shadowOf(wait).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(shows(wait, "共 1 条记录"));

        tap(wait.findViewById(R.id.btnClear));
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shows(wait, "共 0 条记录"));
        // After clearing, the repository has no cancelled rows and returns null.
        assertNull(GoodsRepository.getCancelled());
    }
}
