package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.driver.delivery.Storage;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryListActivityTest {
    private DeliveryApplication app;
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        // A running shift, as AccountActivity leaves it.
        String shiftId = app.getService().beginShift(StandIn.DRIVER_ID).toBlocking().first().shift_id;
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("shif_id", shiftId)
                .putString("user_email", StandIn.EMAIL).putString("dispatcher_support_number", "+1 415 555 0199").apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void listsTheAssignedOrdersAndARowOpensTheOrder() throws Exception {
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.order_list);
        StandIn.await(() -> list.getChildCount() == 3);

        View picked = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("HE-10202", text(picked, R.id.tv_order_number));
        assertEquals("Luigi's Pizzeria", text(picked, R.id.tv_pick_up_name));
        assertEquals("Daniel Kim", text(picked, R.id.tv_destination_name));
        assertEquals(app.getString(R.string.picked_up), text(picked, R.id.tv_status));
        assertEquals(View.VISIBLE, picked.findViewById(R.id.tv_order_cash).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_order_cash).getVisibility());
        assertEquals("(3)", text(activity.getWindow().getDecorView(), R.id.button_current_orders_number));
        assertEquals("AR", text(activity.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals(StandIn.EMAIL, text(activity.getWindow().getDecorView(), R.id.textView_menu_email));

        picked.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(202L, opened.getLongExtra(OrderActivity.EXTRA_DELIVERY_ID, 0));

        activity.findViewById(R.id.clCompleteOrder).performClick();
        assertEquals(ActivitFinshedOrders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheEmptyListShowsItsEmptyState() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();

        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void drawerCallsSupportAndEndsTheShift() throws Exception {
        DeliveryListActivity activity = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();

        activity.findViewById(R.id.clContactSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        assertEquals("+1 415 555 0199", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());

        activity.findViewById(R.id.clLogout).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(server.runningShiftId(StandIn.DRIVER_ID));
        assertEquals("Shift ended.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Storage.getInstance().getSHIFT(app));
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
