/*
 * Robolectric tests for AccountActivityProfile while a shift is running. One test checks that the
 * card shows the signed-in driver and company, that Change Photo opens ActivityProfile, and that
 * confirming the end of the shift clears the server's shift, begin_shift_mode and the stored id
 * before AccountActivity restarts as a new task. The other test stores an id that the server
 * rejects, and expects the screen to stay put and show the server's text. app, prefs, server and
 * the await helpers come from the base class.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountActivityProfileTest extends StandInTest {

    /**
     * Signed in with a shift running, as starting one leaves it, and the login's stored details.
     */
    @Before
    public void setUp() {
        StandIn.beginShift(app);
        prefs.edit().putString("company_name", "Harbour Eats").putString("user_email", StandIn.EMAIL)
                .putString("shift_start_date_time", "12-Dec-2026 08:30 AM").apply();
    }

    @Test
    public void cardShowsTheDriverOpensThePhotoChangeAndItsButtonEndsTheRunningShift() throws Exception {
        AccountActivityProfile activity = Robolectric.buildActivity(AccountActivityProfile.class).setup().get();
        assertEquals("Alex Rider", activity.driverName.getText().toString());
        assertEquals(StandIn.EMAIL, activity.driverEmail.getText().toString());
        assertEquals("Harbour Eats", activity.tv_company_name.getText().toString());
        // The start time is shown exactly as it was stored, on a second line.
        assertEquals("Your shift is running\nStarted at 12-Dec-2026 08:30 AM", activity.tvInfo.getText().toString());
        activity.changePhoto.performClick();
        assertEquals(ActivityProfile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.shift_button.performClick();
        // Confirms in the end-shift dialog through its btn_get_offline button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        // Ending the shift finishes asynchronously, so this waits for the restart instead of
        // reading the queue at once.
        Intent next = awaitStarted(AccountActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("Shift ended.", ShadowToast.getTextOfLatestToast());
        assertNull(server.runningShiftId(StandIn.DRIVER_ID));
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
        // The shift id is cleared to an empty string, not removed, so the null default does not
        // show here.
        assertEquals("", prefs.getString("shif_id", null));
    }

    @Test
    public void aShiftTheServerCannotEndKeepsRunningAndShowsTheServersText() throws Exception {
        // An id that no running shift has, so the server refuses to end it.
        prefs.edit().putString("shif_id", "999").apply();
        AccountActivityProfile activity = Robolectric.buildActivity(AccountActivityProfile.class).setup().get();
        activity.shift_button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        // The server's refusal text reaches the toast only once the request completes.
        StandIn.await(() -> "No running shift with id '999'.".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failed request leaves the local shift state untouched: no restart, mode still 1, and
        // the server's shift still running.
        assertEquals(1, LoginSignupActivity.begin_shift_mode);
        assertNotNull(server.runningShiftId(StandIn.DRIVER_ID));
    }
}
