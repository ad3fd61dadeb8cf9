/*
 * Tests the change-password screen, opened the way a driver reaches it, from the profile screen's
 * change-password card. The submit helper fills the three fields and clicks submit. A valid submit
 * shows a confirmation dialog, and its btn_get_offline button sends the change. The tests then
 * check the server login and prefs, plus the dialog or toast each failure produces.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends StandInTest {
    private ChangePasswordActivity activity;

    @Before
    public void setUp() {
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        profile.cvChangePassword.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        // Building the screen from the intent the profile screen started keeps the test on the
        // real path to this screen.
        activity = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();
    }

    @Test
    public void confirmedChangeUpdatesThePasswordOnTheServerKeepsNoCopyAndCloses() throws Exception {
        submit(StandIn.PASSWORD, "secret2", "secret2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        // The screen finishing is the sign that the server accepted the change.
        StandIn.await(() -> activity.isFinishing());

        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        // No user_password key is left in prefs. Logging in through the service with the new
        // password shows the server now holds it.
        assertFalse(prefs.contains("user_password"));
        assertTrue(app.getService().login(StandIn.EMAIL, "secret2", "", "").toBlocking().first().isSuccessful());
    }

    @Test
    public void emptyOrUnequalFieldsAWrongPasswordAndNoNetworkAreReported() throws Exception {
        // These checks run before any server call: an empty current password, an empty new or
        // confirm field, and unequal new passwords each get their own dialog message.
        submit("", "secret2", "secret2");
        assertEquals(app.getString(R.string.current_password_validation_msg), dialogText());
        submit(StandIn.PASSWORD, "secret2", "");
        assertEquals(app.getString(R.string.new_password_or_confirm_password_cant_empty), dialogText());
        submit(StandIn.PASSWORD, "secret2", "secret3");
        assertEquals(app.getString(R.string.password_didnot_match), dialogText());

        submit("wrong1", "secret2", "secret2");
        // A wrong current password passes the local checks, so the confirmation still appears. The
        // server's refusal comes back as a dialog, and the screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> "The current password is incorrect.".equals(dialogText()));
        assertFalse(activity.isFinishing());

        network(false);
        // Without a network, a valid submit only shows the no-internet toast.
        submit(StandIn.PASSWORD, "secret2", "secret2");
        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
    }

    private void submit(String current, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.etCurPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.tvChangePassword).performClick();
    }
}
