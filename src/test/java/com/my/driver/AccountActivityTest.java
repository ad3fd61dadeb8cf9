/*
 * Robolectric tests for AccountActivity, the off-shift screen. The first test starts a shift and
 * checks the local state that follows, the location services that get started, and the opening of
 * DeliveryListActivity. The second test turns the network off and expects only a toast, with
 * nothing recorded on the server. The third test follows the Change Photo link and the menu button
 * to ActivityPerformance, whose off-shift drawer hides the current-order entry.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.my.driver.data.DataSource;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.service.LocationUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

public class AccountActivityTest extends StandInTest {

    @Test
    public void startShiftRecordsTheShiftStartsTrackingAndOpensCurrentOrders() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("Alex Rider", text(activity, R.id.driver_name));

        activity.findViewById(R.id.shift_button).performClick();
        // Starting the shift is asynchronous, and the activity finishes itself once it is done, so
        // that is the signal to wait for.
        StandIn.await(activity::isFinishing);

        String shiftId = server.runningShiftId(StandIn.DRIVER_ID);
        assertEquals(shiftId, prefs.getString("shif_id", null));
        // Storage keeps the same id with a "SHIFT " prefix.
        assertEquals("SHIFT " + shiftId, Storage.getInstance().getSHIFT(app));
        // False now and true nine hours later shows that the shift start was recorded as about the
        // current time.
        assertFalse(DeliveryApplication.isShiftOnMoreThanEightHours(new Date()));
        assertTrue(DeliveryApplication.isShiftOnMoreThanEightHours(new Date(System.currentTimeMillis() + 9 * 3600000L)));
        assertTrue(DataSource.getInstance().getDriver().isShiftRunning);
        assertEquals(1, LoginSignupActivity.begin_shift_mode);
        // getNextStartedService returns services in start order, so fused location updates start
        // before LocationUpdateService.
        assertEquals(FuseLocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocationUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DeliveryListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheShiftDoesNotStart() {
        // With the network off, the click stops at the connectivity check, and no request reaches
        // the server.
        network(false);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        activity.findViewById(R.id.shift_button).performClick();

        assertEquals(app.getString(R.string.plz_check_internet), ShadowToast.getTextOfLatestToast());
        assertNull(server.runningShiftId(StandIn.DRIVER_ID));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void changePhotoOpensTheProfileAndTheMenuIconPerformanceWhoseOffShiftDrawerLeadsToTheOtherScreens() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        activity.changePhoto.performClick();
        assertEquals(ActivityProfile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The custom action bar view; here btn_slide opens ActivityPerformance rather than going
        // back.
        View bar = activity.getSupportActionBar().getCustomView();

        bar.findViewById(R.id.btn_slide).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPerformance.class.getName(), opened.getComponent().getClassName());

        ActivityPerformance performance = open(ActivityPerformance.class, opened);
        // Off shift, the drawer hides the current-order entry, and its end-shift button reads as
        // logout.
        assertEquals(View.GONE, performance.findViewById(R.id.clCurrentOrder).getVisibility());
        assertEquals(app.getString(R.string.menu_logout), text(performance, R.id.button_menu_endshift));
        performance.findViewById(R.id.clProfile).performClick();
        assertEquals(ActivityProfile.class.getName(), shadowOf(performance).getNextStartedActivity().getComponent().getClassName());
    }
}
