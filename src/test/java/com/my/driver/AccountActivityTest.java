package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.stub.DispatchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private DeliveryApplication app;
    private DispatchServer server;

    @Before
    public void setUp() throws Exception {
        app = (DeliveryApplication) RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        StandIn.signIn(app);
        LoginSignupActivity.begin_shift_mode = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShiftRecordsTheShiftStartsTrackingAndOpensCurrentOrders() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Alex Rider", ((TextView) activity.findViewById(R.id.driver_name)).getText().toString());

        activity.findViewById(R.id.shift_button).performClick();
        StandIn.await(activity::isFinishing);

        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String shiftId = server.runningShiftId(StandIn.DRIVER_ID);
        assertEquals(shiftId, prefs.getString("shif_id", null));
        assertEquals("SHIFT " + shiftId, Storage.getInstance().getSHIFT(app));
        assertFalse(DeliveryApplication.isShiftOnMoreThanEightHours(new Date()));
        assertTrue(DeliveryApplication.isShiftOnMoreThanEightHours(new Date(System.currentTimeMillis() + 9 * 3600000L)));
        assertTrue(DataSource.getInstance().getDriver().isShiftRunning);
        assertEquals(1, LoginSignupActivity.begin_shift_mode);
        assertEquals(FuseLocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DeliveryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheShiftDoesNotStart() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        activity.findViewById(R.id.shift_button).performClick();

        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        assertNull(server.runningShiftId(StandIn.DRIVER_ID));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuIconOpensPerformanceWhoseOffShiftDrawerLeadsToTheOtherScreens() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View bar = activity.getSupportActionBar().getCustomView();

        bar.findViewById(R.id.btn_slide).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPerformance.class.getName(), opened.getComponent().getClassName());

        ActivityController<ActivityPerformance> screen = Robolectric.buildActivity(ActivityPerformance.class, opened).setup();
        ActivityPerformance performance = screen.get();
        assertEquals(View.GONE, performance.findViewById(R.id.clCurrentOrder).getVisibility());
        assertEquals(app.getString(R.string.menu_logout), ((TextView) performance.findViewById(R.id.button_menu_endshift)).getText().toString());
        performance.findViewById(R.id.clProfile).performClick();
        assertEquals(ActivityProfile.class.getName(), shadowOf(performance).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop();   // ends its 30 s timer
    }
}
