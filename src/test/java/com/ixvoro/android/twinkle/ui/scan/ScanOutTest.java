/*
 * Robolectric tests drive the outbound scan screen against the test server's store. Each test
 * resets the store and logs in as station01, and @Before then launches the scan activity into the
 * shared scan field. The tests feed bill codes straight to onBillScanned and check the toasts, the
 * dialogs and the parcel statuses the store holds afterwards under site LL0001.
 */
package com.ixvoro.android.twinkle.ui.scan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixvoro.android.twinkle.AppTestRunner;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.Screens;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.widget.OutBoundSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Scan outbound (BScanActivity type 1): a read code goes to optionalPickup. */
@RunWith(AppTestRunner.class)
public class ScanOutTest {

    private BScanActivity scan;

    /**
     * The reset runs before login, so every test starts from the same store contents. The intent
     * extra type 1 selects the outbound mode.
     */
    @Before
    public void openScanOut() throws Exception {
        AppTestRunner.SERVER.reset();
        Screens.login("邻里驿站", "station01", "Pass1234");
        scan = (BScanActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BScanActivity.class).putExtra("type", 1));
    }

    /**
     * Looks a parcel up by site, bill code and courier code, and returns its status code. The
     * first test passes a null courier for a code that only one parcel carries.
     */
    private String status(String billCode, String courier) {
        return AppTestRunner.SERVER.store.find("LL0001", billCode, courier).status;
    }

    @Test
    public void aCodeIsHandedOverOrChosenAmongSeveralParcels() {
        // A code held by a single parcel goes out at once, with a toast and status 40, the status
        // StatisticsTest counts as picked up.
        scan.onBillScanned("50012345678801");
        assertTrue(Screens.waitFor(() -> "出库成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("40", status("50012345678801", null));

        // This code is carried by two parcels of different couriers, so a choice dialog opens
        // instead of a toast.
        scan.onBillScanned("73100024034567");
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OutBoundSelectDialog, 10000));
        Dialog choose = ShadowDialog.getLatestDialog();
        // A condition that is never true turns waitFor into a 300 ms pause, which lets the dialog
        // lay out its rows before clickText searches them.
        Screens.waitFor(() -> false, 300);
        assertTrue(Screens.clickText(choose.getWindow().getDecorView(), "中通快递"));
        choose.findViewById(R.id.tvOk).performClick();

        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(scan).contains("73100024034567"), 10000));
        // Only the chosen ZTO parcel moves to 40, and the YTO one keeps 30. scanLocked being false
        // afterwards means the screen accepts the next scan.
        assertEquals("40", status("73100024034567", "ZTO"));
        assertEquals("30", status("73100024034567", "YTO"));
        assertFalse(scan.scanLocked);
    }

    /**
     * Builds one Goods row with just a bill code and a courier name, which is enough for the
     * dialog to list it; every other field stays unset.
     */
    private static List<Goods> goods(String billCode) {
        Goods goods = new Goods();
        goods.billCode = billCode;
        goods.expressCompanyName = "中通快递";
        return Collections.singletonList(goods);
    }

    @Test
    public void aChoiceShownAgainStartsWithNoneAndReportsItsCancel() {
        // The listener appends to events in call order, so the final assert checks both which
        // callbacks ran and their order.
        List<String> events = new ArrayList<>();
        OutBoundSelectDialog choose = new OutBoundSelectDialog(scan).setListener(new OutBoundSelectDialog.SelectListener() {
            @Override
            public void onConfirm(Goods goods) {
                events.add(goods.billCode);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // The same dialog object is shown twice. This first time a row is ticked and confirmed,
        // which reports that row's bill code.
        choose.setGoodsList(goods("73100024034567")).show();
        Screens.waitFor(() -> false, 300);
        assertTrue(Screens.clickText(choose.getWindow().getDecorView(), "73100024034567"));
        choose.findViewById(R.id.tvOk).performClick();
        Screens.waitFor(() -> false, 800);

        // Shown again with a new list, no row is selected, so OK only toasts and onConfirm is not
        // called. Cancel then reports exactly once.
        choose.setGoodsList(goods("50012345678801")).show();
        Screens.waitFor(() -> false, 300);
        choose.findViewById(R.id.tvOk).performClick();
        assertEquals("请选择单号", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.tvCancel).performClick();
        Screens.waitFor(() -> false, 800);
        assertEquals(Arrays.asList("73100024034567", "cancel"), events);
    }

    @Test
    public void anUnknownCodeShowsTheServersMessageAndScanningGoesOn() {
        // The store holds no parcel with this code, so the server's reason comes back in an
        // AlertDialog whose message starts with the code.
        scan.onBillScanned("999999999999");

        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("单号【999999999999】出库失败\n未找到待取快件，请核对单号",
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        // Closing the result must leave scanLocked false, so scanning goes on after a failure.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> false, 300);
        assertFalse(scan.scanLocked);
    }
}
