/*
 * Checks what keeps location tracking going across reboots, service deaths and screen-off events.
 * A boot broadcast starts nothing until a shift id is stored in Storage, and then starts both
 * location services. A LocationService started twice registers one screen-off receiver and holds a
 * screen-on wake lock only between screen-offs. On destroy it lets go of the lock, the receiver
 * and its location listeners, and it is started again. A shared helper puts the fuse service in
 * power-save mode to raise the battery-saver warning, then sends the warning's first action to
 * clear it. Two tests build on that helper.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;

import com.my.driver.delivery.LocationService;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.HashSet;
import java.util.Set;

public class RestartReceiversTest extends StandInTest {

    @Test
    public void bootRestartsTheLocationServicesOnlyWhileAShiftIsStored() {
        // With no shift stored yet, the boot broadcast must start no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Stores shift id "1", which the second boot must act on.
        Storage.getInstance().addSHIFT(app, "1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> started = new HashSet<>();
        // Drains every started service into a set, so the check ignores their order and any
        // repeats.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        Set<String> expected = new HashSet<>();
        expected.add(FuseLocationUpdatesService.class.getName());
        expected.add(LocationService.class.getName());
        assertEquals(expected, started);
    }

    @Test
    public void aLocationServiceThatDiesDuringAShiftLetsGoOfAllItHeldAndIsStartedAgain() {
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // Starts with start ids 1 and 2; the second start must not register a second screen-off
        // receiver.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertFalse(Storage.getInstance().getSHIFT(app).isEmpty());
        assertEquals(1, screenOffReceivers());
        // the screen-off lock turns the screen back on, and the next screen-off or the destroy lets it go
        screenOff();
        // The latest wake lock Robolectric saw is the one the first screen-off took.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOn.isHeld());
        screenOff();
        assertFalse(screenOn.isHeld());
        // A further screen-off comes just before the destroy, and the lock must be released
        // afterwards.
        screenOff();
        service.destroy();
        assertFalse(screenOn.isHeld());
        assertEquals(0, screenOffReceivers());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // Idling the main looper lets the restart run, after which LocationService is started once
        // more.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Sends screen-off and runs the main looper, so the receivers have run before this returns.
     */
    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the registered receivers whose filter includes screen-off.
     */
    private long screenOffReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count();
    }

    /**
     * Used through its shadow to look up notification 1956.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** On shift in power-save mode, the screen goes off: the service warns, and Stop This clears it. */
    private ServiceController<FuseLocationUpdatesService> stopThisOnTheScreenOffWarning() throws Exception {
        // Stores a shift first, as the service runs during one.
        Storage.getInstance().addSHIFT(app, "1");
        // the stand-in's first location answer asks for a refresh, whose order notification would share id 1956
        app.getService().updateLocation(StandIn.DRIVER_ID, "3", -99, -99, null, null).toBlocking().first();
        ServiceController<FuseLocationUpdatesService> shift = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        // Power-save mode is switched on after the service starts and before the screen goes off.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        screenOff();
        Notification screenOn = shadowOf(notifications).getNotification(1956);
        assertTrue(screenOn.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("battery saver"));
        // Sends the warning's first action, then idles so its receiver runs before the
        // notification is checked.
        screenOn.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1956));
        return shift;
    }

    @Test
    public void theNotificationActionsReachTheirReceivers() throws Exception {
        ServiceController<FuseLocationUpdatesService> shift = stopThisOnTheScreenOffWarning();
        // With the warning already stopped, a second screen-off must not bring it back.
        screenOff();
        assertNull(shadowOf(notifications).getNotification(1956));
        shift.destroy();

        // mPendingOrder is static, so the order added here is what the receiver must clear.
        LocationService.mPendingOrder.add(103L);
        // An explicit broadcast to LocationStopReceiver, carrying the new-order notification's id.
        app.sendBroadcast(new Intent(app, com.my.driver.delivery.LocationStopReceiver.class).putExtra("NotificationID", LocationService.NEW_ORDER_NOTIFICATION_ID));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationService.mPendingOrder.isEmpty());
    }

    @Test
    public void stopThisClearsTheWarningWithTheSoundThatSignInSwitchesOn() throws Exception {
        // commit writes the sound switch before the helper starts the service.
        prefs.edit().putString("switch_sound", "1").commit();
        // with sound on, waiting orders would post their notification under the warning's id
        for (long order = 101; order <= 103; order++) reject(order);
        // The helper makes all the checks; this test adds only the sound setting and the
        // rejections.
        ServiceController<FuseLocationUpdatesService> shift = stopThisOnTheScreenOffWarning();
        shift.destroy();
    }
}
