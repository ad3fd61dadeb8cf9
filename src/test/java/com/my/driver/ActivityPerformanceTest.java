/*
 * Checks that each period tab of the performance screen shows the right figures, using dated shift
 * data from the StandIn server. The default time zone is moved so the current UTC hour reads as
 * noon, and it is restored with the locale after each test. figures joins the visible texts of the
 * hours, minutes, average, deliveries and earnings views into one string. A tab click first blanks
 * the deliveries text and then waits for it to refill, which marks that tab's fetch as done. Other
 * tests cover the no-network toast, hidden earnings and the drawer's logout confirmation.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.my.driver.data.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityPerformanceTest extends StandInTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private ActivityPerformance activity;

    @Before
    @Override
    public void startStandIn() throws Exception {
        // Noon on the clock of the app and the stand-in, so the data's shifts (hours ago) lie
        // whole within their day; set before the stand-in dates its data.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        super.startStandIn();
        activity = open(ActivityPerformance.class);
        // Two deliveries is the today tab's figure, so this wait marks the screen's first load as
        // done.
        StandIn.await(() -> "2".equals(activity.text_deliveries.getText().toString()));
    }

    @After
    public void tearDown() {
        // The tests change process-wide defaults, so they are put back to keep later tests in the
        // same JVM on the original zone and locale.
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private String shown(TextView view) {
        // A hidden view reads as "-", so an assert also fails when the screen hides a figure
        // instead of filling it.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** Hours and minutes worked, average hours and minutes, deliveries, earnings. */
    private String figures() {
        // The earnings text and the decimal text are joined with no gap, so "13" and ".50" read as
        // 13.50.
        return shown(activity.tvHoursWorked) + "h" + shown(activity.tvMinWorked) + " " + shown(activity.tvAvgDeliveryTime)
                + "h" + shown(activity.tvAvgDeliveryTimeMinValue) + " " + shown(activity.text_deliveries) + " "
                + shown(activity.text_earn) + shown(activity.tvDecimal);
    }

    private String figuresAfterClicking(TextView tab) throws Exception {
        // Blanking the text first makes the wait end only when the clicked tab has written its own
        // count, not on the value left by the previous tab.
        activity.text_deliveries.setText("");
        tab.performClick();
        StandIn.await(() -> activity.text_deliveries.length() > 0);
        return figures();
    }

    @Test
    public void tabsShowTheTimeWorkedDeliveriesAndEarningsOfTheirPeriod() throws Exception {
        assertEquals("3h40 1h50 2 13.50", figures());
        assertEquals("5h0 2h30 2 11.00", figuresAfterClicking(activity.last_week));
        assertEquals("3h40 1h50 2 13.50", figuresAfterClicking(activity.today));
        // Yesterday counts in the week and the month unless today begins them. Weeks begin here on
        // Saturday (7), a later day number than any other day's.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-sat"));
        Calendar now = Calendar.getInstance();
        // Yesterday adds 5h00 and 2 deliveries worth 11.00: 3h40 + 5h00 = 8h40, 2 + 2 = 4
        // deliveries and 13.50 + 11.00 = 24.50. The average is 8h40 / 4 = 2h10.
        String withYesterday = "8h40 2h10 4 24.50", todayOnly = "3h40 1h50 2 13.50";
        // The week tab shows today alone only on the first day of the week, which is Saturday
        // under this locale.
        assertEquals(now.get(Calendar.DAY_OF_WEEK) != now.getFirstDayOfWeek() ? withYesterday : todayOnly,
                figuresAfterClicking(activity.this_week));
        assertEquals(now.get(Calendar.DAY_OF_MONTH) > 1 ? withYesterday : todayOnly, figuresAfterClicking(activity.this_month));
    }

    @Test
    public void aPauseWithoutAStopLeavesNoSecondScreenNorTimer() throws Exception {
        pauseWithoutAStop(ActivityPerformance.class);
    }

    @Test
    public void withoutNetworkATabOnlySaysSoAndHiddenEarningsReadNotAvailable() throws Exception {
        network(false);
        activity.text_deliveries.setText("");
        activity.last_week.performClick();
        StandIn.await(() -> true);
        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        // The deliveries text stays blank, which shows the tab wrote nothing without a network.
        assertEquals("", activity.text_deliveries.getText().toString());

        network(true);
        // With show_driver_earning set to false, the earnings view reads N/A instead of an amount.
        prefs.edit().putBoolean("show_driver_earning", false).apply();
        figuresAfterClicking(activity.last_week);
        assertEquals("N/A", activity.text_earn.getText().toString());
    }

    @Test
    public void offShiftTheDrawerLogsOutAfterConfirming() throws Exception {
        // No shift was started in this test, so the drawer button reads as logout and the
        // current-order item is hidden.
        assertEquals(app.getString(R.string.menu_logout), activity.but_end_shift.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.clCurrentOrder).getVisibility());

        activity.findViewById(R.id.clLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Alex Rider, do you want to log out?", dialogText());
        // Cancel closes the dialog and keeps the single account of the app's type in
        // AccountManager.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);

        activity.findViewById(R.id.clLogout).performClick();
        // Confirming removes the account and clears the driver from DataSource. It then starts
        // LoginActivity with CLEAR_TASK, so back cannot return to this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
        assertNull(DataSource.getInstance().getDriver());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
