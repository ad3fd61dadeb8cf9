/*
 * Runs during a driver's shift as a foreground service: GPS and network listeners write the newest
 * fix into static fields, and a timer every ten seconds hops to the main thread to post that fix
 * on the data source's event bus. While the app is not in the foreground, the same tick asks the
 * delivery server for the driver's new deliveries and raises a notification when any id was not
 * seen before. Stopping through stopLocationUpdates ends the shift; any other destroy sends a
 * broadcast to LocationStopReceiver, which starts the service again while a shift is stored.
 */
package com.my.driver.delivery;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.my.driver.DeliveryApplication;
import com.my.driver.DeliveryListActivity;
import com.my.driver.R;
import com.my.driver.data.DataSource;
import com.my.driver.data.Driver;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.util.InterceptingOkClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;

public class LocationService extends Service {

    public static final int NEW_ORDER_NOTIFICATION_ID = 1956;
    /**
     * Set only from onStart, which the base onStartCommand calls, so it stays null until the first
     * start command; stopLocationUpdates depends on it.
     */
    private static LocationService self = null;
    /**
     * True from onCreate until the guarded part of onDestroy; LocationStopReceiver reads it to
     * decide whether to start the service, and onDestroy does nothing while it is false.
     */
    public static boolean isRunning = false;
    /**
     * Delivery ids already announced, kept across ticks and shared with LocationStopReceiver,
     * which clears it when the new-order notification is dismissed, so the same ids count as new
     * again on the next poll.
     */
    public static ArrayList<Long> mPendingOrder = new ArrayList<>();
    /**
     * Start values are zero, so the timer's zero check posts nothing until a real fix arrives.
     */
    public static double lastLatitude = 0, lastLongitude = 0;
    public static SharedPreferences sharedpreferences;
    /**
     * Set by stopLocationUpdates; nothing here sets it back to false, so once a shift has been
     * ended every later destroy in this process cleans up instead of asking for a restart.
     */
    private static boolean fromEndShift = false;

    private static final String TAG = "LocationService";
    private LocationStopReceiver locationStopReceiver;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Period of the timer tick, 10,000 ms, after a first run 100 ms after startTimer.
     */
    private final int LOCATION_UPDATE_INTERVAL = 1000 * 10;  // Milliseconds
    /**
     * With a 1 ms minimum time and a 0 m minimum distance, the location manager is asked for
     * updates as often as each provider can give them.
     */
    private static final int LOCATION_INTERVAL = 1; // Milliseconds
    private static final float LOCATION_DISTANCE = 0.0f;
    private final String CHANNEL_ID = "questtag_delivery_track";
    private final String CHANNEL_NAME = "On Duty Location track";
    private final int SHIFT_NOTIFICATION_ID = 1208;
    private final String ORDER_CHANNEL_ID = "questtag0001";
    private final String ORDER_CHANNEL_NAME = "On Duty order track";
    private Timer timer;
    private TimerTask timerTask;
    int counter = 0;
    public final String MyPREFERENCES = "MyPrefs" ;
    private LocationManager mLocationManager = null;
    /**
     * Index 0 listens to GPS and index 1 to the network provider; onCreate and onDestroy use these
     * indexes to register and remove them.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    private final DataSource mDataSource;
    private DeliveryService mService;

    public static LocationService getLocationServiceObject() {
        return self;
    }

    public LocationService() {
        mDataSource = DataSource.getInstance();
    }

    /**
     * Builds the Retrofit client used by the background delivery poll, and loads
     * sharedpreferences, which the cookie interceptor and the notification builders read
     * afterwards.
     */
    void initNewDeliveryConfig() {
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        InterceptingOkClient interceptingOkClient = new InterceptingOkClient(sharedpreferences);

        try {
            interceptingOkClient.wait(12000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(interceptingOkClient)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {

                        // Stored cookies look like "[a, b, ...]"; send each entry as a Cookie header
                        if (LocationService.sharedpreferences.contains("my_cookies")) {
                            String storedCookies = sharedpreferences.getString("my_cookies", "");
                            // Strips the first and last character, the brackets, then splits on
                            // commas: "[a=1, b=2]" gives "a=1" and " b=2", each sent as its own
                            // Cookie header, the second with its leading space.
                            String cookieList = storedCookies.substring(1, storedCookies.length() - 1);
                            String cookies[] = cookieList.split(",");
                            for (int i = 0; i < cookies.length; i++) {
                                request.addHeader("Cookie", cookies[i]);
                            }
                        }

                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        Log.d(TAG, "handleError: " + retrofitError.getLocalizedMessage());
                        Log.d(TAG, "handleError: " + retrofitError.getBody());
                        // Returning the same error lets Retrofit hand it to the subscriber's
                        // onError after the two log lines.
                        return retrofitError;
                    }
                })

                .setLogLevel(RestAdapter.LogLevel.NONE)

                .setEndpoint(DeliveryApplication.endpoint("https://dispatch.example/"))
                .build();

        // Used only by the timer task, which starts in onStartCommand, after onCreate has called
        // this.
        mService = restAdapter.create(DeliveryService.class);
    }

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL + " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        // Created once; onDestroy sets it back to null after removing the listeners.
        if (mLocationManager == null)
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onCreate() {

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU running; the timer task takes it at the start of each tick
        // and lets it go at the end.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
        // Must precede sendForegroundShiftNotification, which reads sharedpreferences.
        initNewDeliveryConfig();
        // Set before the listeners are registered and before the timer can run, so the first tick
        // already sees the service as running.
        isRunning = true;
        initializeLocationManager();
        // Each provider has its own try, so a GPS request that throws still leaves the network one.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException | IllegalArgumentException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
        // On Android O and later this calls startForeground, which a service started through
        // startForegroundService, as LocationStopReceiver does, has to do soon after it starts.
        sendForegroundShiftNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Runs from super.onStartCommand, so self is set on every start command before the shift
        // is recorded.
        self = this;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // Records the shift in Storage; LocationStopReceiver starts the service only when
        // Storage's shift value is non-empty, and onDestroy deletes it when a shift ends.
        Storage.getInstance().addSHIFT(getApplicationContext(), "begin");

        // A later start command of the running service only renews the shift marker above.
        if (locationStopReceiver != null) return START_STICKY;
        // Registering once per instance pairs with the single unregister in onDestroy.
        mDataSource.eventBus.register(this);
        locationStopReceiver = new LocationStopReceiver();

        final IntentFilter filter = new IntentFilter();
        // Screen-off is delivered only to receivers registered at runtime like this one;
        // LocationStopReceiver toggles its screen wake lock on each.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered with the context, which onDestroy unregisters it from.
        registerReceiver(locationStopReceiver, filter);

        startTimer();
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    public void startTimer() {

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        // Timer runs tasks on its own background thread, which is why the task hands its work to
        // the main looper.
        timer.schedule(timerTask, 100, LOCATION_UPDATE_INTERVAL);

    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                Log.e(counter + "", "counter");
                // A Handler on the main looper moves each tick onto the main thread, where the
                // event bus post and the observeOn callbacks also run.
                final Handler handler = new Handler(getApplicationContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }

                        if (isRunning) {

                            if (mDataSource != null) {
                                // A real fix with a latitude or longitude of exactly 0 is skipped
                                // as well.
                                if (lastLatitude != 0 && lastLongitude != 0) {
                                    mDataSource.eventBus.post(new LocationUpdateEvent(new LatLng(lastLatitude, lastLongitude)));
                                }
                            }
                        }


                        // In the background, poll for new deliveries and notify about unseen ones
                        if (!isAppOnForeground(getApplicationContext())) {
                            try {

                                Driver driver = mDataSource.getDriver();

                                // Without a driver id no request is made; any exception while
                                // starting the call, including from getDriver, lands in the catch
                                // below and is only logged.
                                if (driver.id != null) {

                                    mService.newDeliveryList(driver.id)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<DeliveryResponse>(LocationService.this) {
                                                @Override
                                                public void onNext(DeliveryResponse deliveryResponse) {
                                                    if (deliveryResponse.isSuccessful()) {

                                                        // 1 means at least one id was new, so one response
                                                        // posts one notification however many ids are new.
                                                        int newOrderFound = 0;
                                                        // Example: mPendingOrder holds 5 and the response
                                                        // lists 5 and 7; 7 is added, newOrderFound becomes 1
                                                        // and the text reads 2 followed by the waiting
                                                        // string. If every id was known, nothing is shown.
                                                        for (int i = 0; i < deliveryResponse.deliveries.size(); i++) {

                                                            if (!mPendingOrder.contains(deliveryResponse.deliveries.get(i).id)) {
                                                                mPendingOrder.add(deliveryResponse.deliveries.get(i).id);
                                                                newOrderFound = 1;
                                                            }
                                                        }

                                                        if (newOrderFound == 1) {
                                                            sendForegroundNewOrderNotification();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // Only the base observer's handling runs; no retry
                                                    // is made, and the next tick polls again.
                                                    super.onError(e);
                                                }
                                            });

                                }
                            } catch (Exception e) {

                                String errMess = e.getLocalizedMessage();
                                // An exception without a message logs "null".
                                Log.d("crash", String.valueOf(errMess));
                            }
                        }

                        // Released when this runnable returns; the delivery response arrives later
                        // in a separate main-thread callback, outside the lock.
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                    }
                });
            }
        };
    }

    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // cancel stops further ticks, purge drops the cancelled task, and clearing the field
            // makes a repeated call do nothing.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Looks for a process of this app, named after the package, with foreground importance; a null
     * process list counts as background, so the poll still runs.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void sendForegroundShiftNotification() {
        // Build the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_NONE;
                // Android keeps the settings of a channel that already exists, so the sound chosen
                // below applies only when CHANNEL_ID is first created, which onDestroy allows
                // again by deleting it at the end of a shift.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();

                // A stored "switch_sound" of exactly "1" selects the app's raw sound resource; a
                // missing key or any other value uses the system default notification sound.
                if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                    int resId = R.raw.sound;
                    Uri ringtone = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
                    notificationChannel.setSound(ringtone, att);
                } else {
                    Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationChannel.setSound(ringtone, att);
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.createNotificationChannel(notificationChannel);


                NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                Resources r = getApplicationContext().getResources();
                DataSource dataSource = DataSource.getInstance();

                String storeName = "";
                // An empty or missing company_name falls back to the app name string as the title.
                if (!sharedpreferences.getString("company_name", "").equals("")) {
                    storeName = sharedpreferences.getString("company_name", "");
                } else {
                    storeName = getString(R.string.app_name_mda);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_app_icon)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                        .setContentTitle(storeName)
                        .setSubText(dataSource.getDriver().name);

                notificationBuilder.setContentText(r.getText(R.string.shift_running));

                Intent i = new Intent(getApplicationContext(), DeliveryListActivity.class);
                i.putExtra("firsTime", false);
                // Request code 1 with FLAG_UPDATE_CURRENT: the shift and new-order notifications
                // share this PendingIntent, each update writing the same firsTime false extra.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent)
                        .setLocalOnly(true)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build();

                // onDestroy cancels this id, and stopForeground(true) in stopLocationUpdates
                // removes the notification.
                startForeground(SHIFT_NOTIFICATION_ID, notificationBuilder.build());
            }

        } else {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Resources r = getApplicationContext().getResources();
            DataSource dataSource = DataSource.getInstance();

            String storeName = "";
            if (!sharedpreferences.getString("company_name", "").equals("")) {
                storeName = sharedpreferences.getString("company_name", "");
            } else {
                storeName = getString(R.string.app_name_mda);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                    .setContentTitle(storeName)
                    .setSubText(dataSource.getDriver().name);

            notificationBuilder.setContentText(r.getText(R.string.shift_running));

            Intent i = new Intent(getApplicationContext(), DeliveryListActivity.class);
            i.putExtra("firsTime", false);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent)
                    .setLocalOnly(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();

            // Without setOngoing, unlike the O branch, the user can swipe this notification away.
            mNotificationManager.notify(SHIFT_NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    private void sendForegroundNewOrderNotification() {
        // Build the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources r = getApplicationContext().getResources();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // ORDER_CHANNEL_ID is never deleted in this class, so its sound stays as chosen when
            // it was first created.
            NotificationChannel notificationChannel = new NotificationChannel(ORDER_CHANNEL_ID, ORDER_CHANNEL_NAME, importance);
            notificationChannel.setDescription(r.getString(R.string.new_order_comes));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                int resId = R.raw.sound;
                Uri ringtone = Uri.parse("android.resource://" + getPackageName() + "/" + resId);
                notificationChannel.setSound(ringtone, att);
            } else {
                Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationChannel.setSound(ringtone, att);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            DataSource dataSource = DataSource.getInstance();
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), ORDER_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                    .setContentTitle(r.getText(R.string.app_name_mda))
                    .setSubText(dataSource.getDriver().name);

            // Shows the total count of ids in mPendingOrder, not only those new in this response.
            notificationBuilder.setContentText(mPendingOrder.size() + r.getString(R.string.new_order_waiting));

            Intent i = new Intent(getApplicationContext(), DeliveryListActivity.class);
            i.putExtra("firsTime", false);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intent = new Intent(getApplicationContext(), LocationStopReceiver.class);
            intent.putExtra("NotificationID", NEW_ORDER_NOTIFICATION_ID);
            // Dismissing the notification broadcasts this intent to LocationStopReceiver, whose
            // NotificationID extra makes it clear mPendingOrder; request code 1956 keeps it apart
            // from the content PendingIntent.
            PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), NEW_ORDER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(contentIntent)
                    .setLocalOnly(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDeleteIntent(deleteIntent)
                    .setVibrate(new long[]{500, 1000})
                    .build();

            mNotificationManager.notify(NEW_ORDER_NOTIFICATION_ID, notificationBuilder.build());
        } else {

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Resources r = getApplicationContext().getResources();
            DataSource dataSource = DataSource.getInstance();
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                    .setContentTitle(r.getText(R.string.app_name_mda))
                    .setSubText(dataSource.getDriver().name);

            notificationBuilder.setContentText(mPendingOrder.size() + r.getString(R.string.new_order_waiting));

            Intent i = new Intent(getApplicationContext(), DeliveryListActivity.class);
            i.putExtra("firsTime", false);
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intent = new Intent(getApplicationContext(), LocationStopReceiver.class);
            intent.putExtra("NotificationID", NEW_ORDER_NOTIFICATION_ID);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), NEW_ORDER_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Without channels, sound and vibration go on the notification itself: a 500 ms delay,
            // then 1000 ms of vibration.
            long[] pattern = {500, 1000};
            if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                int resId = R.raw.sound;
                Uri ringtone = Uri.parse("android.resource://" + getPackageName() + "/" + resId);

                notificationBuilder.setContentIntent(contentIntent)
                        .setLocalOnly(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(pattern)
                        .setSound(ringtone)
                        .setDeleteIntent(deleteIntent)
                        .build();

            } else {

                Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setContentIntent(contentIntent)
                        .setLocalOnly(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVibrate(pattern)
                        .setSound(ringtone)
                        .setDeleteIntent(deleteIntent)
                        .build();

            }


            mNotificationManager.notify(NEW_ORDER_NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Throws if the service has not started; setting fromEndShift first makes onDestroy clear the
     * shift marker and the notifications rather than ask for a restart.
     */
    public static void stopLocationUpdates(Context context) {
        Log.i(TAG, "i am stopLocationUpdates");
        fromEndShift = true;
        // stopForeground(true) also removes the shift notification before the service stops.
        getLocationServiceObject().stopForeground(true);
        getLocationServiceObject().stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // A destroy while isRunning is false does nothing, not even super.onDestroy, so the
        // cleanup runs once per onCreate.
        if (isRunning) {
            super.onDestroy();
            unregisterReceiver(locationStopReceiver);
            // Drops the screen wake lock LocationStopReceiver may still hold from a screen-off
            // broadcast.
            if (LocationStopReceiver.wakeLock != null && LocationStopReceiver.wakeLock.isHeld())
                LocationStopReceiver.wakeLock.release();
            // Cleared before the restart broadcast below, since LocationStopReceiver starts the
            // service only when isRunning is false.
            isRunning = false;
            Log.e("EXIT", "ondestroy!");
            stopTimerTask();
            // Removing both listeners stops location callbacks from writing lastLatitude and
            // lastLongitude after destroy.
            mLocationManager.removeUpdates(mLocationListeners[0]);
            mLocationManager.removeUpdates(mLocationListeners[1]);
            mLocationManager = null;
            mDataSource.eventBus.unregister(this);

            // Unless the shift was ended, a broadcast asks LocationStopReceiver to start the
            // service again.
            if (!fromEndShift) {
                Log.e("Restart", "ondestroy!");
                // The explicit intent has no action and no NotificationID extra, so it reaches the
                // receiver's final branch, which also needs a stored shift.
                sendBroadcast(new Intent(this, LocationStopReceiver.class));

            } else {

                Log.e("service closed", "ondestroy!");
                // Removing the shift value keeps later boot and restart broadcasts from starting
                // the service.
                Storage.getInstance().deleteSHIFT(getApplicationContext());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Deleting the channel lets the next shift create it afresh with the current
                    // sound setting.
                    notificationManager.deleteNotificationChannel(CHANNEL_ID);
                }
                NotificationManager notifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notifyManager.cancel(SHIFT_NOTIFICATION_ID);
                notifyManager.cancel(NEW_ORDER_NOTIFICATION_ID);

            }

        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty Location for the provider and is overwritten with a copy of each
            // new fix.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(final Location location) {
            Log.e(TAG, "onLocationChanged: " + location);
            // Both providers write the same static pair, so the timer posts whichever fix came
            // last, GPS or network.
            lastLatitude = location.getLatitude();
            lastLongitude = location.getLongitude();
            mLastLocation.set(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider + "status-->" + status);
        }
    }
}
