/*
 * Drives the pending-orders screen under Robolectric against the StandIn server. setUp starts a
 * shift, opens the screen and waits until its list holds three offers, so every test begins from
 * the same loaded list. The tests click accept and reject on list rows. They then check the
 * server's offered and assigned order ids, the counters on screen and the count in the newest
 * pending broadcast. One test also covers the screen with no network and with the server stopped.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.util.CounterBroadCastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ActivityPendingOrdersTest extends StandInTest {
    private ActivityPendingOrders activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // On shift, as the shift start leaves it, so the screen's shift check keeps it running.
        StandIn.beginShift(app);
        activity = open(ActivityPendingOrders.class);
        list = activity.findViewById(R.id.order_list);
        // Three rows mean the screen's first fetch of offers has finished, so the tests can index
        // rows 0 to 2 without racing the load.
        StandIn.await(() -> list.getAdapter().getItemCount() == 3);
    }

    private View row(int position) {
        return row(list, position);
    }

    /**
     * Scans the app's sent broadcasts from newest to oldest. It returns the pending extra of the
     * newest counter broadcast whose type extra is pending, or -1 when there is none, so a missing
     * broadcast fails the asserts of 2 and 1.
     */
    private int lastPendingBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            if (CounterBroadCastReceiver.ACTION_LOCATION_BROADCAST.equals(intent.getAction())
                    && "pending".equals(intent.getStringExtra("type"))) return intent.getIntExtra("pending", -1);
        }
        return -1;
    }

    @Test
    public void offersAreListedAndAcceptOrRejectMovesThemWithTheCounts() throws Exception {
        assertEquals("#HE-10101", text(row(0), R.id.tv_order_number));
        assertEquals("Luigi's Pizzeria", text(row(0), R.id.tv_pick_up_name));
        assertEquals("Maria Lopez", text(row(0), R.id.tv_destination_name));
        assertEquals("3", activity.pending_order_main.getText().toString());
        assertEquals("(3)", activity.pending_orders_number.getText().toString());

        // The wait ends only when the list has dropped to two rows and the current-orders label
        // reads (4). The server's id lists are checked only after that, once the accept has gone
        // through.
        row(0).findViewById(R.id.tv_accept).performClick();
        StandIn.await(() -> list.getAdapter().getItemCount() == 2
                && "(4)".equals(activity.current_orders_number.getText().toString()));
        assertTrue(server.assignedIds(StandIn.DRIVER_ID).contains(101L));
        assertEquals(Arrays.asList(102L, 103L), server.offeredIds(StandIn.DRIVER_ID));
        assertEquals("2", activity.pending_order_main.getText().toString());
        assertEquals("(2)", activity.pending_orders_number.getText().toString());
        assertEquals(2, lastPendingBroadcast());

        // After the accept, row 0 holds offer 102. Rejecting it leaves only 103 offered and does
        // not assign 102, so a reject removes an offer without taking it.
        row(0).findViewById(R.id.tv_reject).performClick();
        StandIn.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(103L), server.offeredIds(StandIn.DRIVER_ID));
        assertFalse(server.assignedIds(StandIn.DRIVER_ID).contains(102L));
        assertEquals("#HE-10103", text(row(0), R.id.tv_order_number));
        assertEquals("1", activity.pending_order_main.getText().toString());
        assertEquals(1, lastPendingBroadcast());
    }

    @Test
    public void withoutNetworkNothingIsSentAndAFailedAcceptSaysAnotherDriverTookIt() throws Exception {
        // With the network off, both clicks only toast the no-internet message, and the server
        // still offers all three ids.
        network(false);
        row(0).findViewById(R.id.tv_accept).performClick();
        row(0).findViewById(R.id.tv_reject).performClick();
        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(101L, 102L, 103L), server.offeredIds(StandIn.DRIVER_ID));

        network(true);
        // With the network on but the server stopped, the accept call fails. The screen reports
        // this as another carrier having taken the order and keeps all three rows.
        server.stop();
        row(0).findViewById(R.id.tv_accept).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.label_other_carrier_accepted), dialogText());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aPauseWithoutAStopLeavesNoSecondScreenNorTimer() throws Exception {
        pauseWithoutAStop(ActivityPendingOrders.class);
    }
}
