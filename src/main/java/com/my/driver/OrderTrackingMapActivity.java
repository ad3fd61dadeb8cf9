/*
 * Shows the driver's deliveries on a Google map, with one marker per drop-off and one shared
 * marker per distinct pickup point, plus a bottom sheet that lists the orders behind a tapped
 * marker. onCreate parses the delivery list passed in the "deliveryData" extra into the shared
 * DataSource. onMapReady later builds the markers from the resulting new_list, keeping markersList
 * and markerBitmapList aligned by index so any pin can be put back to its small icon. While the
 * screen is in the foreground, a timer checks the shift and the event bus delivers
 * pending-delivery events. A failed shift check or a successful end-shift call tears the shift
 * down and returns to AccountActivity.
 */
package com.my.driver;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.my.driver.adapter.OrderListAdapter;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.fcm.MessagingService;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.model.MarkerData;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.Function;
import com.my.driver.util.GPSTracker;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements OnMapReadyCallback so that the getMapAsync call in onCreate hands the map to
 * onMapReady, where every marker and camera step happens.
 */
public class OrderTrackingMapActivity extends MyBaseActivity implements OnMapReadyCallback {

    /**
     * Replaced with a new adapter on every marker tap by showDialogOfMarkerData, so it only ever
     * holds the orders of the last tapped marker.
     */
    private OrderListAdapter orderListAdapter;
    /**
     * Deliveries read back from the DataSource driver after the intent JSON is parsed. It stays
     * null if parsing throws, and then onMapReady takes the no-deliveries branch. getOrderCount
     * and showDialogOfMarkerData iterate it, so they assume it is non-null.
     */
    private List<Delivery> new_list;

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.ll_call)
    public LinearLayout llCall;
    @BindView(R.id.ll_navigation)
    public LinearLayout llNavigation;
    @BindView(R.id.tv_order_number)
    public TextView tvOrderNumber;
    @BindView(R.id.tv_status)
    public TextView tvStatus;
    @BindView(R.id.tv_pick_up_date)
    public TextView tvPickUpDate;
    @BindView(R.id.tv_pick_up_time)
    public TextView tvPickUpTime;
    @BindView(R.id.tv_pick_up_name)
    public TextView tvPickUpName;
    @BindView(R.id.tv_pick_up_address)
    public TextView tvPickUpAddress;
    @BindView(R.id.tv_destination_date)
    public TextView tvDestinationDate;
    @BindView(R.id.tv_destination_time)
    public TextView tvDestinationTime;
    @BindView(R.id.tv_destination_name)
    public TextView tvDeliveryName;
    @BindView(R.id.tv_destination_address)
    public TextView tvDeliveryAddress;
    @BindView(R.id.cl_main)
    CardView clMain;

    //order bottom sheet
    @BindView(R.id.tv_order)
    public TextView tvOrder;
    @BindView(R.id.rv_order)
    public RecyclerView rvOrder;

    //navigation
    @BindView(R.id.cl_pickup)
    public ConstraintLayout clPickup;
    @BindView(R.id.cl_destination)
    public ConstraintLayout clDestination;

    /**
     * Request code that onRequestPermissionsResult matches; it is the only request code that
     * method acts on.
     */
    private static final int REQUEST_PERMISSION_PHONE_STATE = 0x0002;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;

    /**
     * Written by showPendingItemDialog just before the accept request and used as the path id of
     * that request.
     */
    private long mPendingItemId;
    /**
     * Static, so every instance of this screen and any other class reading it see the same
     * DataSource singleton assigned in onCreate.
     */
    public static DataSource mDataSource;
    private Context mContext;

    private ActionBarDrawerToggle mDrawerToggle;

    private String TAG = "dataArray";
    private static final String TAG1 = "state";
    private static final String TAG2 = "stateChange";
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout llBottomSheet;
    private ConstraintLayout cl_progress;
    /**
     * markersList and markerBitmapList are parallel: entry j of markerBitmapList is the small icon
     * of the marker in entry j of markersList. Both are appended together in onMapReady, and every
     * reset loop relies on that pairing.
     */
    private List<MarkerData> markersList;
    private List<Bitmap> markerBitmapList;
    /**
     * Mirrors markersList during marker building and is only scanned to find pickup markers
     * already placed at the same coordinates.
     */
    private ArrayList<MarkerData> tempMarkersList;

    /**
     * Camera target built in onMapReady and applied later in the onMapLoaded callback.
     */
    LatLngBounds.Builder builder;
    CameraUpdate cu;

    //--------------------------at the start of timing------------------------------------//
    public static Delivery mDelivery;
    /**
     * Static, so onPause, ShiftSuccess and endShiftSuccess cancel whichever timer the most recent
     * onResume stored.
     */
    static Timer myTimer;
    /**
     * Preference file that holds "routing", "shif_id", "phone_number" and "auto_accept_status".
     */
    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    /**
     * Loaded from the "routing" preference in onCreate, with false when the key is absent.
     */
    public boolean routing = false;
//------------------------------------------------------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and findViewById, because both look views
        // up in it.
        setContentView(R.layout.activity_order_tracking_map);

        mContext = OrderTrackingMapActivity.this;
        mDataSource = DataSource.getInstance();

        ButterKnife.bind(this);

        llBottomSheet = findViewById(R.id.bottom_sheet);

        cl_progress = findViewById(R.id.cl_progress);
        // init the bottom sheet behavior
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        // The sheet starts hidden and only appears when a marker is tapped.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The callback is attached after the initial hide, so that first state change does not
        // reach allPinReset.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheetLocal, int newState) {
                // Whenever the sheet ends up hidden, from a map tap, a swipe or the marker re-open
                // sequence, every pin goes back to its small icon.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    allPinReset();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheetLocal, float slideOffset) {
            }
        });
        //------------------------timing-----------------------//
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The map comes back later through onMapReady, which reads new_list filled further down in
        // this method.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(this);

        // Hides the default home icon and title, because a custom action bar view is installed at
        // the end of onCreate.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // The deliveries arrive as a JSON string in the "deliveryData" extra.
        String strOrderListData = getIntent().getStringExtra("deliveryData");
        routing = sharedpreferences.getBoolean("routing", false);
        // Any failure is shown as a toast with the exception message and leaves new_list null.
        // This includes a missing extra, because Gson returns null for a null string and reading
        // data.deliveries then throws.
        try {
            //get list
            DeliveryResponse data = new Gson().fromJson(strOrderListData, DeliveryResponse.class);
            if (data.deliveries != null) {
                // The DataSource is updated first and the event is posted afterwards, so
                // subscribers that refresh on DeliveryListUpdateEvent read the new list.
                mDataSource.getDriver().updateDeliveries(data.deliveries);
                //refresh the delivery list
                mDataSource.eventBus.post(new DeliveryListUpdateEvent());
            } else {
                Toast.makeText(mContext, "Data not available", Toast.LENGTH_SHORT).show();
            }
            // The empty list is replaced at once by the driver's list, so new_list matches what
            // the DataSource holds after updateDeliveries.
            new_list = new ArrayList<>();
            new_list = mDataSource.getDriver().getDeliveries();
        } catch (Exception e) {
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        // The location fallback below runs only when the network is available, a shift mode other
        // than 0 is active, and DeliveryApplication reports location as not enabled.
        if (Function.isNetworkAvailable(mContext)) {
            if (LoginSignupActivity.begin_shift_mode != 0) {
                if (!DeliveryApplication.isLocationEnabled(mContext)) {
                    LatLng latLng;
                    GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                    Location location = gpsTracker.getLocation();
                    // A fix at exactly latitude 0 and longitude 0 counts as no fix. In that case
                    // the user is asked to turn location on, and (0, 0) is still posted as the
                    // location.
                    if (location != null && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0)) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        latLng = new LatLng(latitude, longitude);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.plz_turn_on_location), Toast.LENGTH_LONG).show();
                        latLng = new LatLng(0.00, 0.00);
                    }
                    // Publishes the position on the shared bus for whichever subscribers handle
                    // LocationUpdateEvent.
                    mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
                }
            }
        } else {
            Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
        }

        //set default title and image
        LayoutInflater inflator = this.getLayoutInflater();
        // Inflated with no parent, so the layout's own root params are dropped; the MATCH_PARENT
        // params built below are passed to setCustomView instead.
        View v = inflator.inflate(R.layout.my_action_bar, null);
        TextView tv = v.findViewById(R.id.textView_actionbar_title);
        tv.setText(getResources().getString(R.string.map_beta));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        ImageView btn_slide = v.findViewById(R.id.btn_slide);
        btn_slide.setImageResource(R.drawable.ic_back_arrow);
        btn_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow in the custom bar simply closes this screen.
                finish();
            }
        });
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        Log.d(TAG, "onMapReady: ");
        mMap = googleMap;

        // Returns before any styling, markers or camera move when neither fine nor coarse location
        // is granted, because setMyLocationEnabled further down needs one of them.
        if (ActivityCompat.checkSelfPermission(OrderTrackingMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OrderTrackingMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Removes every marker already on the map, so a second onMapReady does not stack duplicate
        // pins.
        mMap.clear();
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.no_lable));

            if (!success) {
                Log.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }

        // Empties the old entries before the lists are rebuilt below.
        if (markersList != null) {
            markersList.clear();
        }
        // Tapping empty map hides the sheet and restores every small icon, walking markersList and
        // markerBitmapList with the same index.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng p) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (markersList != null) {
                    for (int j = 0; j < markersList.size(); j++) {
                        if (markerBitmapList.get(j) != null) {
                            markersList.get(j).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmapList.get(j)));
                        }
                    }
                }
            }
        });
        // Shows the device's own position dot, which the permission check above allows.
        mMap.setMyLocationEnabled(true);

        // Markers are only built when there is at least one delivery; otherwise the else branch
        // centres on the device.
        if (new_list != null && new_list.size() > 0) {

            markersList = new ArrayList<>();
            markerBitmapList = new ArrayList<>();
            tempMarkersList = new ArrayList<>();
            boolean isMarkerAdd;
            // For each delivery, a pickup marker is added unless one already sits at exactly those
            // coordinates, and a drop-off marker is always added. Example: A and B share pickup P
            // and C uses Q. Entries are then P (serial 1), drop A (1), drop B (2), Q (3), drop C
            // (3), so five markers with indexes 0 to 4.
            for (int i = 0; i < new_list.size(); i++) {
                double destinationLatitude;
                double destinationLongitude;
                double pickUpLatitude = new_list.get(i).pickUp.geoPoint.latitude;
                double pickUpLongitude = new_list.get(i).pickUp.geoPoint.longitude;
                destinationLatitude = new_list.get(i).dropOff.geoPoint.latitude;
                destinationLongitude = new_list.get(i).dropOff.geoPoint.longitude;
                isMarkerAdd = true;
                // a pickup point shared by several deliveries gets only one marker
                if (tempMarkersList != null && tempMarkersList.size() > 0) {
                    // Only entries typed "pickup" are compared, with exact double equality against
                    // the stored marker position, so points differing in the last digit get
                    // separate markers.
                    for (int j = 0; j < tempMarkersList.size(); j++) {
                        if (tempMarkersList.get(j).getType().equalsIgnoreCase("pickup")) {
                            if (tempMarkersList.get(j).getMarker().getPosition().latitude == pickUpLatitude && tempMarkersList.get(j).getMarker().getPosition().longitude == pickUpLongitude) {
                                isMarkerAdd = false;
                                break;
                            } else {
                                isMarkerAdd = true;
                            }
                        }
                    }
                }

                if (isMarkerAdd) {
                    // The small pickup pin's label is the number of deliveries sharing this pickup
                    // point, for example "2" for P above.
                    View marker1 = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pickup_small_pin, null);
                    TextView numTxt1 = marker1.findViewById(R.id.time);
                    numTxt1.setText(getOrderCount(new_list.get(i).pickUp.geoPoint));
                    IconGenerator generator1 = new IconGenerator(this);
                    generator1.setContentView(marker1);
                    generator1.setBackground(null);
                    // IconGenerator renders the inflated view to a bitmap. The bitmap is kept in
                    // markerBitmapList so the pin can be restored after it has been enlarged.
                    Bitmap ic11 = generator1.makeIcon();
                    Marker pickupMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(pickUpLatitude, pickUpLongitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(ic11)));
                    MarkerData pickupData = new MarkerData();
                    pickupData.setType("pickup");
                    // Serial numbers are 1-based positions in new_list; a shared pickup takes the
                    // number of the first delivery that uses it.
                    pickupData.setSerialNumber(i + 1);
                    pickupData.setMarker(pickupMarker);
                    pickupData.setDelivery(new_list.get(i));
                    // All three lists are appended together, which keeps index j in markersList
                    // matched to index j in markerBitmapList.
                    markersList.add(pickupData);
                    markerBitmapList.add(ic11);
                    tempMarkersList.add(pickupData);
                }

                View marker = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_small_pin, null);
                // The expected delivery date and time are joined with a space to match the
                // "yyyy-MM-dd HH:mm" input pattern. The "hh:mm\n  a" pattern puts the hour and
                // minute on one line and the AM/PM marker on the next.
                String etaTime = new_list.get(i).expectedDeliveryDate + " " + new_list.get(i).expectedDeliveryTime;
                String txt = Function.utcToLocalDate(etaTime, "hh:mm\n  a", "yyyy-MM-dd HH:mm");
                TextView numTxt = marker.findViewById(R.id.time);
                numTxt.setText(txt);
                IconGenerator generator = new IconGenerator(this);
                generator.setContentView(marker);
                generator.setBackground(null);
                Bitmap ic = generator.makeIcon();
                // Each delivery always gets its own drop-off marker, even when two drop-offs share
                // a position.
                MarkerOptions dropMarker = new MarkerOptions().position(new LatLng(destinationLatitude, destinationLongitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(ic));
                Marker dropoffMarker = mMap.addMarker(dropMarker);
                MarkerData destinationData = new MarkerData();
                destinationData.setType("destination");
                destinationData.setSerialNumber(i + 1);
                destinationData.setMarker(dropoffMarker);
                destinationData.setDelivery(new_list.get(i));
                markersList.add(destinationData);
                markerBitmapList.add(ic);
                tempMarkersList.add(destinationData);

            }

            // On a tap, the matching entry is found by marker id, all pins are reset, the tapped
            // pin is enlarged, the sheet's list is filled, and the sheet is shown.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker arg0) {

                    for (int i = 0; i < markersList.size(); i++) {
                        if (markersList.get(i).getMarker().getId().equals(arg0.getId())) {

                            // All pins are reset first, so at most one pin is enlarged at a time.
                            for (int j = 0; j < markersList.size(); j++) {
                                if (markerBitmapList.get(j) != null) {
                                    markersList.get(j).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmapList.get(j)));
                                }
                            }

                            final Bitmap selectedBitmap;

                            // A pickup pin is enlarged with its shared-order count, and a drop-off
                            // pin is enlarged with its ETA text, formatted the same way as the
                            // small pin.
                            if (markersList.get(i).getType().equalsIgnoreCase("pickup")) {
                                View markerBig = ((LayoutInflater) OrderTrackingMapActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pickup_big_pin, null);

                                TextView numTxtBig = markerBig.findViewById(R.id.time);
                                numTxtBig.setText(getOrderCount(markersList.get(i).getDelivery().pickUp.geoPoint));

                                IconGenerator generatorBig = new IconGenerator(OrderTrackingMapActivity.this);
                                generatorBig.setContentView(markerBig);
                                generatorBig.setBackground(null);
                                selectedBitmap = generatorBig.makeIcon();

                                markersList.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(selectedBitmap));
                            } else {
                                View markerBig = ((LayoutInflater) OrderTrackingMapActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delivery_big_pin, null);

                                String etaTimeBig = markersList.get(i).getDelivery().expectedDeliveryDate + " " + markersList.get(i).getDelivery().expectedDeliveryTime;
                                String txtBig = Function.utcToLocalDate(etaTimeBig, "hh:mm\n  a", "yyyy-MM-dd HH:mm");
                                TextView numTxtBig = markerBig.findViewById(R.id.time);
                                numTxtBig.setText(txtBig);

                                IconGenerator generatorBig = new IconGenerator(OrderTrackingMapActivity.this);
                                generatorBig.setContentView(markerBig);
                                generatorBig.setBackground(null);
                                selectedBitmap = generatorBig.makeIcon();

                                markersList.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(selectedBitmap));
                            }
                            // Passes the tapped entry's delivery, serial number and type, which
                            // decide whether one order or every order at that pickup is listed.
                            showDialogOfMarkerData(markersList.get(i).getDelivery(), markersList.get(i).getSerialNumber(), markersList.get(i).getType());

                            // A hidden sheet simply opens collapsed. An open sheet is hidden
                            // first, and hiding runs allPinReset through the sheet callback, which
                            // would shrink the pin just enlarged; the task 100 ms later sets the
                            // big icon again and reopens the sheet.
                            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            } else {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                // A final copy of the loop index, so the delayed lambda can read
                                // it.
                                final int selectedIndex = i;
                                new Handler().postDelayed(() -> {
                                    markersList.get(selectedIndex).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(selectedBitmap));
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }, 100);
                            }

                            // Stops at the first marker whose id matches.
                            break;
                        }
                    }

                    // Returning false keeps the map's default marker-click behaviour: the camera
                    // moves to the marker and its info window opens, if any.
                    return false;
                }
            });

            // The bounds cover every pickup and drop-off marker, so the first view shows all of
            // them.
            builder = new LatLngBounds.Builder();

            for (MarkerData marker : markersList) {
                builder.include(marker.getMarker().getPosition());
            }

            // Uses 100 px padding. newLatLngBounds with padding needs the map to have a size,
            // which is why the move waits for onMapLoaded.
            cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The progress overlay is hidden 100 ms after the camera move.
                    mMap.moveCamera(cu);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cl_progress.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            });
        } else {
            // With no deliveries, the camera centres on the position GPSTracker reports once the
            // map has loaded.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    GPSTracker gpsTracker = new GPSTracker(OrderTrackingMapActivity.this);
                    builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()));
                    LatLngBounds bounds = builder.build();
                    cu = CameraUpdateFactory.newLatLng(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()));
                    // This zoom-10 update is the one passed to moveCamera, since it overwrites cu
                    // just before the move.
                    cu = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 10);
                    mMap.moveCamera(cu);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cl_progress.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            });
        }

        if (mDataSource != null) {
            if (mDataSource.getDriver().getPendingItems() != null) {
                List<Delivery> pendingDeliveries = mDataSource.getDriver().getPendingItems();
                Delivery delivery;

                if (LoginSignupActivity.begin_shift_mode == 1) {
                    if (pendingDeliveries.size() > 0) {
                        if (pendingDeliveries.size() == 1) {
                            delivery = mDataSource.getDriver().getPendingItems().get(0);
                            String pickUpName = delivery.pickUp.name;
                            String pickUpAddress = delivery.pickUp.address;
                            String dropOffName = delivery.dropOff.name;
                            String dropOffAddress = delivery.dropOff.address;
                            long parentID = delivery.parentId;

                        }
                    }
                }

            }
        }

    }

    /**
     * Counts the deliveries in new_list whose pickup coordinates exactly equal latLong and returns
     * the count as text for a pin label. For example, two of three deliveries picking up at P
     * gives "2". The count is at least 1 when latLong comes from a delivery in new_list.
     */
    private String getOrderCount(LatLng latLong) {
        int count = 0;
        double latitude = latLong.latitude;
        double longitude = latLong.longitude;
        for (Delivery delivery : new_list) {
            if (latitude == delivery.pickUp.geoPoint.latitude && longitude == delivery.pickUp.geoPoint.longitude) {
                count++;
            }
        }
        return "" + count;
    }


    /**
     * Handles the HTTP response to accepting a pending delivery item.
     * On success the item is removed from the pending list and the
     * delivery list is refreshed.
     */
    private void handlePendingItem(final StandardResponse response, final long deliveryId, boolean wasAccepted) {
        if (response.isSuccessful()) {
            //remove delivery item from current list
            mDataSource.getDriver().removePendingItem(deliveryId);
            refreshList();
        }
    }

    /**
     * Fetches the deliveries assigned to the driver's id and hands the result, observed on the
     * main thread, to deliveryListSuccess. Stream errors go to ResponseObserver's own onError.
     * Exceptions thrown while building the call, such as the application cast, become a toast.
     */
    private void refreshList() {
        DeliveryApplication app = null;
        try {
            app = (DeliveryApplication) getApplication();
            Observable<DeliveryResponse> orders = app.getService().assignedDeliveryList(mDataSource.getDriver().id);
            orders.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse response) {
                            deliveryListSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                        }


                    });
        } catch (Exception e) {
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, the DataSource list is replaced and a refresh event is posted. Every delivery
     * still PLACED is then handed to submitDeliveryStatusChangeRequest with STARTED. The map
     * markers come from new_list in onMapReady, which this method does not change. A failed
     * response only shows the generic error toast.
     */
    private void deliveryListSuccess(DeliveryResponse response) {
        if (response.isSuccessful()) {
            //update the current data source
            mDataSource.getDriver().updateDeliveries(response.deliveries);
            //refresh the delivery list
            mDataSource.eventBus.post(new DeliveryListUpdateEvent());
            //-----------------------------------------------------------------------//

            List<Delivery> pendingDeliveries = mDataSource.getDriver().getDeliveries();
            Delivery delivery;

            for (int i = 0; i < pendingDeliveries.size(); i++) {
                // Each delivery is looked up again by id through the driver rather than taken from
                // the list entry, so the status checked is the one the driver holds after
                // updateDeliveries.
                delivery = mDataSource.getDriver().getDelivery(pendingDeliveries.get(i).id);
                if (delivery.status == Delivery.Status.PLACED) {
                    mDelivery = delivery;
                    submitDeliveryStatusChangeRequest(Delivery.Status.STARTED);

                }
            }

            //-----------------------------------------------------------------------//
        } else {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    public void submitDeliveryStatusChangeRequest(Delivery.Status status) {
        switch (status) {
            case STARTED:
                break;
            case PICKED_UP:
                break;
            case DELIVERED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Only REQUEST_PERMISSION_PHONE_STATE is handled, and only grantResults[0] is checked for a
     * grant. On a grant, the stored "phone_number" is called directly with ACTION_CALL, or a
     * built-in number when none is stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String phoneNumber = "";
                    if (sharedpreferences.contains("phone_number")) {
                        phoneNumber = sharedpreferences.getString("phone_number", "");
                        phoneNumber = "tel:" + phoneNumber;
                    } else {
                        // Number used when the preferences hold no "phone_number".
                        phoneNumber = "tel:" + "15555550100";
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // ACTION_CALL needs CALL_PHONE, so the call only starts when that permission
                    // is also granted; otherwise the method returns without feedback.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(OrderTrackingMapActivity.this, getString(R.string.cant_call_without_permission), Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    /**
     * Fills the bottom sheet list rather than a dialog. For a pickup marker, it lists every
     * delivery in new_list with the same pickup coordinates, each with its 1-based position. For a
     * drop-off marker, it lists just that delivery with the passed serial. Example: A and B share
     * P, so tapping P lists A as 1 and B as 2.
     */
    private void showDialogOfMarkerData(Delivery markerDelivery, int serialNumber, String markerType) {
        ArrayList<Delivery> deliveriesList = new ArrayList<>();
        List<Integer> serialNumberList = new ArrayList<>();
        if (markerType.equalsIgnoreCase("pickup")) {
            for (int i = 0; i < new_list.size(); i++) {
                if (markerDelivery.pickUp.geoPoint.latitude == new_list.get(i).pickUp.geoPoint.latitude && markerDelivery.pickUp.geoPoint.longitude == new_list.get(i).pickUp.geoPoint.longitude) {
                    deliveriesList.add(new_list.get(i));
                    serialNumberList.add(i + 1);
                }
            }
        } else {
            deliveriesList.add(markerDelivery);
            serialNumberList.add(serialNumber);
        }

        //rv_order
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrder.setHasFixedSize(true);
        orderListAdapter = new OrderListAdapter(mContext, deliveriesList, serialNumberList);
        rvOrder.setAdapter(orderListAdapter);

        Log.d("testOrder", "onMarkerClick: " + deliveriesList.size());

    }

    /**
     * Builds a click handler that opens OrderActivity with the delivery's id in the "delivery_id"
     * extra, and shows a toast if starting the activity throws.
     */
    private View.OnClickListener getOpenOrderClickListener(final Delivery delivery) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(mContext, OrderActivity.class).putExtra("delivery_id", delivery.id));
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Maps a status to the badge text, background and text colour. PLACED and STARTED share a
     * background and colour and differ only in text. Every other status, including null, falls
     * through to the on-the-way style.
     */
    private void setDeliveryStatus(Delivery.Status status) {
        if (status == Delivery.Status.PLACED) {
            tvStatus.setText(getResources().getString(R.string.not_started));
            tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_started_new));
            tvStatus.setTextColor(getResources().getColor(R.color.order_started_text));
        } else if (status == Delivery.Status.STARTED) {
            tvStatus.setText(getResources().getString(R.string.started));
            tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_started_new));
            tvStatus.setTextColor(getResources().getColor(R.color.order_started_text));
        } else if (status == Delivery.Status.PICKED_UP) {
            tvStatus.setText(getResources().getString(R.string.picked_up));
            tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_pick_up_new));
            tvStatus.setTextColor(getResources().getColor(R.color.order_pick_up_text));
        } else {
            tvStatus.setText(getResources().getString(R.string.on_the_way));
            tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_on_the_way_new));
            tvStatus.setTextColor(getResources().getColor(R.color.order_on_the_way_text_new));
        }

    }

    private void setTimeAndDate(Delivery delivery) {
        try {
            // Both times are paired with expectedDeliveryDate, since the delivery carries no
            // separate pickup date here.
            String pickUpDateTime = delivery.expectedDeliveryDate + " " + delivery.expectedPickUpTime;
            String destinationDateTime = delivery.expectedDeliveryDate + " " + delivery.expectedDeliveryTime;

            // Each date-time string is formatted four ways: a "dd MMMM" date label, an "hh:mm a"
            // time label, and a full "yyyy-MM-dd HH:mm" form that feeds the day comparison below.
            String pickUpdate = Function.utcToLocalDate(pickUpDateTime, "dd MMMM", "yyyy-MM-dd HH:mm");
            String pickUptime = Function.utcToLocalDate(pickUpDateTime, "hh:mm a", "yyyy-MM-dd HH:mm");
            String destinationDate = Function.utcToLocalDate(destinationDateTime, "dd MMMM", "yyyy-MM-dd HH:mm");
            String destinationTime = Function.utcToLocalDate(destinationDateTime, "hh:mm a", "yyyy-MM-dd HH:mm");
            String intentPickUpDate = Function.utcToLocalDate(pickUpDateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
            String intentDestinationDate = Function.utcToLocalDate(destinationDateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");

            tvPickUpDate.setText(pickUpdate);
            tvPickUpTime.setText(pickUptime);
            tvDestinationDate.setText(destinationDate);
            tvDestinationTime.setText(destinationTime);

            Date date1, date2;

            // The day comparison formats each value to "dd/MM/yyyy" and parses it back, so every
            // Date is midnight of its day and getTime compares calendar days only.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateStringPickUp = Function.showDate(intentPickUpDate, "dd/MM/yyyy", "yyyy-MM-dd HH:mm");
            date1 = simpleDateFormat.parse(dateStringPickUp);
            String dateStringDestination = Function.showDate(intentDestinationDate, "dd/MM/yyyy", "yyyy-MM-dd HH:mm");
            date2 = simpleDateFormat.parse(dateStringDestination);

            // Today goes through the same format-and-parse round trip, so it equals date2 exactly
            // when the drop-off falls on the current day.
            String currentDateString = simpleDateFormat.format(System.currentTimeMillis());
            Date todayDate = simpleDateFormat.parse(currentDateString);

            // A drop-off today hides both date labels. A pickup day later than the drop-off day
            // shows both, with the pickup label taking the drop-off date. Any other pair shows
            // both labels unchanged.
            if (todayDate.getTime() == date2.getTime()) {
                tvPickUpDate.setVisibility(View.GONE);
                tvDestinationDate.setVisibility(View.GONE);
            } else if (date1.getTime() > date2.getTime()) {
                tvPickUpDate.setVisibility(View.VISIBLE);
                tvDestinationDate.setVisibility(View.VISIBLE);
                tvPickUpDate.setText(destinationDate);
            } else {
                tvPickUpDate.setVisibility(View.VISIBLE);
                tvDestinationDate.setVisibility(View.VISIBLE);
            }


        } catch (ParseException e) {
            // A parse failure is only printed; the labels keep the texts already set above.
            e.printStackTrace();
        }
    }


    /**
     * Opens the dialer prefilled with "tel:" plus the number, but only when CALL_PHONE is granted;
     * otherwise it returns without starting anything.
     */
    public void phoneCall(String to) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + to));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            startActivity(intent);
        }
    }


    /**
     * Starts polling at once and then every 30 000 ms while the screen is in the foreground.
     * onPause cancels the timer. The work runs on the UI thread because it shows toasts and starts
     * activities. The event bus subscription lives from here to onPause, so pendingItemsUpdate is
     * only delivered in that window. If registering throws, a fresh instance of this screen is
     * started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This registration is what lets pendingItemsUpdate receive PendingDeliveryItemEvent
            // from the shared bus.
            mDataSource.eventBus.register(this);
        } catch (Exception e) {
            startActivity(new Intent(OrderTrackingMapActivity.this, OrderTrackingMapActivity.class).putExtra("firsTime", false));
        }
        if (Function.isNetworkAvailable(OrderTrackingMapActivity.this)) {
            // A new Timer is made on each resume and stored in the static field so later code can
            // cancel it.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                DeliveryApplication app = (DeliveryApplication) getApplication();

                                // The shift id is fetched only in shift mode 1. ShiftSuccess
                                // either stores the id or, on failure, ends the shift locally.
                                if (LoginSignupActivity.begin_shift_mode == 1) {
                                    Observable<ShiftResponse> shiftResponseObservable = app.getService().getshiftid(mDataSource.getDriver().id);
                                    shiftResponseObservable.observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<ShiftResponse>(mContext) {
                                                @Override
                                                public void onNext(ShiftResponse response) {
                                                    ShiftSuccess(response);
                                                }
                                            });
                                }
                                Date date;
                                Calendar cal = Calendar.getInstance();
                                date = cal.getTime();

                                // When a shift mode other than 0 is active and DeliveryApplication
                                // reports the shift has run more than eight hours at the current
                                // time, an end-shift call is sent with the stored "shif_id". The
                                // id is an empty string if none was ever saved.
                                if (LoginSignupActivity.begin_shift_mode != 0 && DeliveryApplication.isShiftOnMoreThanEightHours(date)) {
                                    String shiftid = sharedpreferences.getString("shif_id", "");
                                    Observable<StandardResponse> endShiftResponseObservable = app.getService().endShift_new(shiftid, "");
                                    endShiftResponseObservable.observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<StandardResponse>(OrderTrackingMapActivity.this) {
                                                @Override
                                                public void onNext(StandardResponse response) {
                                                    endShiftSuccess(response);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);

                                                }


                                            });
                                }


                            } catch (Exception e) {
                                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }, 0, 30000);
        } else {
            Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Clears the static FCM arrival callback, so incoming messages do not reach this screen
        // while it is paused.
        MessagingService.onFCMMessageArrived = null;
        try {
            // Pairs with the register call in onResume, so the subscription only spans the
            // foreground period.
            mDataSource.eventBus.unregister(this);
        } catch (Exception e) {
            startActivity(new Intent(OrderTrackingMapActivity.this, OrderTrackingMapActivity.class).putExtra("firsTime", false));
        }
        super.onPause();

        // cancel stops any later ticks of the polling task, and purge drops the cancelled task
        // from the timer's queue.
        if (myTimer != null) {
            Log.d("checkTimer", "onStop:timer stop ");
            myTimer.cancel();
            myTimer.purge();
        }

    }

    //check shift status
    private void ShiftSuccess(ShiftResponse response) {
        // On success, the shift id is saved as text under "shif_id" for the eight-hour end-shift
        // call, and pending deliveries are checked. On failure, the shift is torn down locally,
        // the same way endShiftSuccess does it, and AccountActivity opens on top of a cleared
        // stack.
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("shif_id", "" + response.shiftId);
            editor.apply();

            ((DeliveryApplication) getApplication()).checkPendingDeliveries();

        } else {
            // Setting the mode to 0 first means a timer tick already queued on the UI thread skips
            // both shift calls.
            LoginSignupActivity.begin_shift_mode = 0;
            // ShiftSuccess only runs from a subscription made inside the timer task, so myTimer
            // has been assigned here.
            myTimer.cancel();
            mDataSource.getDriver().setfinishedorders();
            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(OrderTrackingMapActivity.this);
            try {
                Storage.getInstance().deleteSHIFT(getApplicationContext());
                stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;
            ((DeliveryApplication) getApplication()).updateShiftStatus(false);
            startActivity(new Intent(OrderTrackingMapActivity.this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    //end shift success
    private void endShiftSuccess(StandardResponse response) {

        // Only a successful end-shift response resets the mode, stops the timer and location
        // tracking, deletes the stored shift, clears "shif_id" and all notifications, and opens
        // AccountActivity. A failed response only shows the server's text.
        if (response.isSuccessful()) {
            try {
                LoginSignupActivity.begin_shift_mode = 0;
                if (myTimer != null) {
                    myTimer.cancel();
                }
                mDataSource.getDriver().setfinishedorders();
                LocationUpdateEvent.setEnableDemoMode(false);
                LocationUpdateService.stopLocationUpdates(OrderTrackingMapActivity.this);

                try {
                    Storage.getInstance().deleteSHIFT(getApplicationContext());
                    stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ServiceStop", e.getMessage() + " \n" + e.getCause());
                }
                LoginSignupActivity.flag_demomode = 0;
                LoginSignupActivity.flag_latlong = 0;
                ((DeliveryApplication) getApplication()).updateShiftStatus(false);
                // Clearing "shif_id" means a later eight-hour check sends an empty shift id unless
                // ShiftSuccess stores a new one.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("shif_id", "");
                editor.apply();

                Toast.makeText(OrderTrackingMapActivity.this, response.response, Toast.LENGTH_SHORT).show();
                // Removes every notification this app has posted, once the shift has ended.
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (mNotifyMgr != null) {
                    Objects.requireNonNull(mNotifyMgr).cancelAll();
                }
                FuseLocationUpdatesService.stop();
                startActivity(new Intent(OrderTrackingMapActivity.this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Toast.makeText(this, e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(OrderTrackingMapActivity.this, response.response, Toast.LENGTH_SHORT).show();

        }
    }
    //--------------------------------------------------------------------------------------//

    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {
        // The delivery is read from the static PendingDeliveryItemEvent field, not from the event
        // object passed in. The accept flow only runs when the "auto_accept_status" preference
        // equals "1".
        if (PendingDeliveryItemEvent.delivery != null) {
            if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                showPendingItemDialog(PendingDeliveryItemEvent.delivery);
            } else {
                List<Delivery> pendingDeliveries = mDataSource.getDriver().getPendingItems();
                Delivery delivery;

                if (LoginSignupActivity.begin_shift_mode == 1) {
                    if (pendingDeliveries.size() > 0) {
                        if (pendingDeliveries.size() == 1) {
                            delivery = mDataSource.getDriver().getPendingItems().get(0);
                            String pickUpName = delivery.pickUp.name;
                            String pickUpAddress = delivery.pickUp.address;
                            String dropOffName = delivery.dropOff.name;
                            String dropOffAddress = delivery.dropOff.address;
                            long parentID = delivery.parentId;

                        }
                    }
                }

            }
        }
    }

    /**
     * Records the pending id; the response handler removes the delivery's own id, as a newer
     * item may replace the field before the response arrives. With auto-accept "1" an accept
     * request is sent. Otherwise the details are only logged.
     */
    private void showPendingItemDialog(Delivery delivery) {
        // Stored before the network check, so the field changes even when no request is sent.
        mPendingItemId = delivery.id;
        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {


            if (Function.isNetworkAvailable(OrderTrackingMapActivity.this)) {

                try {
                    DeliveryApplication app = (DeliveryApplication) getApplication();

                    ResponseObserver responseObserver = new ResponseObserver<StandardResponse>(this) {
                        @Override
                        public void onNext(StandardResponse response) {
                            // Passes this delivery's own id, so the entry removed is the one this
                            // request accepted.
                            handlePendingItem(response, delivery.id, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                                super.onError(e);

                        }

                    };
                    // Resets the shared popup flag in LoginSignupActivity before the accept
                    // request goes out.
                    LoginSignupActivity.flag_popup = 0;

                    // The JSON object is only logged. The request body is the BodyDataOrder built
                    // below.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("carrierId", mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + mDataSource.getDriver().id);
                        Log.d(TAG, "showPendingItemDialog: " + mPendingItemId);
                        Log.d(TAG, "showPendingItemDialog: " + jsonObject.toString());
                        BodyDataOrder order = new BodyDataOrder();
                        // The carrier id is parsed to an int. A driver id that is not numeric
                        // throws here, the exception is printed, and no accept request is sent.
                        order.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                        app.getService().acceptDelivery(mPendingItemId, order).observeOn(AndroidSchedulers.mainThread()).subscribe(responseObserver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(OrderTrackingMapActivity.this, R.string.plz_check_internet, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without auto-accept, the details are read and only the parent id is logged.
            String pickUpName = delivery.pickUp.name;
            String pickUpAddress = delivery.pickUp.address;
            String dropOffName = delivery.dropOff.name;
            String dropOffAddress = delivery.dropOff.address;
            Log.d("item", "showPendingItemDialog: " + delivery.parentId);
        }
    }

    /**
     * Shows a bottom-anchored, non-cancelable dialog with four actions: call the pickup number,
     * call the customer, text the customer, or close. Only an action or the cancel row dismisses
     * it. The passed context builds the dialog, while the intents are started from this activity.
     */
    public void callDialog(Context mContext, String customer, String restaurant) {

        final String customerNumber = customer;
        final String restaurantNumber = restaurant;
        final Dialog mDialog = new Dialog(mContext, R.style.anim_dialogue);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogue_call);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The transparent window background lets the dialog layout's own shape show at full width.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        ConstraintLayout callCustomerLayout;
        ConstraintLayout callPickupLayout;

        ConstraintLayout textCustomerLayout;
        ConstraintLayout cancelLayout;

        TextView customerNumberText;
        TextView pickupNumberText;
        TextView textCustomerNumberText;

        callCustomerLayout = mDialog.findViewById(R.id.cl_call_customer);
        callPickupLayout = mDialog.findViewById(R.id.cl_call_pickup);

        textCustomerLayout = mDialog.findViewById(R.id.cl_text_customer);
        cancelLayout = mDialog.findViewById(R.id.cl_cancel);
        customerNumberText = mDialog.findViewById(R.id.tv_customer_number);
        pickupNumberText = mDialog.findViewById(R.id.tv_pickup_number);
        textCustomerNumberText = mDialog.findViewById(R.id.tv_text_customer_number);

        customerNumberText.setText(customerNumber);
        textCustomerNumberText.setText(customerNumber);
        pickupNumberText.setText(restaurantNumber);

        callPickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer without calling, so no phone permission is needed.
                // Uri.fromParts encodes the number as given.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", restaurantNumber, null));
                startActivity(intent);
                mDialog.dismiss();
            }
        });

        callCustomerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerNumber, null));
                startActivity(intent);
                mDialog.dismiss();
            }
        });

        textCustomerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a messaging app addressed to the customer, with an empty "sms_body" extra
                // as the message text.
                Uri smsUri = Uri.parse("smsto:" + customerNumber);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
                intent.putExtra("sms_body", "");
                startActivity(intent);
                // Disables the transition animation for the SMS screen that was just started.
                overridePendingTransition(0, 0);
                mDialog.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // With both settings off, back presses and outside touches leave the dialog open.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Gives every marker back its stored small icon by shared index. It is run by the sheet
     * callback each time the sheet ends up hidden, and it reads markersList directly.
     */
    private void allPinReset() {
        if (markersList.size() > 0) {
            for (int i = 0; i < markersList.size(); i++) {
                markersList.get(i).getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmapList.get(i)));
            }
        }
    }

}
