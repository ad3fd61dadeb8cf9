package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingMapActivityTest {
    private DeliveryApplication app;
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        String shiftId = app.getService().beginShift(StandIn.DRIVER_ID).toBlocking().first().shift_id;
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("shif_id", shiftId).apply();
    }

    @After
    public void tearDown() {
        if (OrderTrackingMapActivity.myTimer != null) {
            OrderTrackingMapActivity.myTimer.cancel();
        }
        server.stop();
    }

    @Test
    public void routeItemOpensTheMapWithTheCurrentOrders() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DeliveryListActivity list = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        StandIn.await(() -> ((RecyclerView) list.findViewById(R.id.order_list)).getAdapter().getItemCount() == 3);
        Menu menu = ((Toolbar) list.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_route).isVisible());

        // Login stores the company's routing setting; the stand-in's company routes.
        prefs.edit().putBoolean("routing", true).apply();
        list.invalidateOptionsMenu();
        StandIn.await(() -> menu.findItem(R.id.menu_route).isVisible());
        menu.performIdentifierAction(R.id.menu_route, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderTrackingMapActivity.class.getName(), opened.getComponent().getClassName());

        // The map takes its orders from the answer it is handed, not from what the list loaded.
        StandIn.signIn(app);
        OrderTrackingMapActivity map = Robolectric.buildActivity(OrderTrackingMapActivity.class, opened).setup().get();
        List<Long> ids = new ArrayList<>();
        for (Delivery d : DataSource.getInstance().getDriver().getDeliveries()) {
            ids.add(d.id);
        }
        assertEquals(server.assignedIds(StandIn.DRIVER_ID), ids);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(map.findViewById(R.id.bottom_sheet)).getState());
        View bar = map.getSupportActionBar().getCustomView();
        assertEquals(app.getString(R.string.map_beta), ((TextView) bar.findViewById(R.id.textView_actionbar_title)).getText().toString());
        bar.findViewById(R.id.btn_slide).performClick();
        assertTrue(map.isFinishing());
    }
}
