package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.data.Delivery;
import com.my.driver.service.DeliveryData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class OrderActivityTest extends StandInTest {

    @Before
    public void setUp() {
        // On shift, as AccountActivity leaves it, with the currency login stores.
        StandIn.beginShift(app);
        // apply updates the in-memory preferences at once, so the screens opened in this test
        // print amounts with "$".
        prefs.edit().putString("currency_symbol", "$").apply();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void rowOpensTheOrderWithItsAmountsNavigationAndCalls() throws Exception {
        // Grants the call permission before the list opens, so the call buttons are tried with it
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DeliveryListActivity list = open(DeliveryListActivity.class);
        RecyclerView rows = list.findViewById(R.id.order_list);
        StandIn.await(() -> rows.getChildCount() == 3);
        // Position 1 is the cash-on-delivery order; its screen later shows tvCashOnDelivery.
        View cashRow = rows.findViewHolderForAdapterPosition(1).itemView;

        cashRow.findViewById(R.id.ll_call).performClick();
        // The call dialog's pickup entry is what dials the pickup phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_call_pickup).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the "tel:" scheme, leaving the number as it was dialled.
        assertEquals("+1 415 555 0142", dial.getData().getSchemeSpecificPart());

        cashRow.performClick();
        // Builds the order screen from the intent the row click started, so it gets the row's
        // extras.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View screen = order.getWindow().getDecorView();
        // The order number carries the total in brackets: items $23.00 + $2.40 + delivery $3.50 =
        // $28.90, the same as total_paid below.
        assertEquals("HE-10202 ($28.90)", text(screen, R.id.order_no_value));
        assertEquals("Luigi's Pizzeria", text(screen, R.id.order_pickup_name));
        assertEquals("2100 Market St", text(screen, R.id.order_dropoff_address));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tvCashOnDelivery).getVisibility());
        // The cash order has two item rows.
        assertEquals(2, ((LinearLayout) order.findViewById(R.id.list_layout)).getChildCount());
        assertEquals("$23.00", text(screen, R.id.item_amount));
        assertEquals("$2.40", text(screen, R.id.order_amount));
        assertEquals("$3.50", text(screen, R.id.delivery_fee));
        assertEquals("$28.90", text(screen, R.id.total_paid));

        order.findViewById(R.id.imageView_details_nev).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_navigate_to_pick_up).performClick();
        Intent map = shadowOf(order).getNextStartedActivity();
        // A google.navigation URI with the pickup's latitude and longitude, pinned to the Google
        // Maps package.
        assertEquals("google.navigation:q=37.7644,-122.4216", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // Tapping the drop-off number dials the drop-off phone.
        order.findViewById(R.id.order_dropoff_number).performClick();
        assertEquals("+1 415 555 0367", shadowOf(order).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void aPauseWithoutAStopLeavesNoSecondScreen() throws Exception {
        DeliveryListActivity list = open(DeliveryListActivity.class);
        // Waits until the list has loaded all three orders, so 202 is among them when
        // OrderActivity is created and the screen does not take the unknown-order path.
        StandIn.await(() -> ((RecyclerView) list.findViewById(R.id.order_list)).getAdapter().getItemCount() == 3);
        Intent intent = new Intent(app, OrderActivity.class).putExtra(OrderActivity.EXTRA_DELIVERY_ID, 202L);
        // Built directly rather than through open(), with a pause, a resume and a second pause but
        // no stop.
        Robolectric.buildActivity(OrderActivity.class, intent).setup().pause().resume().pause();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownOrderGoesBackToAFreshList() {
        Intent intent = new Intent(app, OrderActivity.class).putExtra(OrderActivity.EXTRA_DELIVERY_ID, 999L);
        // Only create() runs; the redirect and the finish must already have happened by then.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).create().get();

        Intent opened = shadowOf(order).getNextStartedActivity();
        assertEquals(DeliveryListActivity.class.getName(), opened.getComponent().getClassName());
        // The list must open with FLAG_ACTIVITY_CLEAR_TASK set, so no earlier screen stays under
        // it.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(order.isFinishing());
    }

    @Test
    public void anOrderSentWithoutAStatusIsPlacedAndGoesInAnIntent() {
        // Fetched straight from the service, with no screen involved.
        DeliveryData data = app.getService().assignedDeliveryList(StandIn.DRIVER_ID).toBlocking().first().deliveries.get(0);
        // A status missing from the server's answer must turn into PLACED in the Delivery.
        data.orderStatus = null;
        Delivery order = data.toDelivery();
        assertEquals(Delivery.Status.PLACED, order.status);

        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("order", order).writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this the read would begin after the written
        // data.
        parcel.setDataPosition(0);
        Delivery read = (Delivery) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("order");
        // The pickup's geoPoint must come back equal after the order is serialized into the intent
        // and read back.
        assertEquals(order.pickUp.geoPoint, read.pickUp.geoPoint);
    }
}
