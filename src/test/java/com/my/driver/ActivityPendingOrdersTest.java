package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.stub.DispatchServer;
import com.my.driver.util.CounterBroadCastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPendingOrdersTest {
    private DeliveryApplication app;
    private DispatchServer server;
    private ActivityController<ActivityPendingOrders> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        // On shift, as the shift start leaves it, so the screen's shift check keeps it running.
        String shiftId = app.getService().beginShift(StandIn.DRIVER_ID).toBlocking().first().shift_id;
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("shif_id", shiftId).apply();
        controller = Robolectric.buildActivity(ActivityPendingOrders.class).setup();
        list = controller.get().findViewById(R.id.order_list);
        StandIn.await(() -> list.getAdapter().getItemCount() == 3);
    }

    @After
    public void tearDown() {
        controller.pause().stop();
        server.stop();
    }

    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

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
        ActivityPendingOrders activity = controller.get();
        assertEquals("#HE-10101", text(row(0), R.id.tv_order_number));
        assertEquals("Luigi's Pizzeria", text(row(0), R.id.tv_pick_up_name));
        assertEquals("Maria Lopez", text(row(0), R.id.tv_destination_name));
        assertEquals("3", activity.pending_order_main.getText().toString());
        assertEquals("(3)", activity.pending_orders_number.getText().toString());

        row(0).findViewById(R.id.tv_accept).performClick();
        StandIn.await(() -> list.getAdapter().getItemCount() == 2
                && "(4)".equals(activity.current_orders_number.getText().toString()));
        assertTrue(server.assignedIds(StandIn.DRIVER_ID).contains(101L));
        assertEquals(Arrays.asList(102L, 103L), server.offeredIds(StandIn.DRIVER_ID));
        assertEquals("2", activity.pending_order_main.getText().toString());
        assertEquals("(2)", activity.pending_orders_number.getText().toString());
        assertEquals(2, lastPendingBroadcast());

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
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(0).findViewById(R.id.tv_accept).performClick();
        row(0).findViewById(R.id.tv_reject).performClick();
        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(101L, 102L, 103L), server.offeredIds(StandIn.DRIVER_ID));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop();
        row(0).findViewById(R.id.tv_accept).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.label_other_carrier_accepted),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
