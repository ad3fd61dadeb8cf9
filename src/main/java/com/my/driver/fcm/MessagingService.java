/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the driver app. A message with
 * a notification part is shown as a local notification that opens the delivery list or the login
 * screen, depending on the shift mode. A data message whose "event" is "refresh" is only handled
 * while a shift is stored: it sends an ACK to the server, fetches new deliveries through
 * handleAssignedEvent and calls the static listener. onNewToken saves the token in Storage under
 * "fcm_token" and reports it through sendRegistrationToServer. The static listener and the shift
 * and pending-screen flags are state shared with other classes.
 */
package com.my.driver.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.driver.ActivityPendingOrders;
import com.my.driver.DeliveryApplication;
import com.my.driver.DeliveryListActivity;
import com.my.driver.LoginActivity;
import com.my.driver.LoginSignupActivity;
import com.my.driver.R;
import com.my.driver.data.DataSource;
import com.my.driver.data.Driver;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.ResponseObserver;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";
    /**
     * Set by other classes and called with the event name once a "refresh" event is handled; when
     * it is null the call is skipped.
     */
    public static OnFCMMessageArrived onFCMMessageArrived;
    private String CHANNEL_ID = "channelID";
    private String CHANNEL_NAME = "channelName";
    public final String MyPREFERENCES = "MyPrefs";

    public interface OnFCMMessageArrived {
        public void onEventArrived(String msg);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            // Notification channels exist only from API 26 on, and a channel with the same id is
            // created again for each message without being duplicated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.enableLights(true);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                manager.createNotificationChannel(notificationChannel);
            }
            Intent intent = null;
            // A begin_shift_mode of 1 opens the delivery list. Any other value opens the login
            // screen.
            if(LoginSignupActivity.begin_shift_mode == 1) {
                intent = new Intent(this, DeliveryListActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setColorized(true)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new notification replace the one shown before.
            mNotificationManager.notify(0, notificationBuilder.build());
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The notification above is posted before this check, so it still appears when no shift is
        // stored. Only the data payload is ignored then.
        String shift = Storage.getInstance().getSHIFT(getApplicationContext());
        if(shift.equals("")) {
            return;
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            DeliveryApplication app = (DeliveryApplication) getApplication();
            // A one-element array lets the anonymous completion listener below assign the token it
            // receives.
            String[] token = new String[] {Storage.getInstance().get(this, "fcm_token")};

            if(token[0].equals("")) {
                // getToken is asynchronous and reports its result through the listener. A failed
                // task leaves the token unchanged.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if(!task.isSuccessful()) return;
                        token[0] = task.getResult();
                    }
                });
                if(!token[0].equals("")) {
                    // Adds the key when no token is saved and updates it otherwise, the same way
                    // onNewToken does.
                    String savedToken = Storage.getInstance().get(getApplicationContext(), "fcm_token");
                    if(savedToken == null || savedToken.equals("")) Storage.getInstance().add(getApplicationContext(), "fcm_token", token[0]);
                    else Storage.getInstance().update(getApplicationContext(), "fcm_token", token[0]);
                }
            }

            String event = remoteMessage.getData().get("event");
            // Only the "refresh" event triggers the ACK, the delivery fetch and the listener.
            // Other data events are only logged.
            if (event != null && event.equals("refresh")) {
                try{
                    Log.d("FCM?", "YES");
                    // The ACK may carry an empty token when none was stored yet. The result is not
                    // observed, and a failed ACK is ignored.
                    app.getService().sendACK(token[0], event)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(response -> { }, error -> { });
                    handleAssignedEvent(app);

                    if (onFCMMessageArrived != null)
                        onFCMMessageArrived.onEventArrived(event);
                }catch (Exception e){
                    // Any exception thrown while handling the event is logged under the "crash"
                    // tag and the message is dropped.
                    Log.d("crash", e.getLocalizedMessage());

                }
            }

        }
    }

    @Override
    public void onNewToken(String s) {
        // Called by Firebase when the registration token changes. The new token is saved before
        // the old one is reported.
        Log.d(TAG, "Refreshed token: " + s);
        Storage localStorage = Storage.getInstance();
        String oldToken = localStorage.get(this, "fcm_token");
        if(oldToken == null || oldToken.equals("")) localStorage.add(this, "fcm_token", s);
        else localStorage.update(this, "fcm_token", s);
        // oldToken may be null or empty on the first registration, and it is sent to the server as
        // is.
        sendRegistrationToServer((DeliveryApplication) getApplication(), this, s, oldToken);
    }

    /**
     * Sends the carrier id with the new and old tokens. When no driver is loaded it returns
     * without a request, and the server's reply and any error are ignored.
     */
    public static void sendRegistrationToServer(final DeliveryApplication app, Context context, String newToken, String oldToken) {
        try{
            Map<String, String> json = new HashMap<>();
            Driver driver = DataSource.getInstance().getDriver();
            if (driver == null)
                return;
            try {
                json.put("carrierId", driver.id);
                json.put("newToken", newToken);
                json.put("oldToken", oldToken);
            }catch (Exception e){
            }
            app.getService().updateFCMRegistrationToken(json).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> { }, error -> { });
        }catch (Exception e){
            Log.d("crash", e.getLocalizedMessage());

        }
    }

    /**
     * Asks the server for the driver's new deliveries and shows a foreground notification with
     * their count. It returns silently when the driver, app or service is missing.
     */
    public static void handleAssignedEvent(final DeliveryApplication app) {
        try{
            Driver driver = DataSource.getInstance().getDriver();
            if (driver == null)
                return;
            if (app == null)
                return;
            DeliveryService service = app.getService();
            if (service == null)
                return;
            service.newDeliveryList(driver.id).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(app) {
                        @Override
                        public void onNext(DeliveryResponse deliveryResponse) {
                            if(deliveryResponse.isSuccessful()) {
                                // A successful response with an empty delivery list ends here, so
                                // no notification is shown.
                                Integer waiting_order_cnt = deliveryResponse.deliveries.size();
                                if(waiting_order_cnt == 0) return;
                                String order_string = app.getString(R.string.order);
                                String is_are_string = app.getString(R.string.is);
                                // With a count of 3, the text becomes "3", then the order string
                                // with "s" added, the "are" string and the waiting string, joined
                                // by spaces. A count of 1 uses the "is" string and no "s".
                                if(waiting_order_cnt > 1) {
                                    order_string = app.getString(R.string.order) + "s";
                                    is_are_string = app.getString(R.string.are);
                                }


                                // No notification is shown while the pending orders screen is
                                // open. Otherwise orderWaiting is set so other code can see that
                                // orders wait.
                                if(ActivityPendingOrders.isPendingScreen == false) {
                                    FuseLocationUpdatesService.sendForegroundNewMessageNotification(app, Constant.WAITING_ORDER_NOTIFICATION, app.getString(R.string.new_order_), waiting_order_cnt + " " + order_string + " " + is_are_string + " " + app.getString(R.string.waiting_for_you), 4, false);
                                    FuseLocationUpdatesService.orderWaiting = true;
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Leaves error handling to ResponseObserver, which was built with the
                            // app.
                            super.onError(e);
                        }
                    });
        }catch (Exception e){
            Log.d("crash", e.getLocalizedMessage());

        }
    }
}
