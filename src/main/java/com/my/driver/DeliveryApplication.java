/*
 * Sets up process-wide state for the driver app when the process starts: a shared preferences
 * file, a Retrofit service whose client stores response cookies and replays them on each request,
 * and a Google location client built once a driver account exists. Location fixes are posted on
 * the data source's event bus and come back to locationUpdate. That method stores the position,
 * sends non-zero coordinates to the server and, while a shift runs, polls for new deliveries at
 * most every 30 seconds. The account record holds the driver details and shift flag that
 * getAccount restores after a restart. Static helpers rebuild the service, test the shift length
 * and read the device location setting.
 */
package com.my.driver;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.FirebaseApp;
import com.my.driver.data.DataSource;
import com.my.driver.data.Driver;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.util.GPSTracker;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Registered on the event bus in onCreate, so locationUpdate receives LocationUpdateEvent posts,
 * including the ones this class makes itself.
 */
public class DeliveryApplication extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Shared Preferences
     **/
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * JVM system property that points every REST adapter at another server, such as the stand-in
     * on this machine; without it each adapter keeps its own endpoint.
     */
    public static final String ENDPOINT_PROPERTY = "com.my.driver.endpoint";

    private static final long NEW_DELIVERY_CHECK_PERIOD = 30 * 1000; // check for the delivery every 30 seconds
    /**
     * Locale.US keeps the digits of the formatted time independent of the device language.
     */
    public static final SimpleDateFormat PARAM_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Static so the cookie interceptor, InterceptingOkClient and isShiftOnMoreThanEightHours can
     * read it; it stays null until onCreate or changeApiUrl assigns it.
     */
    public static SharedPreferences sharedpreferences;
    private static OkHttpClient okHttpClient;
    private static RestAdapter restAdapter;
    /**
     * Replaced by changeApiUrl; getService returns whichever instance is current.
     */
    private static DeliveryService mService;
    private static Activity mCurrentActivity = null;
    ArrayList<Long> deliveryIds = new ArrayList<>();
    public int count=0;
    private static InterceptingOkClient interceptingOkClient;
    private GoogleApiClient mGoogleApiClient;
    private DataSource mDataSource;
    /**
     * Zero until the first check, so the first location event during a running shift triggers a
     * check at once.
     */
    private long mLastCheckTime;
    private Account mAccount;
    /**
     * Just in case location update requests came before the api client connects
     */
    private LocationRequest mLocationRequest;
    /**
     * Paired with mLocationRequest; only one pending pair is kept, and onConnected clears both
     * after replaying them.
     */
    private LocationListener mLocationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // On a device FirebaseInitProvider has done this already and the call returns that app.
        FirebaseApp.initializeApp(this);

        // Assigned before the REST adapter is built because the interceptor and the cookie client
        // read this static on every request.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        mDataSource = DataSource.getInstance();
        // Registers this object so locationUpdate receives the LocationUpdateEvent posts from
        // fetchUpdateCurrentLocation and any other poster.
        mDataSource.eventBus.register(this);

        deliveryIds = new ArrayList<>();
        okHttpClient = new OkHttpClient();
        // 60000 milliseconds, so a stalled request gives up after a minute.
        okHttpClient.setReadTimeout(60000, TimeUnit.MILLISECONDS);
        okHttpClient.setConnectTimeout(60000, TimeUnit.MILLISECONDS);

        // Stores the cookies of each answer for the request interceptor below to send back.
        interceptingOkClient = new InterceptingOkClient(okHttpClient);
        try {
            interceptingOkClient.wait(60000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        restAdapter = new RestAdapter.Builder().setClient(interceptingOkClient)
                .setRequestInterceptor(new RequestInterceptor() {
                    public void intercept(RequestFacade request) {

                        // Replays the list saved by InterceptingOkClient: a stored value such as
                        // "[sid=1, t=2]" loses its brackets and splits into "sid=1" and " t=2",
                        // each sent as its own Cookie header.
                        if (sharedpreferences.contains("my_cookies")) {
                            String s = sharedpreferences.getString("my_cookies", "");
                            s = s.substring(1, s.length() - 1);
                            String[] items = s.split(",");
                            for (int i = 0; i < items.length; i++) {
                                request.addHeader("Cookie", items[i]);
                            }

                        }
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        // Logs the message and body, then returns the same RetrofitError so
                        // observers receive it unchanged.
                        Log.d("TAG", "handleError: " + cause.getLocalizedMessage());
                        Log.d("TAG", "handleError: " + cause.getBody());
                        return cause;
                    }
                }).setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint("https://api.delivery.example/")).build();

        // Created after the adapter is built, so every DeliveryService call goes through the
        // cookie client, interceptor and error handler above.
        mService = restAdapter.create(DeliveryService.class);

        // getAccount also restores the driver details and shift flag; the location client is built
        // here only when an account already exists, otherwise addAccount builds it.
        if (getAccount() != null) {
            prepareGoogleApiClient();
        }

        // Installs a VM policy with no checks enabled, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }


    /**
     * Returns the ENDPOINT_PROPERTY system property when set, else the given default; both adapter
     * builders pass their URL through here.
     */
    public static String endpoint(String defaultEndpoint) {
        return System.getProperty(ENDPOINT_PROPERTY, defaultEndpoint);
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * An instance setter for a static field, so the value is shared by the whole process and read
     * through the static getter.
     */
    public void setCurrentActivity(Activity currentActivity) {
        DeliveryApplication.mCurrentActivity = currentActivity;
    }


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, never on a production device, so
        // this unregistering does not run there.
        mDataSource.eventBus.unregister(this);
        super.onTerminate();
    }

    public DeliveryService getService() {
        return mService;
    }

    /**
     * Builds and connects the client at most once; the outcome arrives later through onConnected
     * or onConnectionFailed, so the client may not be connected when this returns.
     */
    private void prepareGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();
        }
    }

    /**
     * Stores the driver details as account user data under the keys getAccount reads back. If
     * AccountManager refuses the account a toast is shown, but mAccount and the driver details are
     * still set and the location client is still prepared.
     */
    public Account addAccount(String email, String password, String companyId, String driverId, String driverName) {
        AccountManager accountManager = AccountManager.get(this);
        LoginSignupActivity.main_email = email;
        mAccount = new Account(email, getString(R.string.account_type));
        mDataSource.setDriverDetails(companyId, driverId, driverName);
        Bundle data = new Bundle();
        data.putString("DRIVER_ID", driverId);
        data.putString("DRIVER_NAME", driverName);
        data.putString("COMPANY_ID", companyId);
        if (!accountManager.addAccountExplicitly(mAccount, password, data)) {
            Toast.makeText(this, R.string.error_account_add, Toast.LENGTH_SHORT).show();
        }

        prepareGoogleApiClient();

        return mAccount;
    }

    /**
     * Caches the first account of the app's account type; on the first successful lookup it
     * reloads the driver details, restores the shift flag and restarts location tracking if a
     * shift was running. It returns null while no such account exists and looks again on each
     * later call.
     */
    public Account getAccount() {
        if (mAccount == null) {
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccountsByType(getString(R.string.account_type));
            if (accounts != null && accounts.length > 0) {
                mAccount = accounts[0];

                mDataSource.setDriverDetails(accountManager.getUserData(mAccount, "COMPANY_ID"),
                        accountManager.getUserData(mAccount, "DRIVER_ID"),
                        accountManager.getUserData(mAccount, "DRIVER_NAME"));

                // Any value other than the exact string "true", including null, counts as no
                // running shift.
                boolean isShiftRunning = "true".equals(accountManager.getUserData(mAccount, "DRIVER_SHIFT_RUNNING"));
                mDataSource.getDriver().isShiftRunning = isShiftRunning;

                if (isShiftRunning) {
                    // make sure the service is running in that case.
                    LocationUpdateService.trackLocationUpdates(this);
                }
            }
        }
        return mAccount;
    }

    /**
     * Starts removal without a callback and clears the cached account and driver at once, so the
     * next getAccount queries AccountManager again.
     */
    public void logOutAccount() {
        Log.d("logout", "logOutAccount: ");
        AccountManager accountManager = AccountManager.get(this);
        if (mAccount != null) {
            accountManager.removeAccount(mAccount, null, null);
        }
        mAccount = null;
        mDataSource.releaseDriver();
    }

    /**
     * Needs mAccount to be set; the flag is stored as "true" or "false" user data so getAccount
     * can restore it after a restart.
     */
    public void updateShiftStatus(boolean isShiftStart) {
        mDataSource.getDriver().isShiftRunning = isShiftStart;
        AccountManager accountManager = AccountManager.get(this);
        accountManager.setUserData(mAccount, "DRIVER_SHIFT_RUNNING", isShiftStart ? "true" : "false");
    }

    /**
     * Posts a first position, then replays a listener registration that arrived before the
     * connection and clears it so it is not registered twice.
     */
    @Override
    public void onConnected(Bundle bundle) {
        fetchUpdateCurrentLocation();

        if (mLocationRequest != null) {
            startLocationUpdates(mLocationRequest, mLocationListener);
            mLocationRequest = null;
            mLocationListener = null;
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Rebuilds the adapter and service with the same client, interceptor, error handler and
     * endpoint, reloading the preferences through the given context; it needs onCreate to have
     * created interceptingOkClient first.
     */
    public static void changeApiUrl(Context mContext) {

        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        restAdapter = new RestAdapter.Builder().setClient(interceptingOkClient)
                .setRequestInterceptor(new RequestInterceptor() {
                    public void intercept(RequestFacade request) {

                        if (sharedpreferences.contains("my_cookies")) {
                            String s = sharedpreferences.getString("my_cookies", "");
                            s = s.substring(1, s.length() - 1);
                            String[] items = s.split(",");
                            for (int i = 0; i < items.length; i++) {
                                request.addHeader("Cookie", items[i]);
                            }

                        }
                    }
                })
                .setErrorHandler(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        Log.d("TAG", "handleError: " + cause.getLocalizedMessage());
                        Log.d("TAG", "handleError: " + cause.getBody());
                        return cause;
                    }
                }).setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint("https://api.delivery.example/")).build();

        mService = restAdapter.create(DeliveryService.class);

    }

    /**
     * Requests updates only when fine location is granted; without it the call returns without
     * registering anything.
     */
    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates(LocationRequest request, LocationListener listener) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, listener);
        }
    }

    /**
     * Registers at once if connected, otherwise keeps the pair for onConnected, and a second call
     * before the connection replaces the first pair. Any exception, such as one from a client not
     * yet built, is swallowed.
     */
    public void addLocationChangeListener(LocationRequest request, LocationListener listener) {
        try {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates(request, listener);
            } else {
                mLocationRequest = request;
                mLocationListener = listener;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs the client built by prepareGoogleApiClient; when it is not connected nothing is
     * removed.
     */
    public void removeLocationChangeListener(LocationListener listener) {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, listener);
        }
    }

    /**
     * Posts exactly one LocationUpdateEvent unless the client is connected and neither location
     * permission is granted: the fused last location, else a GPSTracker fix, else (0,0) as a
     * no-fix marker.
     */
    public void fetchUpdateCurrentLocation() {
        if (mGoogleApiClient.isConnected()) {
            // retrieve the current location from the google api client.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
            } else {
                GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                location = gpsTracker.getLocation();

                LatLng latLng;
                // A fix at exactly (0,0) is treated as no fix, matching the marker posted
                // otherwise.
                if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    latLng = new LatLng(0, 0);
                }

                mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
            }

        } else {
            // The (0,0) marker still reaches locationUpdate, which stores it but skips the server
            // update because its coordinates are zero.
            LatLng latLng = new LatLng(0, 0);
            mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
        }
    }

    /**
     * Runs for every LocationUpdateEvent on the bus, including the ones this class posts.
     */
    @Subscribe
    public void locationUpdate(LocationUpdateEvent event) {
        mDataSource.updateLocation(event.latLng);

        if (mService != null) {
            try {
                Driver driver = mDataSource.getDriver();

                String date = PARAM_TIME.format(new Date());
                // Sends only when both coordinates are non-zero; a point with either coordinate
                // exactly 0 is not sent.
                if (event != null && event.latLng != null && event.latLng.latitude != 0 && event.latLng.longitude != 0) {
                    Log.d("location_update", "locationUpdate: latitude :" + event.latLng.latitude);
                    Log.d("location_update", "locationUpdate: longitude :" + event.latLng.longitude);

                    try {
                        // subscribe() starts the request; its result is not handled here.
                        mService.updateLocation(driver.id, null, event.latLng.latitude, event.latLng.longitude, null, null).subscribe();
                    } catch (Exception ex) {
                        Log.d("crash", Objects.requireNonNull(ex.getLocalizedMessage()));
                    }

                    Log.d("check_location", "locationUpdate: lat : " + event.latLng.latitude);
                    Log.d("check_location", "locationUpdate: lng : " + event.latLng.longitude);
                }

                // Check for new deliveries every 30 seconds while the driver's shift is running.
                if (driver.isShiftRunning && (mLastCheckTime + NEW_DELIVERY_CHECK_PERIOD) < System.currentTimeMillis()) {
                    // With a last check at 1,000,000 ms, the next check runs only once the clock
                    // passes 1,030,000 ms; exactly 30,000 ms later does not qualify because the
                    // comparison is strict.
                    checkPendingDeliveries();
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets mLastCheckTime before sending, so the 30-second spacing counts from the attempt even if
     * the request fails; the response is handled on the main thread.
     */
    public void checkPendingDeliveries() {
        try {
            final Driver driver = mDataSource.getDriver();

            mLastCheckTime = System.currentTimeMillis();

            mService.newDeliveryList(driver.id).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse deliveryResponse) {
                            if (deliveryResponse.isSuccessful()) {
                                // Passes the delivery list to the driver along with this
                                // application and the service; unsuccessful responses are dropped.
                                driver.updatePendingItems(deliveryResponse.deliveries, DeliveryApplication.this, mService, driver);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Error handling is left to ResponseObserver.
                            super.onError(t);
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves the name=value part of every Set-Cookie value of a response as one list string for the
     * interceptor to replay; each response with cookies replaces the earlier set.
     */
    public class InterceptingOkClient extends OkClient {
        InterceptingOkClient(OkHttpClient client) {
            super(client);
        }

        @Override
        public Response execute(Request request) throws IOException {
            Response response = super.execute(request);

            ArrayList<String> cookiesHeader = new ArrayList<>();

            for (Header header : response.getHeaders()) {
                // Keeps only the name=value part, so "sid=abc; Path=/; HttpOnly" becomes
                // "sid=abc".
                if (header.getName().equalsIgnoreCase("Set-Cookie"))
                    cookiesHeader.add(header.getValue().split(";")[0]);
            }

            // A response without Set-Cookie headers leaves the stored set as it is.
            if (cookiesHeader.size() > 0) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // ArrayList.toString gives "[sid=abc, t=1]", the format the interceptor strips and
                // splits; apply writes asynchronously.
                editor.putString("my_cookies", cookiesHeader.toString());
                editor.apply();

            }

            return response; // return response
        }
    }

    /**
     * Sets 30-second connect and read timeouts on each connection it opens.
     */
    public final class MyUrlConnectionClient extends UrlConnectionClient {

        protected HttpURLConnection openConnection(Request request) {
            try {
                HttpURLConnection connection = super.openConnection(request);
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                return connection;

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * True when more than 8 whole hours separate the stored shift start from date. The hour count
     * is truncated, so 8 h 59 min gives 8 and false, while 9 h gives true. A missing value, "0" or
     * a string that does not match the pattern returns false.
     */
    public static boolean isShiftOnMoreThanEightHours(Date date) {

        if (sharedpreferences.contains("shift_start_date_time") && !sharedpreferences.getString("shift_start_date_time", "").equals("0")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

            Date startDate;
            try {
                startDate = simpleDateFormat.parse(sharedpreferences.getString("shift_start_date_time", ""));
            } catch (Exception e) {
                return false;
            }

            long difference = (date.getTime() - startDate.getTime()) / 1000 / 60 / 60;

            if (difference > 8) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * From KitKat on, this reads LOCATION_MODE; if that setting is missing, locationMode stays 0,
     * which is LOCATION_MODE_OFF, so the result is false. Older versions count location as on when
     * any provider is listed.
     */
    public static boolean isLocationEnabled(Context appContext) {
        int locationMode = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return !(locationMode == Settings.Secure.LOCATION_MODE_OFF);
        }else{
            String locationProviders = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            return !TextUtils.isEmpty(locationProviders);
        }

    }

}
