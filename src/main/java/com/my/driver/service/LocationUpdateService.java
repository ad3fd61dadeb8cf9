/*
 * A started Android service that keeps high-accuracy location updates flowing during a shift and
 * maintains one ongoing notification summarising the driver's orders. trackLocationUpdates starts
 * it, and onStartCommand registers it with DeliveryApplication as a location listener. Each fix is
 * republished as a LocationUpdateEvent on the DataSource event bus. The service also subscribes to
 * that bus and rebuilds the notification when delivery statuses or pending items change.
 * stopLocationUpdates cancels the notification and stops the service, and onDestroy then detaches
 * from the bus and from location updates.
 */
package com.my.driver.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.my.driver.DeliveryApplication;
import com.my.driver.DeliveryListActivity;
import com.my.driver.LoginSignupActivity;
import com.my.driver.R;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.event.DeliveryStatusUpdateEvent;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LocationUpdateService extends Service implements LocationListener {

    /**
     * The update interval is 20 s, and FAST_UPDATE_INTERVAL derives to 15 s, the fastest rate at
     * which fixes will be accepted.
     */
    private static final long UPDATE_INTERVAL = 20000; // milliseconds
    private static final long FAST_UPDATE_INTERVAL = UPDATE_INTERVAL - 5000; // milliseconds

    /**
     * A fixed id, so each rebuild replaces the same notification and removeOnGoingNotification can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 1337;

    private final DataSource mDataSource;

    /**
     * Chooses the text in priority order. Any pending item wins. Otherwise an empty delivery list
     * shows shift running. Otherwise deliveries not PLACED or COMPLETED count as active, and when
     * none are active, the queued count of all deliveries is shown.
     */
    private static void showOnGoingNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Resources r = context.getResources();
        DataSource dataSource = DataSource.getInstance();
        // Both lists come from the driver held by the DataSource singleton, so getDriver() must
        // return non-null here or this throws NullPointerException.
        final List<Delivery> pending = dataSource.getDriver().getPendingItems();
        final List<Delivery> deliveries = dataSource.getDriver().getDeliveries();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_app_icon)
                        .setColor(ContextCompat.getColor(context, R.color.colorBlack))
                        .setContentTitle(r.getText(R.string.app_name_mda))
                        .setSubText(dataSource.getDriver().name);
        if (!pending.isEmpty()) {
            int n = pending.size();
            // Only this branch sets DEFAULT_ALL, so sound, vibration and lights come with pending
            // items, while the other states update quietly.
            mBuilder.setContentText(r.getQuantityString(R.plurals.pending_orders, n, n)).setDefaults(Notification.DEFAULT_ALL);
        } else if(deliveries.isEmpty()) {
            mBuilder.setContentText(r.getText(R.string.shift_running));
        } else {
            // For example, statuses PLACED, PLACED, COMPLETED leave n at 0, so the text shows 3
            // queued orders. Adding one delivery in any other status gives 1 active order instead.
            int n = 0;
            for(Delivery d : deliveries) {
                switch (d.status) {
                    case PLACED:
                    case COMPLETED:
                        break;
                    default:
                        ++n;
                        break;
                }
            }
            int num = deliveries.size();
            mBuilder.setContentText(n > 0 ? r.getQuantityString(R.plurals.active_orders, n, n) : r.getQuantityString(R.plurals.queued_orders, num, num));
        }
        Intent resultIntent = new Intent(context, DeliveryListActivity.class);
        // The extra key is spelled firsTime, and a reader must use that exact key.
        resultIntent.putExtra("firsTime",false);
        // Request code 1 with FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes its extras
        // on each rebuild.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Local-only keeps the notification from being bridged to other devices, and PRIORITY_MAX
        // ranks it highest where channels do not apply.
        mBuilder.setLocalOnly(true).setPriority(Notification.PRIORITY_MAX).build();
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private static void removeOnGoingNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Cancels the notification, then stops the service. trackLocationUpdates is the counterpart
     * that starts it.
     */
    public static void stopLocationUpdates(Context context) {
        removeOnGoingNotification(context);
        context.stopService(new Intent(context, LocationUpdateService.class));
    }

    /**
     * If the service is already running, startService just delivers onStartCommand again, which
     * repeats getLocationUpdate.
     */
    public static void trackLocationUpdates(Context context) {
        context.startService(new Intent(context, LocationUpdateService.class));
    }

    /**
     * Registers with the bus at construction, so the Subscribe methods receive events until
     * onDestroy unregisters.
     */
    public LocationUpdateService() {
        mDataSource = DataSource.getInstance();
        mDataSource.eventBus.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A start-only service, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getLocationUpdate();
        // START_STICKY asks the system to recreate the service after it is killed. That call may
        // pass a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mDataSource.eventBus.unregister(this);
        stopLocationUpdate();
    }

    /**
     * Builds the request from the two interval constants and registers this object as listener
     * through DeliveryApplication, then calls fetchUpdateCurrentLocation.
     */
    private void getLocationUpdate() {
        // Create the LocationRequest object
        DeliveryApplication app = (DeliveryApplication)getApplication();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // high accuracy
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FAST_UPDATE_INTERVAL);
        app.addLocationChangeListener(locationRequest, this);
        app.fetchUpdateCurrentLocation();
    }

    private void stopLocationUpdate() {
        DeliveryApplication app = (DeliveryApplication) getApplication();
        app.removeLocationChangeListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng;

        // When both static flags on LoginSignupActivity equal 1, the real fix is ignored and the
        // point comes from LocationUpdateEvent.getCurrentLatlong().
        if(LoginSignupActivity.flag_demomode == 1 && LoginSignupActivity.flag_latlong == 1) {
            latLng = LocationUpdateEvent.getCurrentLatlong();

        }
        else {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

        }
        // Otto delivers the event synchronously on this thread to every registered subscriber.
        mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
        Log.d("location_update", "onLocationChanged: latitude : " + latLng.latitude);
        Log.d("location_update", "onLocationChanged: longitude : " + latLng.longitude);
    }

    @Subscribe
    public void deliveryStatusUpdate(DeliveryStatusUpdateEvent event) {
        DeliveryApplication app = (DeliveryApplication) getApplication();
        app.fetchUpdateCurrentLocation();
        showOnGoingNotification(this);
    }

    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {
        showOnGoingNotification(this);
    }
}
