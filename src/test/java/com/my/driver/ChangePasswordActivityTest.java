package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private DeliveryApplication app;
    private DispatchServer server;
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        profile.cvChangePassword.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedChangeUpdatesThePasswordOnTheServerStoresItAndCloses() throws Exception {
        submit(StandIn.PASSWORD, "secret2", "secret2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> activity.isFinishing());

        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("user_password", ""));
        assertTrue(app.getService().login(StandIn.EMAIL, "secret2", "", "").toBlocking().first().isSuccessful());
    }

    @Test
    public void emptyOrUnequalFieldsAWrongPasswordAndNoNetworkAreReported() throws Exception {
        submit("", "secret2", "secret2");
        assertEquals(app.getString(R.string.current_password_validation_msg), dialogText());
        submit(StandIn.PASSWORD, "secret2", "");
        assertEquals(app.getString(R.string.new_password_or_confirm_password_cant_empty), dialogText());
        submit(StandIn.PASSWORD, "secret2", "secret3");
        assertEquals(app.getString(R.string.password_didnot_match), dialogText());

        submit("wrong1", "secret2", "secret2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> "The current password is incorrect.".equals(dialogText()));
        assertFalse(activity.isFinishing());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(StandIn.PASSWORD, "secret2", "secret2");
        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
    }

    private void submit(String current, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.etCurPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.tvChangePassword).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }
}
