/*
 * Tests how locations reach the server. The first route is FuseLocationUpdatesService during a
 * shift. The second is the points it keeps in location.txt while offline or after a failed upload.
 * The third is LocationUpdateEvents posted on the DataSource event bus. The service's private
 * callback and timer task are reached by reflection: fix feeds a location as if from the provider,
 * and tick runs an upload at once. Each test starts with a shift begun.
 */
package com.my.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.my.driver.data.DataSource;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class LocationReportsTest extends StandInTest {
    /**
     * Set by tests that build the service; tearDown destroys it, and a test that destroys it
     * itself sets it back to null so it is not destroyed twice.
     */
    private ServiceController<FuseLocationUpdatesService> service;

    @Before
    public void beginShift() {
        StandIn.beginShift(app);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    @Test
    public void aFixDuringAShiftReachesTheServer() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        fix(51.5072, -0.1276);
        tick();
        StandIn.await(() -> has(server.locations(StandIn.DRIVER_ID), 51.5072, -0.1276));
    }

    @Test
    public void theServiceStopsAfterItsUpdatesWereRemoved() {
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        // The test holds no assertions; it passes as long as removing the updates and then
        // destroying the service throw nothing.
        service.get().removeLocationUpdates();
        service.destroy();
        service = null;
    }

    @Test
    public void pointsGatheredOfflineGoInTheNextBatch() throws Exception {
        network(false);
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        // 22 fixes at latitudes 40 to 61, all at longitude -3; the loop at the end checks they
        // arrive in this order.
        for (int i = 0; i < 22; i++) fix(40 + i, -3);
        // With the network off, idling the main looper uploads nothing, and the points end up in
        // location.txt instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.locations(StandIn.DRIVER_ID).isEmpty());
        assertTrue(app.getFileStreamPath("location.txt").length() > 0);

        network(true);
        tick();
        // At least 22 are awaited, and the first 22 must then match the buffered points in order
        // with zero tolerance.
        StandIn.await(() -> server.locations(StandIn.DRIVER_ID).size() >= 22);
        List<double[]> points = server.locations(StandIn.DRIVER_ID);
        for (int i = 0; i < 22; i++) assertArrayEquals(new double[]{40 + i, -3}, points.get(i), 0);
    }

    @Test
    public void pointsOfAFailedUploadGoInTheNextOne() throws Exception {
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        fix(52.52, 13.405);
        fix(48.137, 11.575);
        // Stopping the server makes this tick's upload fail; the wait below checks the two points
        // were kept in the file.
        server.stop();
        tick();
        StandIn.await(() -> app.getFileStreamPath("location.txt").length() > 0);

        // The new server from StandIn.start replaces the field, so later reads of server go to the
        // one the retry reaches.
        server = StandIn.start(app);
        tick();
        StandIn.await(() -> has(server.locations(StandIn.DRIVER_ID), 52.52, 13.405));
    }

    @Test
    public void locationEventsAreReportedAndCheckForWaitingOrdersOnlyDuringAShift() throws Exception {
        // Off shift, two events are posted and only one point is expected on the server, the one
        // at 48.85, 2.35; the pending list must stay empty.
        app.updateShiftStatus(false);
        DataSource.getInstance().eventBus.post(new LocationUpdateEvent(new LatLng(0, 2.35)));
        DataSource.getInstance().eventBus.post(new LocationUpdateEvent(new LatLng(48.85, 2.35)));
        StandIn.await(() -> has(server.locations(StandIn.DRIVER_ID), 48.85, 2.35));
        assertEquals(1, server.locations(StandIn.DRIVER_ID).size());
        assertTrue(DataSource.getInstance().getDriver().getPendingItems().isEmpty());

        app.updateShiftStatus(true);
        DataSource.getInstance().eventBus.post(new LocationUpdateEvent(new LatLng(48.86, 2.35)));
        // During a shift a location event also triggers the check for waiting orders, which fills
        // the driver's pending list with the three orders.
        StandIn.await(() -> DataSource.getInstance().getDriver().getPendingItems().size() == 3);
        assertTrue(has(server.locations(StandIn.DRIVER_ID), 48.86, 2.35));

        // with auto-accept on, a check that finds the waiting orders gone still tells the screens
        prefs.edit().putString("auto_accept_status", "1").commit();
        // Rejecting orders 101 to 103 leaves nothing waiting for the next check to find.
        for (long id = 101; id <= 103; id++) reject(id);
        app.checkPendingDeliveries();
        StandIn.await(() -> DataSource.getInstance().getDriver().getPendingItems().isEmpty());
        // The static delivery of the event is expected to be null once the check finds nothing,
        // which is what the screens are told.
        assertNull(PendingDeliveryItemEvent.delivery);
    }

    /** Hands the service's own callback a fix, as the fused provider would. */
    private void fix(double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The name must match the service's private callback field; renaming it there breaks these
        // tests only when they run.
        Field callback = FuseLocationUpdatesService.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(service.get())).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /** Runs the service's 15-second upload tick now. */
    private void tick() throws Exception {
        // The task runs on this thread, but the awaits after each tick still allow for its upload
        // finishing later.
        Field task = FuseLocationUpdatesService.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(service.get())).run();
    }

    private static boolean has(List<double[]> points, double lat, double lng) {
        // Exact double comparison, so a point matches only if it carries the very values passed to
        // fix or the event.
        for (double[] p : points) if (p[0] == lat && p[1] == lng) return true;
        return false;
    }
}
