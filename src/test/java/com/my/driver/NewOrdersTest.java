package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class NewOrdersTest extends StandInTest {
    /**
     * Read through its Robolectric shadow to get the posted notifications and the channel a
     * notification points at.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * The raw sound as an android.resource URI; the waiting notification's channel must carry
     * exactly this URI.
     */
    private final Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound);
    /**
     * Filled in creation order by the create listener, so players.get(0) is the first player the
     * app made; a non-empty list also serves as the sign that the alert went off.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept so tearDown can destroy the service; it stays null in a test that never starts it.
     */
    private ServiceController<FuseLocationUpdatesService> service;

    @Before
    public void beginShiftOnAScreen() throws Exception {
        StandIn.beginShift(app);
        // commit writes synchronously, so the sound switch "1" and auto-accept "0" are in place
        // before any service reads them.
        prefs.edit().putString("switch_sound", "1").putString("auto_accept_status", "0").commit();
        // the stand-in's first location answer asks for a refresh, whose notification would race the waiting-orders one
        app.getService().updateLocation(StandIn.DRIVER_ID, "3", -99, -99, null, null).toBlocking().first();
        // Registers media info under the same string the app plays, so Robolectric's shadow player
        // knows that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.toString()), new ShadowMediaPlayer.MediaInfo());
        // Runs for each MediaPlayer created in the test, whoever creates it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // a location upload clears the waiting notification, so the service has no network while it is read
        network(false);
        // A screen is created and resumed before either test starts the service.
        Robolectric.buildActivity(LanguageChooseActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Destroys the service only if the test started one.
        if (service != null) service.destroy();
        // Clears the current activity the app holds, so it does not carry into the next test.
        app.setCurrentActivity(null);
    }

    @Test
    public void oneWaitingOrderRingsAndIsAcceptedFromThePopUp() throws Exception {
        // Turning down 101 and 102 leaves 103 as the only waiting order, which the pop-up then
        // accepts.
        reject(101);
        reject(102);
        // Start flags 0 and start id 1; the service begins its work from here.
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertEquals("Green Bowl", ((TextView) popUp.findViewById(R.id.tv_pick_up_name)).getText().toString());
        // 1956 is the id the waiting notification is read under, in both tests.
        Notification waiting = shadowOf(notifications).getNotification(1956);
        assertEquals("1 order is waiting for you", waiting.extras.getString(Notification.EXTRA_TEXT));
        // The sound is checked on the notification's channel, where the app sets it.
        assertEquals(sound, notifications.getNotificationChannel(waiting.getChannelId()).getSound());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Network returns only now, after the notification and sound were checked without it.
        network(true);
        popUp.findViewById(R.id.tv_accept).performClick();
        StandIn.await(() -> server.assignedIds(StandIn.DRIVER_ID).contains(103L));
        assertTrue(server.offeredIds(StandIn.DRIVER_ID).isEmpty());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void severalWaitingOrdersOnlyNotifyAndAPopUpOrderCanBeRejected() throws Exception {
        // No rejections here, so three orders wait when the service starts.
        service = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
        StandIn.await(() -> !players.isEmpty());
        // With three orders waiting, the text is plural and no pop-up has appeared.
        assertEquals("3 orders are waiting for you", shadowOf(notifications).getNotification(1956).extras.getString(Notification.EXTRA_TEXT));
        assertNull(ShadowDialog.getLatestDialog());

        reject(101);
        reject(102);
        // waitingTimerTask is a private static field, read by reflection with get(null), and its
        // task is run on the test thread instead of waiting for its timer.
        Field task = FuseLocationUpdatesService.class.getDeclaredField("waitingTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(null)).run();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        network(true);
        // Rejecting from the pop-up must drop 103 from the offers without assigning it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reject).performClick();
        StandIn.await(() -> !server.offeredIds(StandIn.DRIVER_ID).contains(103L));
        assertFalse(server.assignedIds(StandIn.DRIVER_ID).contains(103L));
    }
}
