/*
 * Robolectric tests for the finished-orders list and the detail screen a row opens. Setup starts a
 * shift and waits until the today tab reports two orders. After that, the tests check the rows on
 * both tabs, every field OrderActivityFinishedOrders fills for yesterday's first order, and the
 * effect of the company flags on its amounts. They also check the empty instruction, the hidden
 * add-on and divider lines, and that an id in neither list closes the detail screen. A
 * pause-without-stop case goes through a helper from the base class.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitFinshedOrdersTest extends StandInTest {
    private ActivitFinshedOrders activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StandIn.beginShift(app);
        prefs.edit().putString("currency_symbol", "$").apply();
        // selected is static, so it is set before each open rather than carried over from an
        // earlier test.
        ActivitFinshedOrders.selected = 1;
        activity = open(ActivitFinshedOrders.class);
        list = activity.findViewById(R.id.order_list);
        // The list loads asynchronously; the tab title changing to the count is the point where
        // the rows exist.
        StandIn.await(() -> "Today (2)".equals(activity.today.getText().toString()));
    }

    private View row(int position) {
        return row(list, position);
    }

    /** Taps the row and opens the screen it starts. */
    private Activity openRow(int position) {
        row(position).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivityFinishedOrders.class.getName(), started.getComponent().getClassName());
        // The detail screen is built from the captured intent, since Robolectric only records the
        // start and does not launch the screen.
        return Robolectric.buildActivity(OrderActivityFinishedOrders.class, started).setup().get();
    }

    @Test
    public void tabsListTodaysAndYesterdaysOrdersAndARowOpensItsDetails() throws Exception {
        assertEquals("Yesterday (2)", activity.yesterday.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#HE-10301", text(row(0), R.id.order_number));
        assertEquals("#HE-10302", text(row(1), R.id.order_number));
        assertEquals("Luigi's Pizzeria", text(row(0), R.id.order_pickup_name));
        // Times are checked by pattern only, because they depend on the local time zone.
        assertTrue(text(row(0), R.id.tv_pick_up_time).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(row(0), R.id.tv_destination_time).matches("\\d\\d:\\d\\d [AP]M"));

        activity.yesterday.performClick();
        assertEquals("#HE-10401", text(row(0), R.id.order_number));
        assertEquals("#HE-10402", text(row(1), R.id.order_number));

        // After the tab switch, row 0 is a yesterday order, so the detail screen finds it through
        // its second lookup.
        Activity detail = openRow(0);
        assertEquals("Green Bowl", text(detail.getWindow().getDecorView(), R.id.order_pickup_name));
        View screen = detail.getWindow().getDecorView();
        assertEquals("230 Fillmore St", text(screen, R.id.order_pickup_address));
        assertEquals("+1 415 555 0123", text(screen, R.id.order_pickup_number));
        assertEquals("Tom Becker", text(screen, R.id.order_dropoff_name));
        assertEquals("55 Dolores St", text(screen, R.id.order_dropoff_address));
        assertEquals("+1 415 555 0388", text(screen, R.id.order_dropoff_number));
        assertEquals("Knock, baby sleeping.", text(screen, R.id.order_ins_detail));
        // Checked against the "MMMM dd, hh:mm aa" shape, since the converted time depends on the
        // zone.
        assertTrue(text(screen, R.id.order_place_time).matches("\\w+ \\d\\d, \\d\\d:\\d\\d [AP]M"));
        // order_amount carries the tax.
        assertEquals("$1.50", text(screen, R.id.order_amount));
        assertEquals("$3.50", text(screen, R.id.delivery_fee));
        assertEquals("$3.00", text(screen, R.id.tip_amount));
        assertEquals("$0.00", text(screen, R.id.discount_amount));
        assertEquals("$26.50", text(screen, R.id.total_paid));
        LinearLayout items = screen.findViewById(R.id.list_layout);
        assertEquals(2, items.getChildCount());
        assertEquals("x 1   Poke Bowl", text(items.getChildAt(0), R.id.textView_name).replace('\u00a0', ' '));
        assertEquals("$14.50", text(items.getChildAt(0), R.id.textView_ammount));
        assertEquals("Salmon", text(items.getChildAt(0), R.id.textView_des));
        assertEquals("+ Seaweed salad", text(items.getChildAt(0), R.id.textView_add_on));
        // This order has no thumbnail, so the image area keeps the layout's hidden state.
        assertEquals(View.GONE, screen.findViewById(R.id.relative_order_image).getVisibility());
    }

    @Test
    public void aPauseWithoutAStopLeavesNoSecondScreenNorTimer() throws Exception {
        pauseWithoutAStop(ActivitFinshedOrders.class);
    }

    @Test
    public void detailsHideAnEmptyInstructionAndTheAmountsTheCompanyHides() throws Exception {
        // Set before opening, because the detail screen reads the flags only in onCreate; the tip
        // then shows 0.00 and the total "N/A".
        prefs.edit().putBoolean("show_total_amount", false).putBoolean("show_cash_tips", false).apply();
        View screen = openRow(1).getWindow().getDecorView();
        assertEquals("Noah Brown", text(screen, R.id.order_dropoff_name));
        // An empty instruction hides the whole card, not just its text.
        assertEquals(View.GONE, screen.findViewById(R.id.cvDeliveryInstruction).getVisibility());
        assertEquals("$0.00", text(screen, R.id.tip_amount));
        assertEquals("N/A", text(screen, R.id.total_paid));
        LinearLayout items = screen.findViewById(R.id.list_layout);
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.textView_add_on).getVisibility());
        // The last item row has no add-ons to show and drops its divider.
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.view_item).getVisibility());

        // 999 is in neither day's list, so onCreate finishes the screen before filling anything.
        Intent unknown = new Intent(app, OrderActivityFinishedOrders.class).putExtra(OrderActivity.EXTRA_DELIVERY_ID, 999L);
        assertTrue(Robolectric.buildActivity(OrderActivityFinishedOrders.class, unknown).setup().get().isFinishing());
    }
}
