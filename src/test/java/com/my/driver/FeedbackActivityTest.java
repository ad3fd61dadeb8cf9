/*
 * Follows the cash-tip path from an order's menu to the feedback screen and back to the delivery
 * list, with a shift begun in setUp. Order 201 shows no tip action while order 202 does. Its click
 * starts the feedback screen, whose tip dialog must come back after the screen is recreated and
 * reject an empty amount. It must also send the amount to the server and store the total with a
 * point even under a comma locale. The default locale is captured when the test object is built
 * and restored after each test, so the German setting does not leak into later tests.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class FeedbackActivityTest extends StandInTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        StandIn.beginShift(app);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * The order's screen once its action bar holds the menu.
     */
    private OrderActivity openOrder(long id) throws Exception {
        Intent intent = new Intent(app, OrderActivity.class).putExtra(OrderActivity.EXTRA_DELIVERY_ID, id);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        StandIn.await(() -> true);
        return order;
    }

    @Test
    public void cashOrderMenuAsksForATipThatIsSavedBeforeReturningToTheList() throws Exception {
        DeliveryListActivity list = open(DeliveryListActivity.class);
        // Waiting for the three list rows makes sure the orders are loaded before any order screen
        // is opened by id.
        StandIn.await(() -> ((RecyclerView) list.findViewById(R.id.order_list)).getAdapter().getItemCount() == 3);
        assertNull(openOrder(201).findViewById(R.id.action_cash_tip));

        OrderActivity order = openOrder(202);
        order.findViewById(R.id.action_cash_tip).performClick();
        // The click starts the feedback screen rather than showing a dialog; its intent is reused
        // below so the built screen gets the same delivery id, checked here as 202.
        Intent opened = shadowOf(order).getNextStartedActivity();
        assertEquals(202L, opened.getLongExtra(FeedbackActivity.EXTRA_DELIVERY_ID, 0));

        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, opened).setup();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        // Turned, the screen is made anew and asks again for the same order's tip.
        Dialog first = ShadowDialog.getLatestDialog();
        FeedbackActivity feedback = controller.recreate().get();
        // Keeping the first dialog lets this wait tell the recreated screen's new dialog apart
        // from the old one still returned before it appears.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != first);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_add).performClick();
        // With the amount field still empty the add button only shows this toast and nothing
        // reaches the server.
        assertEquals(app.getString(R.string.plz_insert_tip_amount), ShadowToast.getTextOfLatestToast());

        // Where the decimal separator is a comma, the total is still kept with a point.
        Locale.setDefault(Locale.GERMANY);
        ((EditText) tip.findViewById(R.id.et_tip)).setText("4.5");
        tip.findViewById(R.id.btn_add).performClick();
        // Under the German locale 4.5 is typed with a point and the server gets 4.5; the stored
        // total is then kept as text to two places, 4.50, with a point rather than the locale's
        // comma.
        StandIn.await(() -> server.tipOf(202) == 4.5f);
        assertEquals("4.50", prefs.getString("total_amount", null));
        Intent back = shadowOf(feedback).getNextStartedActivity();
        assertEquals(DeliveryListActivity.class.getName(), back.getComponent().getClassName());
        // The clear-task flag means returning to the list drops the order and feedback screens
        // from the back stack.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
