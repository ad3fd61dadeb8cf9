package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ending the shift from the drawer of the three screens, and their 30-second shift check. */
@RunWith(RobolectricTestRunner.class)
public class EndShiftTest {
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(ActivityPendingOrders.class,
            ActivitFinshedOrders.class, ActivityPerformance.class);
    private DeliveryApplication app;
    private DispatchServer server;
    private SharedPreferences prefs;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) controller.pause().stop();
        server.stop();
    }

    /** Starts a shift on the stand-in and leaves what the shift start leaves on the phone. */
    private String startShift() {
        String id = app.getService().beginShift(StandIn.DRIVER_ID).toBlocking().first().shift_id;
        prefs.edit().putString("shif_id", id).apply();
        Storage.getInstance().addSHIFT(app, id);
        app.updateShiftStatus(true);
        LoginSignupActivity.begin_shift_mode = 1;
        return id;
    }

    private Activity open(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        controllers.add(controller);
        return controller.get();
    }

    private void awaitStarted(Class<?> target) throws Exception {
        StandIn.await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && target.getName().equals(started.getComponent().getClassName());
        });
    }

    private void assertShiftEndedHere() {
        assertEquals(0, LoginSignupActivity.begin_shift_mode);
        assertEquals("", Storage.getInstance().getSHIFT(app));
        assertEquals("false", AccountManager.get(app).getUserData(app.getAccount(), "DRIVER_SHIFT_RUNNING"));
    }

    @Test
    public void theDrawerEndsTheShiftAfterConfirming() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            String id = startShift();
            prefs.edit().putString("shif_id", "").apply();
            Activity activity = open(screen);
            // The 30-second check stores the running shift's id.
            StandIn.await(() -> id.equals(prefs.getString("shif_id", null)));

            activity.findViewById(R.id.clLogout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
            awaitStarted(AccountActivity.class);
            assertNull(screen.getSimpleName(), server.runningShiftId(StandIn.DRIVER_ID));
            assertEquals("Shift ended.", ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs.getString("shif_id", null));
            assertShiftEndedHere();
            List<String> stopped = new ArrayList<>();
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                stopped.add(service.getComponent().getClassName());
            }
            assertTrue(stopped.contains(FuseLocationUpdatesService.class.getName()));
        }
    }

    @Test
    public void aRefusedEndShowsTheServersTextAndAShiftTheServerEndedEndsHereToo() throws Exception {
        String id = startShift();
        Activity activity = open(ActivityPendingOrders.class);
        StandIn.await(() -> id.equals(prefs.getString("shif_id", null)));
        prefs.edit().putString("shif_id", "999").apply();
        activity.findViewById(R.id.clLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_offline).performClick();
        StandIn.await(() -> "No running shift with id '999'.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id, server.runningShiftId(StandIn.DRIVER_ID));
        assertNull(shadowOf(app).getNextStartedActivity());

        for (Class<? extends Activity> screen : SCREENS) {
            String ended = startShift();
            app.getService().endShift_new(ended, "").toBlocking().first();
            open(screen);
            awaitStarted(AccountActivity.class);
            assertShiftEndedHere();
        }
    }
}
