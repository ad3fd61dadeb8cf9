/*
 * Drives the forgot-password screen against the server. A known email shows the server's reset
 * text in the tv_msg bar and the screen finishes. An empty field gives a toast at once. An unknown
 * email shows the server's text, lets the bar hide again and leaves the screen open. submit types
 * the address, clicks submit and hands back the message view to wait on.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordActivityTest extends StandInTest {

    public ForgotPasswordActivityTest() {
        super(false);
    }

    @Test
    public void knownEmailGetsTheServersResetTextAndTheScreenCloses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // checkedPerformClick fails the test if the view is not shown or not enabled, so this also
        // proves the link is usable; the intent it starts is the one the reset screen is built
        // from.
        shadowOf((View) login.findViewById(R.id.tv_forget_password_click)).checkedPerformClick();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        TextView message = submit(activity, StandIn.EMAIL);
        StandIn.await(() -> message.getText().length() > 0);
        assertEquals("A password reset link has been sent to driver@example.com.", message.getText().toString());
        StandIn.await(activity::isFinishing);
    }

    @Test
    public void emptyOrUnknownEmailKeepsTheScreenOpen() throws Exception {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        shadowOf((View) activity.findViewById(R.id.tvSubmit)).checkedPerformClick(); // nothing typed yet
        assertEquals(app.getString(R.string.enable_email), ShadowToast.getTextOfLatestToast());

        TextView message = submit(activity, "nobody@example.com");
        StandIn.await(() -> message.getText().length() > 0);
        assertEquals("No account found for nobody@example.com.", message.getText().toString());
        View bar = activity.findViewById(R.id.ll_custom_toast);
        // The screen is checked only after the bar has hidden itself, so a finish that came late
        // would still be caught.
        StandIn.await(() -> bar.getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());
    }

    private static TextView submit(ForgotPasswordActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        shadowOf((View) activity.findViewById(R.id.tvSubmit)).checkedPerformClick();
        return activity.findViewById(R.id.tv_msg);
    }
}
