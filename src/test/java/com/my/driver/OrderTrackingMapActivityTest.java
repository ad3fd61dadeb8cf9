package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class OrderTrackingMapActivityTest extends StandInTest {

    @Before
    public void setUp() {
        StandIn.beginShift(app);
    }

    @Test
    public void routeItemOpensTheMapWithTheCurrentOrders() throws Exception {
        DeliveryListActivity list = open(DeliveryListActivity.class);
        StandIn.await(() -> ((RecyclerView) list.findViewById(R.id.order_list)).getAdapter().getItemCount() == 3);
        // The menu is read from the app-compat action bar toolbar, where the list's items live.
        Menu menu = ((Toolbar) list.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Hidden while routing is unset.
        assertFalse(menu.findItem(R.id.menu_route).isVisible());

        // Login stores the company's routing setting; the stand-in's company routes.
        prefs.edit().putBoolean("routing", true).apply();
        // Rebuilds the menu from the new preference; the await lets the posted rebuild run on the
        // main looper.
        list.invalidateOptionsMenu();
        StandIn.await(() -> menu.findItem(R.id.menu_route).isVisible());
        // Runs the item's action as a tap would, with flags 0.
        menu.performIdentifierAction(R.id.menu_route, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderTrackingMapActivity.class.getName(), opened.getComponent().getClassName());

        // The map takes its orders from the answer it is handed, not from what the list loaded.
        StandIn.signIn(app);
        // The map is built from the intent the menu item started, so it gets that intent's extras.
        OrderTrackingMapActivity map = Robolectric.buildActivity(OrderTrackingMapActivity.class, opened).setup().get();
        List<Long> ids = new ArrayList<>();
        // Reads the orders the map holds from the DataSource singleton's driver.
        for (Delivery d : DataSource.getInstance().getDriver().getDeliveries()) {
            ids.add(d.id);
        }
        // List equality checks both the ids and their order.
        assertEquals(server.assignedIds(StandIn.DRIVER_ID), ids);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(map.findViewById(R.id.bottom_sheet)).getState());
        View bar = map.getSupportActionBar().getCustomView();
        assertEquals(app.getString(R.string.map_beta), text(bar, R.id.textView_actionbar_title));
        // The slide button in the custom bar finishes the map.
        bar.findViewById(R.id.btn_slide).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void theMapStartsOnceAndAPauseWithoutAStopLeavesNoSecondScreen() {
        List<Activity> started = new ArrayList<>();
        // Only onActivityStarted records anything; the other callbacks exist to satisfy the
        // interface.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { started.add(activity); }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // Built with no intent and without open().
        ActivityController<OrderTrackingMapActivity> map = Robolectric.buildActivity(OrderTrackingMapActivity.class).setup();
        // Setup starts the map exactly once.
        assertEquals(1, started.size());
        map.pause().resume().pause();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
