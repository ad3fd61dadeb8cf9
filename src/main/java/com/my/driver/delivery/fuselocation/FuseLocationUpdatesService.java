/*
 * Keeps the driver's location tracked and uploaded for as long as the shift service lives, and
 * also polls for waiting orders and posts order notifications. onCreate builds a one-second
 * high-accuracy request and registers it through requestLocationUpdates, which also promotes the
 * service to the foreground and starts two timers. Each fix goes through onNewLocation into
 * locationList, which spills to LocationFile when it grows past 20 points. The upload timer joins
 * the file contents with the list, sends them with the current coordinates and the messaging
 * token, and writes them back to the file if the upload fails. The waiting timer polls for new
 * deliveries every 20 s and can show an accept dialog, play a sound and post the waiting-order
 * notification.
 */
package com.my.driver.delivery.fuselocation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.my.driver.ActivityPendingOrders;
import com.my.driver.DeliveryApplication;
import com.my.driver.DeliveryListActivity;
import com.my.driver.LoginActivity;
import com.my.driver.LoginSignupActivity;
import com.my.driver.R;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.data.Driver;
import com.my.driver.delivery.LocationFile;
import com.my.driver.delivery.Storage;
import com.my.driver.fcm.MessagingService;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.service.DeliveryData;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.my.driver.service.UpdateLocationResponse;
import com.my.driver.util.CounterBroadCastReceiver;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;
import com.my.driver.widget.AlertDialogFragment;
import com.my.driver.widget.AlertDialogFragmentForNewOrderOnly;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class FuseLocationUpdatesService extends Service {

    /**
     * Used only as a prefix to build ACTION_BROADCAST, EXTRA_LOCATION and
     * EXTRA_STARTED_FROM_NOTIFICATION, so changing it changes all three keys.
     */
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";
    private static final String TAG = FuseLocationUpdatesService.class.getSimpleName();
    /**
     * Messaging token sent with every upload. An empty value means it is not loaded yet; the
     * upload tick then reads it from Storage or requests it, and a null from Storage is turned
     * back into "" on the next tick.
     */
    public static String token = "";
    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";
    public static Boolean screenOFFNotification = true;
    /**
     * orderWaiting is set after a waiting-order notification is posted. A completed upload and
     * onStartCommand clear it; internetOff is cleared in the same places.
     */
    public static Boolean orderWaiting = false, internetOff = false;
    /**
     * Reset to true in onDestroy together with screenOFFNotification, so a later service instance
     * starts with both flags set.
     */
    public static Boolean internetOFFNotification = true;
    /**
     * Returned from onBind so a client in the same process can reach this instance through
     * LocalBinder.getService().
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The fast rate used until the first real fix. The upload timer then swaps it for a 5000 ms
     * request with a 2500 ms fastest interval.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Id of the ongoing shift notification. startForeground in requestLocationUpdates and onUnbind
     * reuses this id, so the second call replaces the notification rather than adding another.
     */
    private static final int MAIN_NOTIFICATION_ID = 12345678;
    /**
     * Set by onConfigurationChanged and cleared on bind and rebind. onUnbind only moves the
     * service to the foreground while it is false.
     */
    private boolean mChangingConfiguration = false;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private Handler mServiceHandler;
    private LocationCallback mLocationCallback;
    private Location mLocation;
    /**
     * battery starts equal to savedBattery, which is false. The upload tick compares it with the
     * current power-save state and rebuilds the wake lock only when the two differ.
     */
    private Boolean savedBattery = false;
    Boolean battery = savedBattery;
    private PowerManager powerManager;
    /**
     * Recreated only when power-save mode changes. It is acquired at the start of an upload tick
     * while battery is true and released at the end of the same tick.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Buffered fixes, each stored as {"lat": .., "long": ..}. onNewLocation appends to it; the
     * upload tick drains it into the request body, and updateLocation moves it to LocationFile
     * once it holds more than 20 points.
     */
    JSONArray locationList = new JSONArray();
    /**
     * Both timers are replaced on every startTimer call. stopTimerTask cancels whichever pair the
     * fields hold at that moment.
     */
    private Timer timer, waitingTimer;
    private TimerTask timerTask;
    private static TimerTask waitingTimerTask;
    /**
     * Shared DataSource singleton, assigned in onCreate. handlePendingItem, refreshList and
     * PendingDialogListener read the driver from it.
     */
    public static DataSource mDataSource;
    /**
     * CHANNEL_ID carries the shift notification. CUSTOM_SOUND_CHANNEL is the channel created when
     * the sound switch is on and auto-accept is not "1".
     */
    private static final String CHANNEL_ID = "channel_01", CUSTOM_SOUND_CHANNEL = "channel_02", WAITING_CHANNEL = "channel_03";
    public LocationServiceCheckReceiver locationServiceCheckReceiver;
    private static final String DIALOG_PENDING_ITEM = "dialog_pending_item";
    /**
     * Static and reassigned both in onCreate and in sendForegroundNewMessageNotification. Both
     * assignments open the same "MyPrefs" file, only through different contexts.
     */
    public static SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    /**
     * Set from the first word of the message whenever a notification is posted with actionType 4,
     * then broadcast to the current activity.
     */
    public static int PENDING_ORDER_COUNT = 0;
    /**
     * Static so that the static stop() and every waiting-timer tick reach the same player. Each
     * tick releases the previous player before it creates a new one.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * -99 means no fix yet. The timer's interval switch and the upload both read these values; the
     * upload sends them as they are, even when they still hold -99.
     */
    public static double currentLat = -99, currentLong = -99;
    int counter = 0;
    /**
     * Starts true, so the switch to the slower request happens only after onStartCommand has
     * cleared this flag. A service that is only bound keeps the one-second request.
     */
    Boolean intervalSwitched = true;
    /**
     * Set in onCreate and read by the static notification method on Android O and later. Before
     * onCreate it is null, so the channel calls there throw into that method's catch-all and
     * nothing is posted.
     */
    private static NotificationManager mNotificationManager;

    public FuseLocationUpdatesService() {
    }

    @Override
    public void onCreate() {
        // The order here matters. The preferences must be loaded before requestLocationUpdates,
        // because getNotification reads company_name from them, and the request and callback must
        // exist before updates are registered.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A result can hold a batch of fixes. Only the newest is kept, so earlier points
                // in the same batch never reach locationList.
                onNewLocation(locationResult.getLastLocation());
            }
        };
        mDataSource = DataSource.getInstance();
        createLocationRequest();
        // Seeds currentLat and currentLong from the cached fix once the task completes. This can
        // let the first timer tick switch to the slower request before any live fix has arrived.
        getLastLocation();

        // The looper of this handler thread is quit in onDestroy. Location callbacks do not use
        // it; they arrive on the looper of the thread that registers them.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);


        // The channel must exist before requestLocationUpdates posts the foreground notification,
        // because on Android O and later getNotification sets CHANNEL_ID on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            CharSequence name = getString(R.string.app_name_mda);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        requestLocationUpdates();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Listens only for ACTION_SCREEN_OFF. removeLocationUpdates unregisters it and sets the
        // field to null, so a second removal skips the unregister.
        locationServiceCheckReceiver = new LocationServiceCheckReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(locationServiceCheckReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // While a client is bound the service leaves the foreground and removes its ongoing
        // notification; onUnbind posts it again.
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        // When the last client unbinds only because of a configuration change, the service stays
        // in the background, since the client is expected to bind again.
        if (!mChangingConfiguration) {
            Log.i(TAG, "Starting foreground service");
            Log.d("checkNotification", "onUnbind");
            startForeground(MAIN_NOTIFICATION_ID, getNotification(""));

        }
        // Returning true asks the system to call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    @Override
    public void onDestroy() {
        // These static flags outlive the instance, so they are reset here for the next service
        // instance.
        screenOFFNotification = internetOFFNotification = true;
        // Timers are cancelled first so that no further upload or poll is scheduled while updates
        // and the receiver are being removed.
        stopTimerTask();
        removeLocationUpdates();
        if (mServiceHandler != null) {
            mServiceHandler.removeCallbacksAndMessages(null);
            mServiceHandler.getLooper().quit();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the single order notification, which sendForegroundNewMessageNotification always
        // posts under this id.
        notificationManager.cancel(Constant.NEW_MESSAGE_NOTIFICATION_ID);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        // An intent that carries this extra removes updates and stops the service. The resets
        // below still run for that intent.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // Every start resets the coordinates to the -99 marker and clears intervalSwitched. The
        // timer then performs the switch to the slower request again once a fix arrives.
        currentLat = -99;
        currentLong = -99;
        intervalSwitched = orderWaiting = internetOff = false;
        // With START_NOT_STICKY the system does not recreate the service after it kills it; only a
        // new start brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets onUnbind tell a rebinding caused by rotation apart from a client that is really
        // leaving.
        mChangingConfiguration = true;
    }


    /**
     * Works only for clients in the same process, since getService() hands back the service object
     * itself.
     */
    public class LocalBinder extends Binder {
        public FuseLocationUpdatesService getService() {
            return FuseLocationUpdatesService.this;
        }
    }

    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");

        Log.d("checkNotification", "requestLocationUpdate");
        // Each call starts a new pair of timers and overwrites the fields, so stopTimerTask
        // cancels only the latest pair.
        startForeground(MAIN_NOTIFICATION_ID, getNotification(""));
        startTimer();
        try {

            // Looper.myLooper() ties callbacks to the calling thread. From onCreate that is the
            // main looper, the same one the timer tasks post to, so locationList is only touched
            // on that thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());


        } catch (SecurityException e) {
            // Without location permission no updates are registered, but the timers started above
            // keep running and upload whatever the file holds.
            Log.e(TAG, "Lost location permission. Could not request updates. " + e);
        }
    }

    /**
     * Besides removing updates, this unregisters the screen-off receiver and stops the service. It
     * is called from onDestroy too, so the receiver is dropped once unregistered and a second call
     * leaves it alone.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            if (mFusedLocationClient != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            if (locationServiceCheckReceiver != null) {
                unregisterReceiver(locationServiceCheckReceiver);
                locationServiceCheckReceiver = null;
                // This static wake lock belongs to LocationServiceCheckReceiver, not to the
                // wakeLock field of this service. It is released only when it is currently held.
                if (LocationServiceCheckReceiver.wakeLock != null && LocationServiceCheckReceiver.wakeLock.isHeld())
                    LocationServiceCheckReceiver.wakeLock.release();
            }
            // Also stops the service, so any caller that only wants to pause tracking ends the
            // service as well.
            stopSelf();
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + e);
        }
    }

    private Notification getNotification(String text) {
        Log.d("checkNotification", "getNotification");

        Intent intent = new Intent(this, FuseLocationUpdatesService.class);

        CharSequence title = getApplicationContext().getResources().getText(R.string.shift_running);

        // Callers here pass "", so the content is just the shift-running text. A non-empty text is
        // added on a second line.
        if (!text.isEmpty()) {
            title = title + "\n" + text;
        }
        intent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);

        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent activityPendingIntent;
        // When begin_shift_mode is 1 the launch action opens the delivery list; in every other
        // mode it opens login.
        if (LoginSignupActivity.begin_shift_mode == 1) {
            activityPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, DeliveryListActivity.class), 0);
        } else {
            activityPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, LoginActivity.class), 0);
        }

        String companyName = "";

        // Falls back to the app name when no company_name is stored, or when the stored value is
        // empty.
        if (!sharedpreferences.getString("company_name", "").equals(""))
            companyName = sharedpreferences.getString("company_name", "");
        else
            companyName = getString(R.string.app_name_mda);
        NotificationCompat.Action launchAction = new NotificationCompat.Action.Builder(
                R.drawable.ic_launch,
                getString(R.string.launch_activity),
                activityPendingIntent)
                .build();


        // This builder is created without a channel id, so on Android O and later the setChannelId
        // call below is required for the notification to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .addAction(launchAction)
                .setContentText(title)
                .setContentTitle(companyName)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack))
                .setTicker(title)
                .setWhen(System.currentTimeMillis());


        // Set the Channel ID for Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID); // Channel ID
        }

        return builder.build();
    }

    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            // A successful task can still carry a null result when the device has
                            // no cached location; the coordinates then keep the -99 marker.
                            if (task.isSuccessful() && task.getResult() != null) {
                                mLocation = task.getResult();
                                currentLat = mLocation.getLatitude();
                                currentLong = mLocation.getLongitude();
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    private Boolean isInternetOn() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Reports only whether the active network is connected. It does not test whether the
        // server can be reached.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    private void updateLocation(Location location) {
        // Spills the list once it holds 21 or more points. With a one-second interval and no
        // uploads draining it, that happens about every 21 s. While LocationFile.reading is true
        // the list keeps growing and spills on a later fix.
        if (locationList.length() > 20 && !LocationFile.reading) {
            Log.d("FILE_APPEND", location.toString());
            // Each spill is written as one JSON array followed by a newline, so the file holds one
            // batch per line.
            LocationFile.appendFileValue(locationList.toString() + "\n", getApplicationContext());
            locationList = new JSONArray();
        }
    }

    private void onNewLocation(Location location) {
        Log.i(TAG, "New location: " + location);

        // The point is appended only after both put calls succeed. JSONObject.put throws for NaN
        // or infinite values; the empty catch then drops that point and leaves the coordinates
        // unchanged.
        mLocation = location;
        try {
            JSONObject point = new JSONObject();
            point.put("lat", location.getLatitude());
            point.put("long", location.getLongitude());
            locationList.put(point);
            currentLat = location.getLatitude();
            currentLong = location.getLongitude();

        } catch (Exception ex) {
        }

        // Runs after the point is added, so the size check counts the new point too.
        updateLocation(location);
    }

    private void createLocationRequest() {
        // The starting request of 1000 ms with a 500 ms fastest interval. The upload timer later
        // replaces this object with a slower one.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Matches the running services by this class's name. It returns true only when an entry is
        // found and is marked foreground.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so handlePendingItem can stop the order sound through the class. Setting the field
     * to null makes a second call a no-op.
     */
    public static void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    public void startTimer() {
        timer = new Timer();
        waitingTimer = new Timer();
        initializeTimerTask();
        initializeWaitingTimerTask();
        // Both tasks run once at once and then on their fixed periods. Their bodies post to the
        // main looper, so the network calls and list handling run on the main thread.
        waitingTimer.schedule(waitingTimerTask, 0, 20000);
        timer.schedule(timerTask, 0, Constant.LOCATION_UPDATE_INTERVAL);
    }

    public void initializeWaitingTimerTask() {

        waitingTimerTask = new TimerTask() {
            public void run() {
                // A new main-looper handler is made on every tick; the Timer thread only hands the
                // work over to the main thread.
                android.os.Handler uiHandler = new android.os.Handler(getApplicationContext().getMainLooper());
                uiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            DeliveryApplication app = (DeliveryApplication) getApplication();
                            DeliveryService service = app.getService();
                            Driver driver = DataSource.getInstance().getDriver();
                            // With no driver or no service the tick does nothing and the next tick
                            // tries again 20 s later.
                            if (driver == null) {
                                return;
                            }
                            if (service == null) {
                                return;
                            }
                            // Polls new deliveries for this driver. The try/catch covers only
                            // building the request; errors raised later inside onNext go through
                            // the observer rather than this catch.
                            service.newDeliveryList(driver.id)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResponseObserver<DeliveryResponse>(app) {
                                        @Override
                                        public void onNext(DeliveryResponse response) {
                                            if (response.isSuccessful()) {
                                                Integer waitingCount = response.deliveries.size();
                                                // With zero waiting orders only the count is
                                                // broadcast. The player and the order notification
                                                // are left as they are.
                                                if (waitingCount == 0) {

                                                    CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), waitingCount);

                                                } else {
                                                    String order = app.getString(R.string.order);
                                                    String is = app.getString(R.string.is);
                                                    // Builds the plural text, for example 3 gives "3
                                                    // orders are ...".
                                                    // sendForegroundNewMessageNotification later reads
                                                    // the count back from the first word of this
                                                    // message, so the message must start with the
                                                    // number.
                                                    if (waitingCount > 1) {
                                                        order = app.getString(R.string.order) + "s";
                                                        is = app.getString(R.string.are);
                                                    }

                                                    SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                                    // With the sound switch on, the tick posts the
                                                    // waiting-order notification and plays the raw sound
                                                    // again. This repeats every 20 s for as long as
                                                    // orders are waiting.
                                                    if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                                                        // The accept dialog is shown only when auto-accept
                                                        // is "0" and exactly one order is waiting. With two
                                                        // or more waiting orders, only the notification and
                                                        // sound are used.
                                                        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("0")) {
                                                            if (waitingCount == 1) {
                                                                DeliveryData item = response.deliveries.get(0);
                                                                if (DeliveryApplication.getCurrentActivity() != null) {
                                                                    // The dialog is skipped when the stored orderId
                                                                    // preference already equals this delivery's id.
                                                                    if (!FunctionsNew.getPrefData("orderId", DeliveryApplication.getCurrentActivity()).equals(String.valueOf(item.id))) {

                                                                        AlertDialogFragmentForNewOrderOnly dialog = new AlertDialogFragmentForNewOrderOnly("new_order",
                                                                                item.restaurantName, item.restaurantAddress, item.customerName,
                                                                                item.customerAddress, item.parentId, item.expectedDeliveryDate, item.expectedDeliveryTime,
                                                                                item.expectedPickUpTime, item.id)
                                                                                .setTitle(getString(R.string.alert_accept_reject_title))
                                                                                .setOnActionClickListener(new PendingDialogListener(item.id));
                                                                        // Needs a current activity, which is checked above.
                                                                        // The dialog's accept or reject click goes to
                                                                        // PendingDialogListener for this delivery id.
                                                                        dialog.show(DeliveryApplication.getCurrentActivity().getFragmentManager(), DIALOG_PENDING_ITEM);

                                                                    }
                                                                }

                                                            }

                                                        }

                                                        // actionType 4 makes the notification open the order
                                                        // list and set PENDING_ORDER_COUNT from the first
                                                        // word, for example 3 from "3 orders are ...". The
                                                        // id argument is only placed in an extra when
                                                        // actionType is 3.
                                                        FuseLocationUpdatesService.sendForegroundNewMessageNotification(app, Constant.WAITING_ORDER_NOTIFICATION,
                                                                app.getString(R.string.new_order_), waitingCount + " " + order + " " + is + " " + app.getString(R.string.waiting_for_you), 4, false);
                                                        orderWaiting = true;

                                                        // Releasing the previous player first keeps each
                                                        // tick from stacking another MediaPlayer on top of
                                                        // the last.
                                                        if (mMediaPlayer != null) {
                                                            mMediaPlayer.release();
                                                            mMediaPlayer = null;
                                                        }
                                                        mMediaPlayer = MediaPlayer.create(app, R.raw.sound);
                                                        mMediaPlayer.start();
                                                    } else {
                                                        // With the sound switch off, any sound left playing
                                                        // from an earlier tick is stopped and only the count
                                                        // is broadcast.
                                                        if (mMediaPlayer != null) {
                                                            mMediaPlayer.release();
                                                            mMediaPlayer = null;
                                                        }
                                                        CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), waitingCount);

                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });

                            Log.d("checkNotofication", "running 60 seconds");
                        } catch (Exception e) {
                            Log.d("crash", e.getLocalizedMessage());
                        }
                    }
                });
            }
        };
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                Log.e(counter + "", "counter");
                android.os.Handler uiHandler = new android.os.Handler(getApplicationContext().getMainLooper());
                uiHandler.post(new Runnable() {
                    public void run() {
                        Log.d("checkTimer", "running timer");
                        Boolean battery1 = false;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            battery1 = powerManager.isPowerSaveMode();
                            // Entering power-save mode creates a screen-dim lock that also wakes
                            // the screen when acquired. Leaving it creates a partial lock. Nothing
                            // is created while the state stays the same.
                            if (battery != battery1 && battery1) {
                                battery = battery1;
                                wakeLock = powerManager.newWakeLock(
                                        PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                                        "MyApp::MyWakelockTag");
                            } else if (battery != battery1 && !battery1) {
                                battery = battery1;
                                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                        "MyApp::MyWakelockTag");
                            }
                        }


                        // The lock is held only while battery is true, meaning power-save mode was
                        // on at this tick. It covers the work done synchronously in this tick.
                        if (battery) {
                            wakeLock.acquire();
                        }

                        // Runs once after the first real fix arrives. onStartCommand resets
                        // intervalSwitched to false and the coordinates to -99, so the first
                        // timer tick that sees real coordinates swaps the 1 s request for a 5 s
                        // request with a 2.5 s fastest interval, then sets the flag so the swap is
                        // not repeated.
                        if (currentLat != -99 && currentLong != -99 && !intervalSwitched) {
                            intervalSwitched = true;
                            // The one-second registration is removed first, so the callback is
                            // registered only once with the new request.
                            if (mFusedLocationClient != null)
                                mFusedLocationClient.removeLocationUpdates(mLocationCallback);

                            // Replaces the request field, so any later requestLocationUpdates call
                            // also uses the 5 s request.
                            mLocationRequest = LocationRequest.create();
                            mLocationRequest.setInterval(5000);
                            mLocationRequest.setFastestInterval(2500);
                            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                            if (mFusedLocationClient != null)
                                try {
                                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                            mLocationCallback, Looper.myLooper());


                                } catch (SecurityException e) {
                                    Log.e(TAG, "Lost location permission. Could not request updates. " + e);
                                }
                        }

                        // While offline nothing is uploaded and locationList is not drained, so
                        // fixes keep spilling to the file through updateLocation.
                        if (isInternetOn()) {

                            DeliveryApplication app = (DeliveryApplication) getApplication();
                            Driver driver = DataSource.getInstance().getDriver();
                            // Without a logged-in driver the tick skips the upload entirely,
                            // leaving both the file and the list untouched.
                            if (app != null && driver != null) {


                                String locations = LocationFile.getFileValue(getApplicationContext());
                                if (locations == null) {
                                    locations = "";
                                }
                                Log.d("FILE_READ", locations);
                                // The file contents and the in-memory list are joined as plain
                                // strings. With both present, the upload body looks like
                                // "[...]\n[...]", one JSON array per line rather than a single
                                // array. The list is cleared here, so each point is sent only once
                                // from memory; a failed upload writes them back to the file.
                                if (locationList.length() > 0) {
                                    locations += locationList.toString();
                                    locationList = new JSONArray();
                                }
                                // The trimmed copy is the one written back to the file if the
                                // upload fails; the request itself sends the untrimmed string.
                                final String sent = locations.trim();


                                Log.d("FILE_DATA", locations);
                                // Storage can return null; turning it into "" here means the next
                                // tick tries the lookup again.
                                if (token == null)
                                    token = "";
                                if (token.equals("")) {
                                    token = Storage.getInstance().get(getApplicationContext(), "fcm_token");
                                    // The token is requested only when Storage holds an empty
                                    // string. A null from Storage skips the request for this tick.
                                    if (token != null && token.equals("")) {

                                        // The callback runs later on the main thread, so this
                                        // tick's upload still sends the empty token. The fetched
                                        // value is used from the next tick on.
                                        FirebaseMessaging.getInstance().getToken()
                                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                                    @Override
                                                    public void onComplete(Task<String> task) {
                                                        if (!task.isSuccessful()) {
                                                            return;
                                                        }
                                                        token = task.getResult();


                                                    }
                                                });

                                        if (token != null && !token.equals("")) {
                                            String oldToken = Storage.getInstance().get(getApplicationContext(), "fcm_token");
                                            if (oldToken != null && !oldToken.equals(""))
                                                Storage.getInstance().update(getApplicationContext(), "fcm_token", token);
                                            else
                                                Storage.getInstance().add(getApplicationContext(), "fcm_token", token);
                                        }
                                    }
                                }

                                try {
                                    // Sends the driver and company ids, the current coordinates,
                                    // the joined batches and the token. The coordinates may still
                                    // be the -99 marker if no fix has arrived yet.
                                    app.getService().updateLocation(driver.id, driver.compnayId, currentLat, currentLong, locations, token).subscribe(new Observer<UpdateLocationResponse>() {
                                        @Override
                                        public void onCompleted() {
                                            // Any successful upload clears both flags and cancels
                                            // notification 1956. That is the id used for
                                            // waiting-order and offline notifications in
                                            // sendForegroundNewMessageNotification.
                                            if (orderWaiting) {
                                                orderWaiting = false;
                                                NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.cancel(Constant.NEW_MESSAGE_NOTIFICATION_ID);
                                            }

                                            if (internetOff) {
                                                internetOff = false;
                                                NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                                                notificationManager.cancel(Constant.NEW_MESSAGE_NOTIFICATION_ID);
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // An empty batch is not written back. A failed batch
                                            // goes back as one line, in the same format
                                            // updateLocation uses, so the next tick sends it
                                            // again.
                                            if (!sent.isEmpty())
                                                LocationFile.appendFileValue(sent + "\n", app);
                                        }

                                        @Override
                                        public void onNext(UpdateLocationResponse updateLocationResponse) {
                                            if (updateLocationResponse != null && updateLocationResponse.isSuccessful()) {

                                                // A refresh flag makes the service send a "refresh"
                                                // acknowledgement, whose result is ignored, then run
                                                // the assigned-order handling and notify any
                                                // registered listener with "assigned".
                                                if (updateLocationResponse.refresh) {
                                                    try {
                                                        Log.d("FCM?", "NO");
                                                        app.getService().
                                                                sendACK(token, "refresh")
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(response -> { }, error -> { });
                                                        MessagingService.handleAssignedEvent(app);
                                                        if (MessagingService.onFCMMessageArrived != null) {
                                                            MessagingService.onFCMMessageArrived.onEventArrived("assigned");
                                                        }
                                                    } catch (Exception e) {
                                                        Log.d("crash", e.getLocalizedMessage());
                                                    }
                                                }
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    Log.d("crash", e.getLocalizedMessage());
                                }
                            }
                        }
                        // Releases the lock at the end of the tick, before the asynchronous upload
                        // has finished. It checks isHeld, so a lock that was never acquired is
                        // left alone.
                        if (battery) {
                            if (wakeLock != null && wakeLock.isHeld())
                                wakeLock.release();
                        }
                    }

                });


            }

        };
    }

    public void stopTimerTask() {
        // Cancel stops future runs and purge drops the cancelled tasks. Runnables already posted
        // to the main looper still run once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer.purge();
            waitingTimer = null;
        }
    }

    /**
     * Posts an order or status notification. actionType selects the tap action: 1 opens login, 4
     * opens the order list and updates PENDING_ORDER_COUNT, and 3 adds a "Stop This" broadcast
     * action. Any failure is ignored.
     */
    public static void sendForegroundNewMessageNotification(Context context, int id, final String title, final String message, int actionType, Boolean bigText) {
        try {
            String companyName = "";
            // Replaces the static preferences field with this context's copy of "MyPrefs", the
            // same file onCreate opened.
            sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            if (!sharedpreferences.getString("company_name", "").equals(""))
                companyName = sharedpreferences.getString("company_name", "");
            else
                companyName = context.getString(R.string.app_name_mda);

            // On Android O and later one of three channel setups is picked from the preferences.
            // Before O, the sound is set on the builder itself.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (mNotificationManager != null) {
                    // Deleting and recreating the channel lets a new sound setting take effect,
                    // since a channel's sound cannot be changed once it exists.
                    // CUSTOM_SOUND_CHANNEL is not deleted, so it keeps the sound it was first
                    // created with.
                    List<NotificationChannel> notificationchannels = mNotificationManager.getNotificationChannels();

                    for (int i = 0; notificationchannels != null && i < notificationchannels.size(); i++) {
                        if (notificationchannels.get(i).getId().equals(Constant.NEW_MESSAGE_CHANNEL_ID)) {
                            mNotificationManager.deleteNotificationChannel(notificationchannels.get(i).getId());
                        }
                    }
                }

                // Auto-accept "1" uses a high-importance channel with lights and vibration. No
                // sound is set on it here.
                if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                    // Create a NotificationChannel
                    NotificationChannel notificationChannel = new NotificationChannel(Constant.NEW_MESSAGE_CHANNEL_ID, Constant.NEW_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("New Order Comes ...");
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                    //Prepare  a Notification

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent;

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.NEW_MESSAGE_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_app_icon)
                            .setColor(ContextCompat.getColor(context, R.color.colorBlack))
                            .setContentTitle(companyName)
                            .setSubText(companyName)
                            .setAutoCancel(true);


                    if (bigText)

                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                    else
                        builder.setContentText(message);


                    // Every content intent uses request code 1 with FLAG_UPDATE_CURRENT, so each
                    // new post replaces the extras of the previous pending intent.
                    if (actionType == 1) {
                        notificationIntent = new Intent(context, LoginActivity.class);
                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    if (actionType == 4)
                    {
                        // This check repeats the outer auto-accept condition, so in this branch
                        // actionType 4 always opens DeliveryListActivity.
                        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                            notificationIntent = new Intent(context, DeliveryListActivity.class).putExtra("firsTime", false);
                        } else {
                            notificationIntent = new Intent(context, ActivityPendingOrders.class);
                            notificationIntent.putExtra("firsTime", false);
                        }
                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    // actionType 3 adds a "Stop This" action that broadcasts to
                    // LocationServiceCheckReceiver with the caller's id as messageId.
                    if (actionType == 3) {
                        notificationIntent = new Intent(context, LocationServiceCheckReceiver.class);
                        notificationIntent.putExtra("messageId", id);
                        PendingIntent intentYes = PendingIntent.getBroadcast(context, Constant.NEW_MESSAGE_NOTIFICATION_ID, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_cancel, "Stop This",
                                intentYes).build());
                    }
                    // These setters change the builder itself, so the notification built on the
                    // next line includes max priority, vibration and local-only.
                    builder.setLocalOnly(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[]{500, 1000})
                            .build();
                    Notification n = builder.build();
                    // Always posted under NEW_MESSAGE_NOTIFICATION_ID, whatever id was passed, so
                    // each post replaces the previous order notification.
                    nm.notify(Constant.NEW_MESSAGE_NOTIFICATION_ID, n);
                    if (actionType == 4) {
                        // The message must start with a number, for example "3 orders are ..."
                        // gives 3. A non-numeric first word throws after the notification is
                        // already shown, and the catch-all then skips the broadcast.
                        PENDING_ORDER_COUNT = Integer.parseInt(message.split(" ")[0]);
                        CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), PENDING_ORDER_COUNT);

                    }


                } else if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                    // Create a NotificationChannel
                    NotificationChannel notificationChannel = new NotificationChannel(CUSTOM_SOUND_CHANNEL, "CUSTOM_SOUND_CHANNEL", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("New Order Comes ...");
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    // This branch runs only when auto_accept_status is not "1", so the check
                    // always passes and the custom raw sound is always attached.
                    if (!(sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")))
                        notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound), audioAttributes);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                    //Prepare  a Notification

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent;

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CUSTOM_SOUND_CHANNEL)
                            .setSmallIcon(R.drawable.ic_app_icon)
                            .setColor(ContextCompat.getColor(context, R.color.colorBlack))
                            .setContentTitle(companyName)
                            .setSubText(companyName)
                            .setAutoCancel(true);


                    if (bigText)

                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                    else
                        builder.setContentText(message);


                    if (actionType == 1) {
                        notificationIntent = new Intent(context, LoginActivity.class);
                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    if (actionType == 4)
                    {

                        // Auto-accept is not "1" in this branch, so actionType 4 here always opens
                        // ActivityPendingOrders.
                        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                            notificationIntent = new Intent(context, DeliveryListActivity.class).putExtra("firsTime", false);
                        } else {
                            notificationIntent = new Intent(context, ActivityPendingOrders.class);

                            notificationIntent.putExtra("firsTime", false);
                        }

                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    if (actionType == 3) {
                        notificationIntent = new Intent(context, LocationServiceCheckReceiver.class);
                        notificationIntent.putExtra("messageId", id);
                        // The stop action here uses CUSTOM_SOUND_NOTIFICATION_ID as its request
                        // code, while the other branches use NEW_MESSAGE_NOTIFICATION_ID.
                        PendingIntent intentYes = PendingIntent.getBroadcast(context, Constant.CUSTOM_SOUND_NOTIFICATION_ID, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_cancel, "Stop This",
                                intentYes).build());
                    }
                    builder.setLocalOnly(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[]{500, 1000})
                            .build();
                    Notification n = builder.build();
                    nm.notify(Constant.NEW_MESSAGE_NOTIFICATION_ID, n);

                    if (actionType == 4) {
                        PENDING_ORDER_COUNT = Integer.parseInt(message.split(" ")[0]);
                        CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), PENDING_ORDER_COUNT);

                    }

                } else {
                    //SEND With DEFAULT SOUND

                    // Create a NotificationChannel
                    NotificationChannel notificationChannel = new NotificationChannel(Constant.NEW_MESSAGE_CHANNEL_ID, Constant.NEW_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("New Order Comes ...");
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    // Used when neither auto-accept nor the sound switch is on. The recreated
                    // message channel gets the default notification sound.
                    notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);

                    mNotificationManager.createNotificationChannel(notificationChannel);
                    //Prepare  a Notification

                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent;

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constant.NEW_MESSAGE_CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_app_icon)
                            .setColor(ContextCompat.getColor(context, R.color.colorBlack))
                            .setContentTitle(companyName)
                            .setSubText(companyName)
                            .setAutoCancel(true);


                    if (bigText)

                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                    else
                        builder.setContentText(message);


                    if (actionType == 1) {
                        notificationIntent = new Intent(context, LoginActivity.class);
                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    if (actionType == 4)
                    {
                        // In this branch actionType 4 always opens the pending-orders screen.
                        notificationIntent = new Intent(context, ActivityPendingOrders.class);
                        notificationIntent.putExtra("firsTime", false);
                        PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);
                    }
                    if (actionType == 3) {
                        notificationIntent = new Intent(context, LocationServiceCheckReceiver.class);
                        notificationIntent.putExtra("messageId", id);
                        PendingIntent intentYes = PendingIntent.getBroadcast(context, Constant.NEW_MESSAGE_NOTIFICATION_ID, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.addAction(R.drawable.ic_cancel, "Stop This", intentYes);
                    }
                    builder.setLocalOnly(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[]{500, 1000})
                            .build();
                    Notification n = builder.build();
                    nm.notify(Constant.NEW_MESSAGE_NOTIFICATION_ID, n);

                    if (actionType == 4) {
                        PENDING_ORDER_COUNT = Integer.parseInt(message.split(" ")[0]);
                        CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), PENDING_ORDER_COUNT);

                    }
                }
            } else {
                // Before Android O there are no channels, so sound, vibration and priority are all
                // set on the builder.
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent;

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_app_icon)
                        .setColor(ContextCompat.getColor(context, R.color.colorBlack))
                        .setContentTitle(companyName)
                        .setSubText(companyName)
                        .setAutoCancel(true);

                if (bigText)

                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                else
                    builder.setContentText(message);


                if (actionType == 1) {
                    notificationIntent = new Intent(context, LoginActivity.class);
                    PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(intent);
                }
                if (actionType == 4)
                {
                    notificationIntent = new Intent(context, ActivityPendingOrders.class);
                    notificationIntent.putExtra("firsTime", false);
                    PendingIntent intent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(intent);
                }
                if (actionType == 3) {
                    notificationIntent = new Intent(context, LocationServiceCheckReceiver.class);
                    notificationIntent.putExtra("messageId", id);
                    PendingIntent intentYes = PendingIntent.getBroadcast(context, Constant.NEW_MESSAGE_NOTIFICATION_ID, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(R.drawable.ic_cancel, "Stop This", intentYes);
                }


                // Both branches attach the same raw sound, so on these devices the switch_sound
                // preference does not change what plays.
                if (sharedpreferences.contains("switch_sound") && sharedpreferences.getString("switch_sound", "").equals("1")) {
                    Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound);
                    builder.setLocalOnly(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[]{500, 1000})
                            .setSound(notificationSound)
                            .build();

                } else {
                    Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound);
                    builder.setLocalOnly(true)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setVibrate(new long[]{500, 1000})
                            .setSound(notificationSound)
                            .build();

                }
                Notification n = builder.build();
                nm.notify(Constant.NEW_MESSAGE_NOTIFICATION_ID, n);

                if (actionType == 4) {
                    PENDING_ORDER_COUNT = Integer.parseInt(message.split(" ")[0]);
                    CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), PENDING_ORDER_COUNT);

                }

            }
        } catch (Exception e) {
        }
    }

    private void handlePendingItem(StandardResponse result, long id, boolean accept) {
        Log.d(TAG, "handlePendingItem: " + id);
        // Nothing happens on an unsuccessful result. The accept flag is not read here; accept and
        // reject are handled the same way.
        if (result.isSuccessful()) {
            mDataSource.getDriver().removePendingItem(id);
            List<Delivery> pendingItems = mDataSource.getDriver().getPendingItems();
            CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), pendingItems.size());

            // Once no pending items remain, all of the app's notifications are cancelled and the
            // shared order sound is released.
            if (pendingItems.size() <= 0) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancelAll();
                }
                FuseLocationUpdatesService.stop();
            }
            // Refreshes the current-order count after the pending list has changed.
            refreshList();
        }
    }

    /**
     * Created for one delivery id. It sends accept or reject for that id and then hands the
     * response to handlePendingItem.
     */
    private class PendingDialogListener implements AlertDialogFragment.OnActionClickListener {

        private final long mDeliveryId;

        PendingDialogListener(long id) {
            mDeliveryId = id;
        }

        @Override
        public void onActionClick(final boolean accept) {
            // Without network the click does nothing: no progress dialog is shown and no request
            // is sent.
            if (Function.isNetworkAvailable(DeliveryApplication.getCurrentActivity())) {

                Activity mActivity = DeliveryApplication.getCurrentActivity();
                // Shows a blocking progress dialog on the current activity. The observer below
                // dismisses it on both success and error.
                final Dialog dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_progress_bar);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                final DeliveryApplication app = (DeliveryApplication) getApplication();
                Activity mActivity1 = DeliveryApplication.getCurrentActivity();

                // Only onNext calls handlePendingItem. On error the dialog is dismissed, and the
                // pending list and notification are left unchanged.
                ResponseObserver<StandardResponse> observer = new ResponseObserver<StandardResponse>(mActivity1) {
                    @Override
                    public void onNext(StandardResponse result) {
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (final Exception e) {

                                Toast.makeText(DeliveryApplication.getCurrentActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                            }

                        }
                        handlePendingItem(result, mDeliveryId, accept);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (final Exception e2) {
                                Toast.makeText(FuseLocationUpdatesService.this, e2.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                };


                if (accept) {
                    LoginSignupActivity.flag_popup = 0;
                    // The JSON object is only logged; the request body is the BodyDataOrder built
                    // below.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("carrierId", FuseLocationUpdatesService.this.mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + FuseLocationUpdatesService.this.mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + mDeliveryId);
                        Log.d(TAG, "showPendingItemDialog: " + jsonObject.toString());
                        BodyDataOrder c = new BodyDataOrder();
                        // The driver id must parse as an int. If it does not, the catch below only
                        // prints the trace: no request is sent and the non-cancelable progress
                        // dialog stays on screen.
                        c.setCarrierId(Integer.parseInt(FuseLocationUpdatesService.this.mDataSource.getDriver().id));


                        app.getService().acceptDelivery(mDeliveryId, c).observeOn(
                                AndroidSchedulers.mainThread()).subscribe(observer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LoginSignupActivity.flag_popup = 0;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("carrierId", FuseLocationUpdatesService.this.mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + FuseLocationUpdatesService.this.mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + mDeliveryId);
                        Log.d(TAG, "showPendingItemDialog: " + jsonObject.toString());
                        BodyDataOrder c = new BodyDataOrder();
                        c.setCarrierId(Integer.parseInt(FuseLocationUpdatesService.this.mDataSource.getDriver().id));

                        // Reject sends the same body as accept to a different endpoint and shares
                        // the same observer.
                        app.getService().rejectDelivery(mDeliveryId, c).observeOn(
                                AndroidSchedulers.mainThread()).subscribe(observer);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    public void refreshList() {
        try {
            DeliveryApplication app = (DeliveryApplication) getApplication();

            // Requests the assigned deliveries and broadcasts their count as the current-order
            // count. A missing driver or service throws here, and the catch shows the error as a
            // toast.
            app.getService().assignedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse response) {

                            CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(DeliveryApplication.getCurrentActivity(), response.deliveries.size());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(DeliveryApplication.getCurrentActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

        }


    }
}
