/*
 * Covers entering the app. The cases are the launcher resolving to the sign-in screen, the form's
 * button enabling, and sign-in with its checks for GPS, password and account plan. Others are
 * accounts added through the system authenticator, launches with a saved account, and removal of
 * an account the server rejects. A last case covers replaced drivers no longer reacting to status
 * events. setUp grants the location, storage, camera and phone permissions and turns GPS on, so
 * each test starts where sign-in can proceed; gps(false) overrides that. signIn types
 * StandIn.EMAIL and a password, then clicks with checkedPerformClick, which also fails on a
 * disabled button.
 */
package com.my.driver;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.data.Driver;
import com.my.driver.event.DeliveryStatusUpdateEvent;
import com.my.driver.service.ResponseObserver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivityTest extends StandInTest {

    public LoginActivityTest() {
        super(false);
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, CAMERA, CALL_PHONE);
        gps(true);
    }

    @Test
    public void launcherOpensSignInFormThatNeedsAWellFormedEmailAndAPassword() {
        Intent launcher = launcher();
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        TextView signIn = activity.findViewById(R.id.login_button);

        assertFalse(signIn.isEnabled());
        email.setText("driver@example");
        password.setText("secret1");
        assertFalse(signIn.isEnabled());
        email.setText("driver@example.com");
        assertTrue(signIn.isEnabled());
        password.setText("");
        assertFalse(signIn.isEnabled());
    }

    @Test
    public void signInWithAPaidPlanAddsTheAccountKeepsTheCompanySettingsAndSessionButNotThePasswordAndOpensTheAccountScreen() throws Exception {
        // The plan is set before signing in; the last step of the next test shows that signing in
        // without setting it ends at the restricted dialog.
        server.setAccountPlan("ENTERPRISE");
        LoginActivity activity = signIn(Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get(), StandIn.PASSWORD);

        StandIn.await(activity::isFinishing);
        assertEquals(AccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // accounts()[0] relies on the sign-in having added one account of the app's type.
        assertEquals(StandIn.DRIVER_ID, AccountManager.get(app).getUserData(accounts()[0], "DRIVER_ID"));
        assertEquals("Harbour Eats", prefs.getString("company_name", null));
        assertEquals("#1E88E5", prefs.getString("primary_color", null));
        assertEquals("#FFC107", prefs.getString("secondary_color", null));
        assertEquals("$", prefs.getString("currency_symbol", null));
        assertEquals("+1 415 555 0199", prefs.getString("dispatcher_support_number", null));
        assertEquals(StandIn.EMAIL, prefs.getString("user_email", null));
        // The email is kept in preferences, but no password key is written there.
        assertFalse(prefs.contains("user_password"));
        // the session cookie of the sign-in answer goes back with the next call
        app.getService().getProfileInfo(StandIn.DRIVER_ID).toBlocking().first();
        assertEquals("session=" + StandIn.DRIVER_ID, server.cookie());
    }

    @Test
    public void signInStopsAtGpsOffAWrongPasswordAndAnUnpaidPlan() throws Exception {
        gps(false);
        LoginActivity activity = signIn(Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get(), "wrong1");
        // With GPS off the dialog appears, and its btn_get_offline button opens the system
        // location settings.
        assertEquals(app.getString(R.string.gps_disable), dialogText());
        shadowOf((View) ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline)).checkedPerformClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        gps(true);
        signIn(activity, "wrong1");
        TextView message = activity.findViewById(R.id.tv_msg);
        StandIn.await(() -> message.getText().length() > 0);
        // The message is the server's own text, shown in the tv_msg bar, which then hides itself
        // before the next attempt.
        assertEquals("Invalid email or password.", message.getText().toString());
        View bar = activity.findViewById(R.id.ll_custom_toast);
        StandIn.await(() -> bar.getVisibility() == View.GONE);

        signIn(activity, StandIn.PASSWORD);
        // With the right password but no paid plan, the restricted dialog appears, no account is
        // added and no screen is started.
        StandIn.await(() -> app.getString(R.string.account_restricted).equals(dialogText()));
        assertEquals(0, accounts().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void accountAddedFromTheSystemSignsInAndReturns() throws Exception {
        server.setAccountPlan("BRANDED_PREMIUM");
        // Calls the authenticator as AccountManager would when an account is added from the
        // system; the intent under KEY_INTENT in its answer is what the sign-in screen is built
        // from.
        Bundle answer = new AuthenticatorService.Authenticator(app).addAccount(null, app.getString(R.string.account_type), null, null, null);
        Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
        LoginActivity activity = signIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), StandIn.PASSWORD);

        StandIn.await(activity::isFinishing);
        assertEquals(app.getString(R.string.account_created), ShadowToast.getTextOfLatestToast());
        assertEquals(1, accounts().length);
        // Started this way, the screen shows the created-account toast and finishes without
        // opening any other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedSessionOpensTheAccountScreenWithTheDriverFromTheAccount() throws Exception {
        // DRIVER_SHIFT_RUNNING is a string in the account data: "false" leads to the account
        // screen, "true" to the delivery list.
        assertEquals(AccountActivity.class.getName(), launchWithSavedAccount("false"));
        Driver driver = DataSource.getInstance().getDriver();
        assertEquals(StandIn.DRIVER_ID, driver.id);
        assertEquals("Alex Rider", driver.name);
        assertEquals("3", driver.compnayId);
    }

    @Test
    public void savedSessionWithARunningShiftOpensTheDeliveryList() throws Exception {
        assertEquals(DeliveryListActivity.class.getName(), launchWithSavedAccount("true"));
        assertTrue(DataSource.getInstance().getDriver().isShiftRunning);
    }

    @Test
    public void forbiddenOrUnauthorizedAnswerRemovesTheAccountAndOpensSignIn() throws Exception {
        // Driver id 70 is unknown to the server, so the call checkPendingDeliveries makes for it
        // is rejected.
        app.addAccount(StandIn.EMAIL, StandIn.PASSWORD, "3", "70", "Alex Rider"); // a driver the server does not know
        app.checkPendingDeliveries();

        StandIn.await(() -> accounts().length == 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Clear-task leaves sign-in alone on the stack, and the driver is also released from
        // DataSource.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(DataSource.getInstance().getDriver());

        StandIn.signIn(app);
        Response unauthorized = new Response(server.url(), 401, "Unauthorized", Collections.emptyList(), null);
        // The 401 path is driven by hand: an observer with an empty onNext gets an HTTP error
        // built from a 401 response, and its onError must remove the account just signed in again.
        new ResponseObserver<Object>(app) {
            @Override
            public void onNext(Object answer) {
            }
        }.onError(RetrofitError.httpError(server.url(), unauthorized, null, null));
        assertEquals(0, accounts().length);
    }

    @Test
    public void aDriverSignedInAgainOrOutNoLongerFollowsStatusEvents() {
        StandIn.signIn(app);
        Driver first = DataSource.getInstance().getDriver();
        StandIn.signIn(app);
        Driver second = DataSource.getInstance().getDriver();
        app.logOutAccount();
        // Each replaced driver gets the server's assigned deliveries and then a COMPLETED event
        // for the first; its status must not change, showing neither driver still follows the bus.
        for (Driver driver : new Driver[]{first, second}) {
            driver.updateDeliveries(app.getService().assignedDeliveryList(StandIn.DRIVER_ID).toBlocking().first().deliveries);
            Delivery order = driver.getDeliveries().get(0);
            DataSource.getInstance().eventBus.post(new DeliveryStatusUpdateEvent(order.id, Delivery.Status.COMPLETED));
            assertNotEquals(Delivery.Status.COMPLETED, order.status);
        }
    }

    private void gps(boolean enabled) {
        // Switching the GPS provider on the LocationManager shadow changes what the app is told
        // when it asks whether GPS is enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    private static LoginActivity signIn(LoginActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(StandIn.EMAIL);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        shadowOf((View) activity.findViewById(R.id.login_button)).checkedPerformClick();
        return activity;
    }

    private Account[] accounts() {
        return AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
    }

    /** The account as a device keeps it between runs of the app, then the launcher; gives the screen it opens. */
    private String launchWithSavedAccount(String shiftRunning) throws Exception {
        Bundle data = new Bundle();
        data.putString("DRIVER_ID", StandIn.DRIVER_ID);
        data.putString("DRIVER_NAME", "Alex Rider");
        data.putString("COMPANY_ID", "3");
        data.putString("DRIVER_SHIFT_RUNNING", shiftRunning);
        AccountManager.get(app).addAccountExplicitly(new Account(StandIn.EMAIL, app.getString(R.string.account_type)), StandIn.PASSWORD, data);
        // With the driver released, the values asserted after the launch can only come from the
        // account data saved just above.
        DataSource.getInstance().releaseDriver();

        Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        StandIn.await(activity::isFinishing);
        // The screen decides on its own where to go and finishes; the class name of the screen it
        // started is the result.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
