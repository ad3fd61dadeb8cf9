/*
 * Tests the current-orders list of a running shift. setUp starts the shift and stores the email
 * and support number that the drawer reads. The tests cover the listed orders and opening one from
 * its row, the empty state without network, and the drawer's support call and shift end. They also
 * check that the shift check closes a shift the server has already ended. A local end of shift is
 * checked in Storage, in the static begin_shift_mode and in the stopped LocationUpdateService.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.delivery.Storage;
import com.my.driver.service.LocationUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeliveryListActivityTest extends StandInTest {

    @Before
    public void setUp() {
        // A running shift, as AccountActivity leaves it.
        StandIn.beginShift(app);
        prefs.edit().putString("user_email", StandIn.EMAIL).putString("dispatcher_support_number", "+1 415 555 0199").apply();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void listsTheAssignedOrdersAndARowOpensTheOrder() throws Exception {
        DeliveryListActivity activity = open(DeliveryListActivity.class);
        RecyclerView list = activity.findViewById(R.id.order_list);
        StandIn.await(() -> list.getChildCount() == 3);

        // Position 1 holds order 202, a picked-up order with the cash tag shown. The row at
        // position 0 has the cash tag hidden.
        View picked = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("HE-10202", text(picked, R.id.tv_order_number));
        assertEquals("Luigi's Pizzeria", text(picked, R.id.tv_pick_up_name));
        assertEquals("Daniel Kim", text(picked, R.id.tv_destination_name));
        assertEquals(app.getString(R.string.picked_up), text(picked, R.id.tv_status));
        assertEquals(View.VISIBLE, picked.findViewById(R.id.tv_order_cash).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_cash).getVisibility());
        assertEquals("(3)", text(activity, R.id.button_current_orders_number));
        // With no stored picture, the header shows the driver's initials.
        assertEquals("AR", text(activity, R.id.tv_user_name));
        assertEquals(StandIn.EMAIL, text(activity, R.id.textView_menu_email));

        picked.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        // The row passes its delivery id as EXTRA_DELIVERY_ID. The default of 0 makes a missing
        // extra fail the assert.
        assertEquals(202L, opened.getLongExtra(OrderActivity.EXTRA_DELIVERY_ID, 0));

        activity.findViewById(R.id.clCompleteOrder).performClick();
        assertEquals(ActivitFinshedOrders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the finished orders also finishes this screen instead of leaving it under the
        // new one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheEmptyListShowsItsEmptyState() {
        network(false);
        DeliveryListActivity activity = open(DeliveryListActivity.class);

        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        // Without a network, the list stays empty, so empty_view is shown and the refresh layout
        // is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void drawerCallsSupportAndEndsTheShift() throws Exception {
        DeliveryListActivity activity = open(DeliveryListActivity.class);

        activity.findViewById(R.id.clContactSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        // Confirming the support dialog starts a dial intent whose scheme-specific part is the
        // stored support number.
        assertEquals("+1 415 555 0199", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

        activity.findViewById(R.id.clLogout).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        // Confirming closes the shift on the server, clears the stored shift, resets
        // begin_shift_mode to 0 and stops location updates. It then starts AccountActivity with
        // CLEAR_TASK.
        offline.findViewById(R.id.btn_get_offline).performClick();
        Intent opened = awaitStarted(AccountActivity.class);
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(server.runningShiftId(StandIn.DRIVER_ID));
        assertEquals("Shift ended.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Storage.getInstance().getSHIFT(app));
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theShiftCheckEndsHereAShiftTheServerNoLongerRuns() throws Exception {
        // the dispatcher ends the shift on the server
        app.getService().endShift_new(prefs.getString("shif_id", ""), "").toBlocking().first();
        // On opening, the screen's shift check finds the shift gone on the server and applies the
        // same local reset as a shift the driver ended.
        open(DeliveryListActivity.class);

        Intent opened = awaitStarted(AccountActivity.class);
        // The flags are compared with equality, so exactly NEW_TASK and CLEAR_TASK are set and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        assertEquals("", Storage.getInstance().getSHIFT(app));
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
    }
}
