/*
 * Feeds MessagingService tokens and pushes, then checks what reaches the server and the
 * notification shade. During a shift a "refresh" data push is acknowledged to the server as
 * token/event and raises notification 1956 with the waiting-order count. Outside a shift, or with
 * the server down, pushes leave no acknowledgement and no crash. Pushes with a notification
 * payload are shown as notification 0, which opens sign-in, or the delivery list during a shift.
 * beginShift also starts the location service, which tearDown destroys if it was started.
 */
package com.my.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.fcm.MessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagingServiceTest extends StandInTest {
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private ServiceController<FuseLocationUpdatesService> shift;
    private MessagingService messaging;

    @Before
    public void setUp() {
        messaging = Robolectric.buildService(MessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        if (shift != null) shift.destroy();
    }

    @Test
    public void aRefreshPushDuringAShiftIsAcknowledgedAndAnnouncesTheWaitingOrders() throws Exception {
        beginShift();
        messaging.onNewToken("token-1");
        // The new token is both sent to the server and stored locally under fcm_token.
        StandIn.await(() -> "token-1".equals(server.fcmToken(StandIn.DRIVER_ID)));
        assertEquals("token-1", Storage.getInstance().get(app, "fcm_token"));

        // the waiting orders screen leaves out the notification only while it is in front
        Robolectric.buildActivity(ActivityPendingOrders.class).setup().pause().stop();
        messaging.onMessageReceived(new RemoteMessage.Builder("x").addData("event", "refresh").build());
        StandIn.await(() -> shadowOf(notifications).getNotification(1956) != null);
        assertEquals(Collections.singletonList("token-1/refresh"), server.acks());
        // The acknowledgement pairs the token with the event, and the text counts the server's
        // three waiting orders.
        assertEquals("3 orders are waiting for you", shadowOf(notifications).getNotification(1956).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aRefreshPushWhileTheServerCannotBeReachedIsDroppedQuietly() throws Exception {
        beginShift();
        // an error no one handles on the main thread reaches its handler, which on a device ends the app
        List<Throwable> crashes = new ArrayList<>();
        // The current handler is kept so it can be restored before asserting, leaving no collector
        // in place for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server.stop();
        messaging.onMessageReceived(new RemoteMessage.Builder("x").addData("event", "refresh").build());
        // The sleep gives the failing call time to end on its background thread before the main
        // looper runs whatever it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void notificationPushesAreShownButDataOutsideAShiftIsDropped() throws Exception {
        messaging.onMessageReceived(push("Road closed", "Market St is closed today."));
        // Notification pushes use id 0; outside a shift a tap opens sign-in.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Road closed", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Market St is closed today.", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LoginActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // This refresh comes before the shift begins and the next push is not a refresh, so the
        // empty ack list at the end shows neither was acknowledged.
        messaging.onMessageReceived(new RemoteMessage.Builder("x").addData("event", "refresh").build());
        beginShift();
        messaging.onMessageReceived(new RemoteMessage.Builder("x").addData("event", "assigned").build());
        messaging.onMessageReceived(push("Shift news", "Tips are doubled."));
        // The second notification push reuses id 0 and, with a shift running, now opens the
        // delivery list.
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(DeliveryListActivity.class.getName(), open.getComponent().getClassName());
        // The half-second sleep leaves time for a late acknowledgement before checking there was
        // none.
        Thread.sleep(500);
        assertTrue(server.acks().isEmpty());
    }

    private RemoteMessage push(String title, String body) {
        Bundle payload = new Bundle();
        // RemoteMessage reads a notification's enabled flag, title and body from these gcm.n keys,
        // so the message counts as a notification push.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", title);
        payload.putString("gcm.n.body", body);
        return new RemoteMessage(payload);
    }

    /** As the shift start leaves it, with the location service running. */
    private void beginShift() throws Exception {
        StandIn.beginShift(app);
        // the stand-in's first location answer asks for a refresh; take it here so acks come from pushes alone
        app.getService().updateLocation(StandIn.DRIVER_ID, "3", -99, -99, null, null).toBlocking().first();
        shift = Robolectric.buildService(FuseLocationUpdatesService.class).create().startCommand(0, 1);
    }
}
