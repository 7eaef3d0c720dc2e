/*
 * Robolectric tests, run with native graphics so the MPAndroidChart bar charts really lay out,
 * cover the statistics tab: the month's day list, the seven-day chart, moving between months, the
 * landscape chart and the per-day detail list. Each test resets the test server. The static
 * helpers recompute the expected rows directly from the store's parcel events, so the asserts
 * follow whatever the store was seeded with. turn drives orientation through a simulated
 * accelerometer and must run once before the app looks for the sensor. Joda's DateTimeUtils offset
 * moves the app's clock past the five-minute age after which the month is loaded again.
 */
package com.ixvoro.android.twinkle.ui.statistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.ixvoro.android.twinkle.AppTestRunner;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.Screens;
import com.ixvoro.android.twinkle.model.response.DailyOperateDetailsResModel;
import com.ixvoro.android.twinkle.model.response.MonthOperateResModel.MonthDetails;
import com.ixvoro.android.twinkle.ui.main.MainActivity;
import com.ixvoro.android.twinkle.ui.statistics.detail.StatisticsDetailActivity;
import com.ixvoro.android.twinkle.ui.statistics.horizonal.BarChartHorizonalActivity;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;
import com.ixvoro.android.twinkle.widget.recycler.BindingAdapter;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

    @Before
    public void resetServer() throws Exception {
        AppTestRunner.SERVER.reset();
    }

    /** Logs in as station01 and shows the statistics tab once its month has loaded. */
    static View statisticsTab() {
        MainActivity main = (MainActivity) Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        main.selectTab(2);
        // The fragment is found by its tag only after the tab's transaction has run; calling
        // getView earlier would find nothing.
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("StatisticsFragment") != null, 5000);
        View tab = main.getSupportFragmentManager().findFragmentByTag("StatisticsFragment").getView();
        // Waiting for the first rows means callers always get a tab whose month has loaded, never
        // an empty list.
        Screens.waitFor(() -> !adapter(tab).items.isEmpty(), 10000);
        return tab;
    }

    /**
     * items holds MonthDetails rows newest day first, which is why shown reverses them.
     */
    static BindingAdapter adapter(View tab) {
        return (BindingAdapter) ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** "day stored/picked up" for each day of the month up to last, counted off the stand-in's parcel history. */
    static List<String> standIn(YearMonth month, LocalDate last) {
        List<String> days = new ArrayList<>();
        // Both ends are inclusive: from the 1st through last, so a month whose last is the 5th
        // yields five rows.
        for (LocalDate d = month.atDay(1); !d.isAfter(last); d = d.plusDays(1)) {
            int stored = 0, picked = 0;
            for (Store.Parcel p : AppTestRunner.SERVER.store.parcels("LL0001")) {
                // s and k are per-parcel flags, so a parcel with two status-30 events on one day
                // still counts once. A parcel stored and picked up on the same day adds 1 to both
                // counts.
                boolean s = false, k = false;
                for (Store.Event e : p.events) {
                    // Event times are epoch milliseconds turned into dates in the JVM default
                    // zone, the same zone LocalDate.now uses in these tests.
                    boolean on = Instant.ofEpochMilli(e.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(d);
                    s |= on && "30".equals(e.status);
                    k |= on && "40".equals(e.status);
                }
                stored += s ? 1 : 0;
                picked += k ? 1 : 0;
            }
            // Each row is the ISO date, a space and stored/picked, for example 3/1 for three
            // stored and one picked up. The chart check splits on the space and the slash.
            days.add(d + " " + stored + "/" + picked);
        }
        return days;
    }

    /** The list's rows as standIn gives them, oldest day first. */
    static List<String> shown(View tab) {
        List<String> days = new ArrayList<>();
        for (Object o : adapter(tab).items) {
            MonthDetails m = (MonthDetails) o;
            // Inserting at index 0 reverses the adapter's newest-first order, so the result lines
            // up with standIn.
            days.add(0, m.dayStr + " " + m.storeCount + "/" + m.pickupCount);
        }
        return days;
    }

    /** Count parcels stored now at station01's site, as the inbound upload does. */
    static void storeParcels(int count) {
        Map<String, String> form = new HashMap<>();
        StringBuilder bills = new StringBuilder();
        // Bill codes are the fixed prefix followed by the index, so 11 parcels get suffixes 0 to
        // 10. The first item opens the JSON array, so count must be at least 1; with 0 the list is
        // a lone ].
        for (int i = 0; i < count; i++) {
            bills.append(i == 0 ? "[" : ",").append("{\"billCode\":\"5000000000000").append(i)
                    .append("\",\"expressCompanyCode\":\"BEST\",\"receiverPhone\":\"13800000000\"}");
        }
        form.put("billCodeList", bills + "]");
        try {
            // The form goes straight to the store's express/storeGoods handler as the station01
            // account, not through the app. An IOException fails the test as
            // IllegalStateException.
            AppTestRunner.SERVER.store.call("express/storeGoods", form, AppTestRunner.SERVER.store.account("邻里驿站", "station01"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bill codes of the stand-in's parcels with any change on that day. */
    static TreeSet<String> parcelsOn(LocalDate day) {
        // The TreeSet drops a bill code repeated by several events on the same day and sorts the
        // codes, so comparing it with listed ignores order.
        TreeSet<String> bills = new TreeSet<>();
        for (Store.Parcel p : AppTestRunner.SERVER.store.parcels("LL0001")) {
            for (Store.Event e : p.events) {
                if (Instant.ofEpochMilli(e.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                    bills.add(p.billCode);
                }
            }
        }
        return bills;
    }

    /**
     * Collects the detail rows' bill codes into a TreeSet, so comparing with parcelsOn ignores row
     * order and repeated rows.
     */
    static TreeSet<String> listed(BindingAdapter adapter) {
        TreeSet<String> bills = new TreeSet<>();
        for (Object o : adapter.items) {
            bills.add(((DailyOperateDetailsResModel.Details) o).billCode);
        }
        return bills;
    }

    /**
     * Reads the BindingAdapter from BestRecyclerView's private adapter field by reflection. If the
     * field is missing or unreadable, the test fails with IllegalStateException.
     */
    static BindingAdapter detailAdapter(Activity detail) {
        try {
            Field field = BestRecyclerView.class.getDeclaredField("adapter");
            field.setAccessible(true);
            return (BindingAdapter) field.get(detail.findViewById(R.id.recyclerView));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Created on the first turn and reused afterwards, so every later event comes from the sensor
     * the app registered with.
     */
    private Sensor accelerometer;

    /**
     * The phone held upright (portrait) or turned on its side (landscape), as the accelerometer
     * reports it; the first call, before the app looks for the sensor, also fits the sensor.
     */
    void turn(boolean landscape) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        if (accelerometer == null) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(manager).addSensor(accelerometer);
        }
        // Landscape puts gravity along x (9.8, 0, 0). Portrait puts it mostly along y with a
        // slight negative x (-0.5, 9.8, 0).
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(System.nanoTime()).setValues(landscape ? new float[]{9.8f, 0f, 0f} : new float[]{-0.5f, 9.8f, 0f}).build());
        Screens.waitFor(() -> true, 100);
    }

    /**
     * Acts on whichever dialog was shown last, so it must follow the click that opened a
     * DatePickerDialog. The picker counts months from 0, hence getMonthValue() - 1.
     */
    static void pick(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void monthListsItsDaysChartsTheLastSevenAndMovesBetweenMonths() {
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today);
        View tab = statisticsTab();
        TextView tvMonth = tab.findViewById(R.id.tvMonth);

        // The list: every day up to today, newest first, with the stand-in's counts.
        List<String> expected = standIn(month, today);
        assertEquals(expected, shown(tab));
        assertEquals(month.toString(), tvMonth.getText().toString());

        // The chart: the last seven of those days (padded with empty bars at a month's start).
        BarChart chart = tab.findViewById(R.id.barChart);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        assertEquals(7, bars.getEntryCount());
        // first is the index of the oldest charted day. With 12 days listed it is 5, so the bars
        // show days 6 to 12. With 4 days it is 0, and bars 4 to 6 are empty padding.
        int first = Math.max(0, expected.size() - 7);
        for (int i = 0; i < 7; i++) {
            String label = chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis());
            if (first + i < expected.size()) {
                String[] day = expected.get(first + i).split("[ /]");
                // The label is the day as MM/dd: substring(5) drops the year and its dash, and the
                // other dash becomes a slash. A bar's height is that day's stored count, day[1].
                assertEquals(day[0].substring(5).replace('-', '/'), label);
                assertEquals(Float.parseFloat(day[1]), bars.getEntryForIndex(i).getY(), 0f);
            } else {
                assertEquals("", label);
                assertEquals(0f, bars.getEntryForIndex(i).getY(), 0f);
            }
        }

        // Past the current month is refused.
        tab.findViewById(R.id.ivSelectNext).performClick();
        assertEquals("已选择到最新月份", ShadowToast.getTextOfLatestToast());
        assertEquals(month.toString(), tvMonth.getText().toString());

        // The previous month: all its days.
        YearMonth previous = month.minusMonths(1);
        tab.findViewById(R.id.ivSelectPrevious).performClick();
        List<String> previousDays = standIn(previous, previous.atEndOfMonth());
        // The wait's result is deliberately not asserted; the assertEquals calls after it report
        // the mismatch if the list never arrives.
        Screens.waitFor(() -> shown(tab).equals(previousDays), 10000);
        assertEquals(previous.toString(), tvMonth.getText().toString());
        assertEquals(previousDays, shown(tab));

        // The picker brings the current month back.
        tvMonth.performClick();
        pick(today);
        Screens.waitFor(() -> shown(tab).equals(expected), 10000);
        assertEquals(month.toString(), tvMonth.getText().toString());
        assertEquals(expected, shown(tab));

        // A parcel stored now shows only once the month is over five minutes old on coming back.
        storeParcels(1);
        // The tab's context is the MainActivity that holds it. Leaving for tab 0 and coming back
        // to tab 2 is what makes the tab decide whether to reload.
        MainActivity main = (MainActivity) tab.getContext();
        main.selectTab(0);
        main.selectTab(2);
        // A full second would let a reload finish, so an unchanged list shows that the already
        // loaded month was reused.
        Screens.waitFor(() -> false, 1000);
        assertEquals(expected, shown(tab));
        // 5*60*1000 + 1000 is 301000 ms, five minutes and one second, which moves only Joda's
        // clock. LocalDate.now, and so today and expected, stay the same.
        DateTimeUtils.setCurrentMillisOffset(5 * 60 * 1000 + 1000);
        main.selectTab(0);
        main.selectTab(2);
        Screens.waitFor(() -> !shown(tab).equals(expected), 10000);
        assertEquals(standIn(month, today), shown(tab));
    }

    @Test
    public void landscapeChartOpensByButtonOrTurningOnlyWithDataAndClosesTurningBack() {
        // This first turn comes before launch so the app finds an accelerometer, and the phone
        // starts upright.
        turn(false);
        // The month fails to load: no data, no landscape.
        MainActivity main = (MainActivity) Screens.launch(Screens.login("邻里驿站", "station01", "Pass1234"));
        Store store = AppTestRunner.SERVER.store;
        // With the store set to null the month load fails, as the wait for vError expects. The
        // store is restored before anything else is asked of the server.
        AppTestRunner.SERVER.store = null;
        main.selectTab(2);
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("StatisticsFragment") != null, 5000);
        View tab = main.getSupportFragmentManager().findFragmentByTag("StatisticsFragment").getView();
        Screens.waitFor(() -> tab.findViewById(R.id.vError) != null, 10000);
        AppTestRunner.SERVER.store = store;
        // The note dialog's checkbox is left unticked here, so the note appears again on the next
        // press.
        tab.findViewById(R.id.ivHorizon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No activity starts within 500 ms, because there is no data to chart.
        assertNull(Screens.next(500));
        assertEquals("暂无数据，无法横屏查看", ShadowToast.getTextOfLatestToast());

        // Retried, the button's note ticked "don't show again": the landscape chart of the month.
        tab.findViewById(R.id.vError).performClick();
        Screens.waitFor(() -> !adapter(tab).items.isEmpty(), 10000);
        tab.findViewById(R.id.ivHorizon).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) note.findViewById(R.id.checkBox)).setChecked(true);
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity land = Screens.next(3000);
        assertTrue(land instanceof BarChartHorizonalActivity);
        assertTrue(Screens.visibleTexts(land).contains(YearMonth.now().toString()));
        BarChart chart = land.findViewById(R.id.horizonal_barChart);
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        List<String> days = shown(tab);
        // The landscape chart always has at least ten bars; a month with fewer listed days is
        // padded to ten. Bar i is the i-th listed day, oldest first.
        assertEquals(Math.max(10, days.size()), bars.getEntryCount());
        for (int i = 0; i < days.size(); i++) {
            assertEquals(Float.parseFloat(days.get(i).split("[ /]")[1]), bars.getEntryForIndex(i).getY(), 0f);
        }

        // Turning the phone back closes it; turning it again opens it, as does the button, now without the note.
        turn(true);
        // Turning to landscape while the chart is already open leaves it open. Portrait finishes
        // it, and landscape again from the tab opens a new one.
        assertFalse(land.isFinishing());
        turn(false);
        assertTrue(land.isFinishing());
        turn(true);
        assertTrue(Screens.next(3000) instanceof BarChartHorizonalActivity);
        tab.findViewById(R.id.ivHorizon).performClick();
        assertTrue(Screens.next(3000) instanceof BarChartHorizonalActivity);
        // Exactly two notes were shown, the unticked one and the ticked one, so the last button
        // press opened the chart without a third.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void aMonthArrivingWhileAnotherTabShowsLeavesTurningAloneUntilTheTabIsBack() {
        // Registers the sensor before login and starts upright, so the later turns are real
        // changes.
        turn(false);
        View tab = statisticsTab();
        MainActivity main = (MainActivity) tab.getContext();
        // The previous month asked for, and Home opened before it comes.
        tab.findViewById(R.id.ivSelectPrevious).performClick();
        // executePendingTransactions makes Home replace the tab at once, before the previous
        // month's data arrives.
        main.selectTab(0);
        main.getSupportFragmentManager().executePendingTransactions();
        YearMonth previous = YearMonth.now().minusMonths(1);
        List<String> previousDays = standIn(previous, previous.atEndOfMonth());
        // The list still fills while the tab is hidden, yet a turn to landscape opens nothing
        // then.
        assertTrue(Screens.waitFor(() -> shown(tab).equals(previousDays), 10000));
        turn(false);
        turn(true);
        assertNull(Screens.next(500));

        // Back on the tab, portrait then landscape is again a real change, and this time the chart
        // opens.
        main.selectTab(2);
        main.getSupportFragmentManager().executePendingTransactions();
        turn(false);
        turn(true);
        assertTrue(Screens.next(3000) instanceof BarChartHorizonalActivity);
    }

    @Test
    public void landscapeChartWithoutDataShowsItsNoDataChart() {
        // The activity is given only a title extra, so its chart has no data set and getData stays
        // null.
        Activity land = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BarChartHorizonalActivity.class)
                .putExtra("title", YearMonth.now().toString()));
        assertNull(((BarChart) land.findViewById(R.id.horizonal_barChart)).getData());
    }

    @Test
    public void aDayListsThatDaysParcelsByPageAndThePickerChangesTheDay() {
        // Eleven parcels stored today make today's detail list longer than one page of ten.
        storeParcels(11);
        View tab = statisticsTab();
        RecyclerView days = tab.findViewById(R.id.recyclerView);
        // The top row is the newest day, today, because the day list runs newest first.
        days.getChildAt(0).performClick();
        Activity detail = Screens.next(3000);
        assertTrue(detail instanceof StatisticsDetailActivity);
        BindingAdapter adapter = detailAdapter(detail);
        LocalDate today = LocalDate.now();

        // Today's parcels, ten a page: the first page, then the rest on scrolling to its end.
        Screens.waitFor(() -> adapter.items.size() == 10, 10000);
        // The total counts every parcel with any event today, more than the ten rows loaded so
        // far.
        TextView total = detail.findViewById(R.id.tvTotalRecords);
        assertEquals("共 " + parcelsOn(today).size() + " 条记录", total.getText().toString());
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Scrolling to the last loaded row makes the detail list fetch its next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.waitFor(() -> adapter.items.size() > 10, 10000);
        assertEquals(parcelsOn(today), listed(adapter));

        // Another day picked.
        LocalDate day = today.minusDays(3);
        ((TextView) detail.findViewById(R.id.tvSelectDate)).performClick();
        pick(day);
        // Both sides are sets of bill codes, so the wait ignores the order of the rows.
        Screens.waitFor(() -> listed(adapter).equals(parcelsOn(day)), 10000);
        assertEquals(parcelsOn(day), listed(adapter));
        assertEquals(day.toString(), ((TextView) detail.findViewById(R.id.tvSelectDate)).getText().toString());
    }
}
