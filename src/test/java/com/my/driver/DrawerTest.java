/*
 * Checks the shared navigation drawer on three screens. On each screen, every item in ITEMS is
 * clicked, and the next started activity must be the TARGETS entry at the same index, or nothing
 * when that target is the screen itself. The tests also check the header, the counters driven by
 * CounterBroadCastReceiver broadcasts, and the support dial. A second test checks that a stored
 * picture replaces the initials.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.driver.util.CounterBroadCastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The navigation drawer of the waiting-orders, finished-orders and performance screens. */
public class DrawerTest extends StandInTest {
    /**
     * The order matters: the item at index i must open TARGETS at index i.
     */
    private static final int[] ITEMS = {R.id.clCurrentOrder, R.id.clCompleteOrder, R.id.clWaitingOrder, R.id.clPerformance,
            R.id.clSettings, R.id.clProfile, R.id.clLanguage, R.id.relative_profile};
    /**
     * Kept in the same order as ITEMS, so the two lists must be changed together.
     */
    private static final List<Class<?>> TARGETS = Arrays.asList(DeliveryListActivity.class, ActivitFinshedOrders.class,
            ActivityPendingOrders.class, ActivityPerformance.class, ActivitySettingsNew.class, ActivityProfile.class,
            LanguageChooseActivity.class, AccountActivityProfile.class);

    @Before
    public void setUp() {
        StandIn.beginShift(app);
        prefs.edit().putString("user_email", StandIn.EMAIL).putString("dispatcher_support_number", "+1 415 555 0199").apply();
    }

    private Intent nextStarted() throws Exception {
        // Returns the next activity the app started, or null when none is left.
        StandIn.await(() -> true);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachItemOpensItsScreenTheHeaderShowsTheDriverAndSupportCanBeCalled() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(ActivityPendingOrders.class, ActivitFinshedOrders.class,
                ActivityPerformance.class)) {
            Activity activity = open(screen);
            while (nextStarted() != null) ;
            assertEquals("Alex Rider", text(activity, R.id.textView_menu_name));
            assertEquals(StandIn.EMAIL, text(activity, R.id.textView_menu_email));
            assertEquals("AR", text(activity, R.id.tv_user_name));
            assertEquals(View.GONE, activity.findViewById(R.id.imageView_menu_propic).getVisibility());
            for (int i = 0; i < ITEMS.length; i++) {
                activity.findViewById(ITEMS[i]).performClick();
                Intent started = nextStarted();
                // Clicking the item for the screen already in front starts nothing.
                if (TARGETS.get(i) == screen) {
                    assertNull(screen.getSimpleName(), started);
                } else {
                    assertEquals(screen.getSimpleName(), TARGETS.get(i).getName(), started.getComponent().getClassName());
                }
            }

            // The counts follow the broadcasts sent to the screen in front.
            CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), 5);
            // The pending count of 5 shows bare in the action-bar badge and as (5) in the drawer,
            // and current orders show as (2).
            CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(DeliveryApplication.getCurrentActivity(), 2);
            TextView badge = ((AppCompatActivity) activity).getSupportActionBar().getCustomView()
                    .findViewById(R.id.button_pending_orders_number_main);
            StandIn.await(() -> "5".equals(badge.getText().toString())
                    && "(2)".equals(text(activity, R.id.button_current_orders_number)));
            assertEquals("(5)", text(activity, R.id.button_pending_orders_number));

            activity.findViewById(R.id.clContactSupport).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The support dialog's text ends with the stored support number.
            assertTrue(dialogText().endsWith("+1 415 555 0199"));
            dialog.findViewById(R.id.btn_get_offline).performClick();
            Intent dial = nextStarted();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("+1 415 555 0199", dial.getData().getSchemeSpecificPart());
        }
    }

    @Test
    public void aStoredPictureReplacesTheInitials() {
        // A pic pointing at the server's driver.jpg makes the picture view visible and hides the
        // initials view.
        prefs.edit().putString("pic", server.url() + "driver.jpg").apply();
        Activity activity = open(ActivityPendingOrders.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_menu_propic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_menu_pro_pic).getVisibility());
    }
}
