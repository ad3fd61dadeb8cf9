/*
 * Checks that ending a shift from the drawer of each of the three order screens ends it on the
 * server and on the device. It also checks that a screen which finds its shift already ended on
 * the server ends it locally too. Each round begins a shift through StandIn and opens a screen. It
 * then waits for that screen's periodic check to write the running shift's id to the "shif_id"
 * preference before driving the logout row and its confirmation dialog. assertShiftEndedHere fixes
 * what ended on the device means, so both tests judge it the same way.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ending the shift from the drawer of the three screens, and their 30-second shift check. */
public class EndShiftTest extends StandInTest {
    /**
     * Both tests loop over this list in this order, so a screen added here is checked by both.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(ActivityPendingOrders.class,
            ActivitFinshedOrders.class, ActivityPerformance.class);

    /** Waits until the given screen is started, passing over any started before it. */
    private void awaitStartedAmongOthers(Class<?> target) throws Exception {
        // Each poll takes one intent off the application's started-activity queue, so starts
        // passed over here are consumed and no longer seen by later checks; the wait ends on the
        // first intent whose component class is the target.
        StandIn.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && target.getName().equals(started.getComponent().getClassName());
        });
    }

    /**
     * The device keeps shift state in three places and all three are checked: the static mode must
     * be 0, the stored shift empty, and the account's flag the string "false".
     */
    private void assertShiftEndedHere() {
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
        assertEquals("", Storage.getInstance().getSHIFT(app));
        assertEquals("false", AccountManager.get(app).getUserData(app.getAccount(), "DRIVER_SHIFT_RUNNING"));
    }

    @Test
    public void theDrawerEndsTheShiftAfterConfirming() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            String id = StandIn.beginShift(app);
            // Clearing the id first makes the wait below prove that this screen's own check wrote
            // it, not a value left by the previous screen's round.
            prefs.edit().putString("shif_id", "").apply();
            Activity activity = open(screen);
            // The 30-second check stores the running shift's id.
            StandIn.await(() -> id.equals(prefs.getString("shif_id", null)));

            // The logout row only opens a dialog; its btn_get_offline button is the confirmation
            // that sends the end request.
            activity.findViewById(R.id.clLogout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
            awaitStartedAmongOthers(AccountActivity.class);
            // The screen's name is the assertion message, so a failure says which of the three
            // screens left the shift running on the server.
            assertNull(screen.getSimpleName(), server.runningShiftId(StandIn.DRIVER_ID));
            assertEquals("Shift ended.", ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs.getString("shif_id", null));
            assertShiftEndedHere();
            List<String> stopped = new ArrayList<>();
            // Drains every stopped-service intent so the check does not depend on the order in
            // which services were stopped.
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped.add(service.getComponent().getClassName());
            }
            assertTrue(stopped.contains(FuseLocationUpdatesService.class.getName()));
        }
    }

    @Test
    public void aRefusedEndShowsTheServersTextAndAShiftTheServerEndedEndsHereToo() throws Exception {
        String id = StandIn.beginShift(app);
        Activity activity = open(ActivityPendingOrders.class);
        StandIn.await(() -> id.equals(prefs.getString("shif_id", null)));
        // An id the server does not know makes it refuse the end; the awaited toast shows the
        // screen displays the server's refusal text as given.
        prefs.edit().putString("shif_id", "999").apply();
        activity.findViewById(R.id.clLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> "No running shift with id '999'.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the original shift still runs on the server and no screen was started,
        // so a refused end is not treated as success.
        assertEquals(id, server.runningShiftId(StandIn.DRIVER_ID));
        assertNull(shadowOf(app).getNextStartedActivity());

        for (Class<? extends Activity> screen : SCREENS) {
            String ended = StandIn.beginShift(app);
            // Ending the shift straight through the service, with no screen involved, leaves the
            // device believing it still runs; the opened screen must notice and bring the device
            // in line.
            app.getService().endShift_new(ended, "").toBlocking().first();
            open(screen);
            awaitStartedAmongOthers(AccountActivity.class);
            assertShiftEndedHere();
        }
    }
}
