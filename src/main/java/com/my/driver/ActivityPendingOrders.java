/*
 * Shows the driver's waiting deliveries with accept and reject buttons, next to a drawer for
 * navigation and for ending the shift. The counters and the list are drawn from the shared
 * DataSource driver and refreshed from server replies, Otto events, a counter broadcast and push
 * callbacks. onResume registers the bus, a receiver on a fresh HandlerThread and the push
 * callback, and starts a 30-second poll; onPause and onStop undo these, so the calls must stay
 * paired. Accept and reject replies go through handlePendingItem, which updates the driver's
 * pending list and the badges. Ending a shift stops location work and restarts the app at
 * AccountActivity in a cleared task.
 */
package com.my.driver;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.fcm.MessagingService;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.CounterBroadCastReceiver;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;
import com.my.driver.util.GPSTracker;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the driver's waiting orders with accept and reject actions,
 * together with the navigation drawer.
 */
public class ActivityPendingOrders extends MyBaseActivity implements MessagingService.OnFCMMessageArrived {
    private final static String TAG = "orders";
    /**
     * Static, and assigned in onCreate from DataSource.getInstance(). Every method here reads the
     * driver and its lists through it, so code that runs before onCreate would see null.
     */
    public static DataSource mDataSource;
    public static Delivery mDelivery;
    /**
     * True while this screen is in front, so the waiting-order notification is left out then.
     */
    public static boolean isPendingScreen = false;
    /**
     * Bundle key under which onSaveInstanceState stores mPendingItemId.
     */
    private static final String STATE_PENDING_ITEM = "state_pending_item";
    /**
     * Set to the activity itself at construction. The anonymous listeners use it as their Context
     * for intents, toasts and dialogs.
     */
    public Context mContext = this;
    @BindView(R.id.progressBar_account)
    public ProgressBar picProgress;
    /**
     * The "MyPrefs" store, opened in onCreate. It is read for the email, picture, shift id,
     * auto-accept flag, currency symbol and amount display, and the shift id is written back to
     * it.
     */
    public SharedPreferences sharedpreferences;
    public Button but_current_orders, but_completed_orders, but_waiting_orders,
            but_profile, but_language, but_performance, but_setting, but_end_shift;
    /**
     * Drawer counters, shown as "(n)". pending_orders_number holds waiting orders and
     * current_orders_number holds assigned ones.
     */
    public  Button current_orders_number, pending_orders_number;
    /**
     * Badge inside the custom action-bar view. It shows the waiting-order count as a bare number
     * and is hidden while the drawer is open.
     */
    TextView pending_order_main;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshView;

    @BindView(R.id.empty_view)
    View mEmptyView;
    /**
     * Poll timer, created in onResume. It is cancelled in onStop, when the shift check fails in
     * ShiftSuccess, and when a shift end succeeds in endShiftSuccess.
     */
    Timer myTimer_waiting_orders;
    /**
     * These five fields are rebuilt on each onResume. The receiver's onReceive runs on
     * handlerThread's looper, and onPause unregisters the receiver and then quits that looper.
     */
    Looper looper;
    Handler handler;
    IntentFilter filter;
    BroadcastReceiver receiver;
    HandlerThread handlerThread;
    private final String json = "";
    public final String MyPREFERENCES = "MyPrefs";
    TextView tvUserName;
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private OrderListAdapter mAdapter;
    public DeliveryService mService;
    ImageView pro_pic, imMenu;
    TextView menu_name, menu_email;
    RelativeLayout relativeLayout_profile;
    private RelativeLayout layoutAccountActivity;
    /**
     * Id of the delivery most recently passed to showPendingItemDialog. The auto-accept request is
     * sent for this id, and it is written to the saved instance state.
     */
    private long mPendingItemId;
    /**
     * Request code for the CALL_PHONE permission; onRequestPermissionsResult matches it.
     */
    private final int REQUEST_PERMISSION_PHONE_STATE = 2;
    /**
     * Read from the launching intent's "orderValue" extra and false when absent. When true,
     * pendingItemsUpdate skips its showPendingItemDialog call and leaves flag_popup unchanged.
     */
    private boolean orderValue;
    ConstraintLayout clCurrentOrder, clCompleteOrder, clPerformance, clWaitingOrder, clProfile, clSettings, clContactSupport,
            clLanguage, clLogout, clMenuProPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any driver lookup below. The name, the counts and the list all come
        // from this singleton's driver.
        mDataSource = DataSource.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Sets the static shift mode to 1. The profile click and the timer's shift check both
        // branch on this value.
        LoginSignupActivity.begin_shift_mode = 1;
        orderValue = getIntent().getBooleanExtra("orderValue", false);

        // The stock title and home icon are turned off so that the custom my_action_bar view
        // inflated next replaces them.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.my_action_bar, null);
        TextView titleTextView = mCustomView.findViewById(R.id.textView_actionbar_title);
        String actionBarTitle = getResources().getString(R.string.waiting_orders);
        titleTextView.setText(actionBarTitle);

        // Also set in onResume; onPause clears it.
        isPendingScreen = true;

        imMenu = mCustomView.findViewById(R.id.btn_slide);

        ImageView imProfile = mCustomView.findViewById(R.id.btn_invisible);
        imProfile.setVisibility(View.GONE);

        imMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu icon toggles the drawer and swaps between the menu and back-arrow
                // icons. Opening hides the action-bar badge. Closing shows it with the count only
                // when pending items exist; otherwise its visibility is left as it was.
                if (mDrawer.isDrawerOpen(Gravity.START)) {

                    mDrawer.closeDrawer(Gravity.START);
                    imMenu.setImageResource(R.drawable.menu_icon);
                    if (mDataSource.getDriver().getPendingItems().size() > 0) {
                        pending_order_main.setVisibility(View.VISIBLE);
                        pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                    }

                } else {
                    mDrawer.openDrawer(Gravity.START);
                    imMenu.setImageResource(R.drawable.ic_back_arrow);
                    pending_order_main.setVisibility(View.GONE);
                }
            }
        });

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(mCustomView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_pending_list);
        ButterKnife.bind(this);
        Log.d("dialog", "onCreate: ActivityPendingOrder ");

        mDrawer = findViewById(R.id.drawer_layout);
        layoutAccountActivity = findViewById(R.id.layout_activity_wating_orders);

        // The drawer callbacks repeat the menu button's icon and badge handling, so opening by
        // gesture or by button leaves the bar in the same state. Both labels use app_name_mda.
        mDrawerToggle = new ActionBarDrawerToggle(ActivityPendingOrders.this, mDrawer, R.string.app_name_mda, R.string.app_name_mda) {
            public void onDrawerClosed(View view) {
                imMenu.setImageResource(R.drawable.menu_icon);
                supportInvalidateOptionsMenu();
                if (mDataSource.getDriver().getPendingItems().size() > 0) {
                    pending_order_main.setVisibility(View.VISIBLE);
                    pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                }
            }

            public void onDrawerOpened(View drawerView) {
                imMenu.setImageResource(R.drawable.ic_back_arrow);
                supportInvalidateOptionsMenu();
                pending_order_main.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The superclass call keeps the toggle's own slide handling before the content is
                // shifted.
                super.onDrawerSlide(drawerView, slideOffset);

                // Slide the content along with the drawer
                layoutAccountActivity.setTranslationX(slideOffset * drawerView.getWidth());
                // For example, a drawer 300 px wide that is half open (slideOffset 0.5) shifts the
                // content 150 px. Bringing the drawer to the front and requesting a layout keep it
                // drawn above the moved content.
                mDrawer.bringChildToFront(drawerView);
                mDrawer.requestLayout();
            }
        };

        // The toggle reacts to open, close and slide events only once it is registered as the
        // drawer's listener.
        mDrawer.setDrawerListener(mDrawerToggle);

        AccountManager.get(this);

        pro_pic = findViewById(R.id.imageView_menu_propic);
        but_current_orders = findViewById(R.id.button_menu_currentorders);
        but_completed_orders = findViewById(R.id.button_menu_completedorders);
        menu_name = findViewById(R.id.textView_menu_name);
        menu_email = findViewById(R.id.textView_menu_email);
        but_waiting_orders = findViewById(R.id.button_menu_waitingorders);
        but_profile = findViewById(R.id.button_menu_profile);
        but_language = findViewById(R.id.button_menu_language);
        but_performance = findViewById(R.id.button_menu_performance);
        but_setting = findViewById(R.id.button_menu_setting);
        but_end_shift = findViewById(R.id.button_menu_endshift);
        relativeLayout_profile = findViewById(R.id.relative_profile);
        current_orders_number = findViewById(R.id.button_current_orders_number);
        pending_orders_number = findViewById(R.id.button_pending_orders_number);
        // Unlike the other views, which come from the activity layout, this badge lives in the
        // custom action-bar view, so it must be looked up on mCustomView.
        pending_order_main = mCustomView.findViewById(R.id.button_pending_orders_number_main);
        clCurrentOrder = findViewById(R.id.clCurrentOrder);
        clCompleteOrder = findViewById(R.id.clCompleteOrder);
        clWaitingOrder = findViewById(R.id.clWaitingOrder);

        clProfile = findViewById(R.id.clProfile);
        clPerformance = findViewById(R.id.clPerformance);
        clSettings = findViewById(R.id.clSettings);
        clContactSupport = findViewById(R.id.clContactSupport);
        clLanguage = findViewById(R.id.clLanguage);
        clLogout = findViewById(R.id.clLogout);
        clMenuProPic = findViewById(R.id.cl_menu_pro_pic);

        tvUserName = findViewById(R.id.tv_user_name);

        // When no email is stored, the field shows empty text.
        if (sharedpreferences.contains("user_email")) {
            String user_email = sharedpreferences.getString("user_email", "");
            menu_email.setText(user_email);
        } else {
            menu_email.setText("");
        }


        menu_name.setText(mDataSource.getDriver().name);

        // The initials avatar is used when "pic" is absent, empty or equal to "2". Any other value
        // is treated as an image location for the picture branch below.
        if (!sharedpreferences.contains("pic") || sharedpreferences.getString("pic", "").equals("2") || sharedpreferences.getString("pic", "").isEmpty()) {
            // No profile picture: show the driver's initials instead
            if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().name != null
                    && !mDataSource.getDriver().name.trim().isEmpty()) {
                pro_pic.setVisibility(View.GONE);
                clMenuProPic.setVisibility(View.VISIBLE);
                // The name is trimmed and then split on runs of whitespace. Because the trimmed
                // name is not empty, namesArray has at least one non-empty word.
                String[] namesArray = mDataSource.getDriver().name.trim().split("\\s+");
                // One word: a single letter is shown upper-cased ("j" becomes "J"), and a longer
                // word gives its first two letters ("maria" becomes "MA").
                if (namesArray.length == 1) {
                    if (!namesArray[0].trim().isEmpty() && namesArray[0].trim().length() == 1)
                        tvUserName.setText(namesArray[0].toUpperCase(Locale.ROOT));
                    else if (!namesArray[0].trim().isEmpty() && namesArray[0].trim().length() > 1) {
                        tvUserName.setText(namesArray[0].substring(0, 2).toUpperCase(Locale.ROOT));
                    }
                } else {

                    // Two or more words: the first letters of the first two words are used, so
                    // "anna lee smith" gives "AL". Any later words are ignored.
                    String firstName = namesArray[0].trim() != null && namesArray[0].trim().length() > 0 ?
                            namesArray[0].trim().substring(0, 1).toUpperCase(Locale.ROOT) : "";
                    String lastName = namesArray[1].trim() != null && namesArray[1].trim().length() > 0 ?
                            namesArray[1].trim().substring(0, 1).toUpperCase(Locale.ROOT) : "";
                    tvUserName.setText(firstName + lastName);
                }
            }
        } else {
            // With a picture, a locally saved file under "user_local_pic" is used when its path
            // exists. Otherwise Glide loads the "pic" value and uses the current drawable as both
            // placeholder and error image.
            pro_pic.setVisibility(View.VISIBLE);
            clMenuProPic.setVisibility(View.GONE);
            if (!FunctionsNew.getPrefData("user_local_pic", mContext).toString().equals("") &&
                    new File(FunctionsNew.getPrefData("user_local_pic", mContext)).exists()) {
                Uri uri = Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext));
                pro_pic.setImageURI(uri);
            } else {
                Glide.with(this).load(sharedpreferences.getString("pic", "")).error(pro_pic.getDrawable()).
                        placeholder(pro_pic.getDrawable()).into(pro_pic);
            }
        }

        but_end_shift.setTextColor(getResources().getColor(R.color.colorWhite));

        // Color.parseColor throws IllegalArgumentException when the constant is not a valid colour
        // string.
        relativeLayout_profile.setBackgroundColor(Color.parseColor(Constant.PRIMARY_COLOR_VALUE));

        menu_name.setTextColor(getResources().getColor(R.color.colorWhite));
        menu_email.setTextColor(getResources().getColor(R.color.colorWhite));


        relativeLayout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 0 opens AccountActivity and keeps this screen. Mode 1, which onCreate sets,
                // opens the profile screen and finishes this one.
                if (LoginSignupActivity.begin_shift_mode == 0) {
                    startActivity(new Intent(mContext, AccountActivity.class));
                } else if (LoginSignupActivity.begin_shift_mode == 1) {
                    startActivity(new Intent(mContext, AccountActivityProfile.class));
                    finish();
                }

            }
        });


        // Drawer entries that open another screen call finish() right after startActivity, so this
        // activity does not stay behind the new one.
        clCurrentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DeliveryListActivity.class).putExtra("firsTime", false);
                startActivity(intent);
                finish();
            }
        });

        clCompleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivitFinshedOrders.class);
                startActivity(intent);
                finish();
            }
        });

        // Already on this screen, so the waiting-orders entry only closes the drawer and restores
        // the menu icon.
        clWaitingOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.closeDrawer(Gravity.START);
                imMenu.setImageResource(R.drawable.menu_icon);
                overridePendingTransition(0, 0);
            }
        });

        clPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityPerformance.class);
                startActivity(intent);
                finish();
            }
        });

        // The logout confirmation opens only while a network is available, because confirming it
        // asks the server to end the shift.
        clLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Function.isNetworkAvailable(ActivityPendingOrders.this)) {
                    offlineDialog(mContext);
                } else {
                    Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        clSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivitySettingsNew.class);
                startActivity(intent);
                finish();
            }
        });

        clContactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no dispatcher number is stored.
                if (sharedpreferences.contains("dispatcher_support_number")) {
                    String dispatcherSupportNumber = sharedpreferences.getString("dispatcher_support_number", "");
                    FunctionsNew.callDispatcherDialog(mContext, dispatcherSupportNumber);
                }
            }
        });

        clProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityProfile.class);
                startActivity(intent);
                finish();
            }
        });

        clLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LanguageChooseActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // Passed to updatePendingItems in deliveryListSuccess. The other requests fetch the
        // service from the application each time.
        mService = ((DeliveryApplication) getApplication()).getService();


        // The adapter switches the refresh layout and the empty view itself in setItems, so both
        // are handed in here.
        mAdapter = new OrderListAdapter(this, mRefreshView, mEmptyView);

        mRefreshView.setColorSchemeResources(R.color.brand_color,
                R.color.brand_color_dark, R.color.brand_color_accent);


        RecyclerView orderList = findViewById(R.id.order_list);
        orderList.setClickable(true);
        orderList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityPendingOrders.this,
                LinearLayoutManager.VERTICAL, false);

        orderList.setLayoutManager(layoutManager);
        orderList.setAdapter(mAdapter);

        // The counters are seeded from the driver's cached lists. onResume, the timer, broadcasts
        // and bus events redraw them later.
        List<Delivery> mCurrentItemList = mDataSource.getDriver().getDeliveries();
        if (mCurrentItemList.size() > 0) {
            current_orders_number.setVisibility(View.VISIBLE);
            current_orders_number.setText("(" + mCurrentItemList.size() + ")");
        } else {
            current_orders_number.setVisibility(View.GONE);
        }

        // Passes the current-order count to
        // CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder.
        CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(ActivityPendingOrders.this, mCurrentItemList.size());

        // With 3 waiting orders, the action-bar badge reads "3" and the drawer reads "(3)". With
        // none, both are hidden.
        List<Delivery> mItemList = mDataSource.getDriver().getPendingItems();

        if (mItemList.size() > 0) {
            pending_order_main.setVisibility(View.VISIBLE);
            pending_orders_number.setVisibility(View.VISIBLE);
            pending_order_main.setText("" + mItemList.size());
            pending_orders_number.setText("(" + mItemList.size() + ")");
        } else {
            pending_order_main.setVisibility(View.GONE);
            pending_orders_number.setVisibility(View.GONE);
        }


        mRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                    }
                }
        );


    }


    @OnClick(R.id.refresh)
    public void onRefresh() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * MessagingService calls this through onFCMMessageArrived, which onResume points here and
     * onPause clears, so pushes act only while this screen is resumed. Whatever the type, it
     * reloads the pending list and asks the application to check pending deliveries.
     */
    @Override
    public void onEventArrived(String type) {

        refreshList();
        ((DeliveryApplication) getApplication()).checkPendingDeliveries();

    }


    @Override
    protected void onResume() {
        {

            {

                // Registered on each resume, as onPause unregisters and a pause may end without a
                // stop. If the bus rejects registration, the activity starts a fresh copy of itself
                // instead of crashing.
                try {
                    mDataSource.eventBus.register(this);
                } catch (Exception e) {
                    startActivity(new Intent(this, ActivityPendingOrders.class));
                }

                // A new background thread is started on each resume. onPause quits its looper,
                // which ends the thread, so the next resume has to create another.
                handlerThread = new HandlerThread("ht");
                handlerThread.start();
                looper = handlerThread.getLooper();
                handler = new Handler(looper);

                filter = new IntentFilter(CounterBroadCastReceiver.ACTION_LOCATION_BROADCAST);

                // onReceive runs on the background looper, so every view change is posted back to
                // the UI thread.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, final Intent intent) {

                        ActivityPendingOrders.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The "pending" extra defaults to 0, which hides the counters. A
                                // type of "pending" selects the waiting-order badge and drawer
                                // count; other type values select the current-order count. For
                                // example, pending=2 with type "pending" shows "2" and "(2)".
                                int data = intent.getIntExtra("pending", 0);
                                String type = intent.getStringExtra("type");

                                Log.d("broadCast", "onReceive: " + data);
                                if (data == 0) {
                                    if (type.equals("pending")) {
                                        pending_order_main.setVisibility(View.GONE);
                                        pending_orders_number.setVisibility(View.GONE);
                                    } else {
                                        current_orders_number.setVisibility(View.GONE);
                                    }


                                } else {

                                    if (type.equals("pending")) {
                                        pending_order_main.setVisibility(View.VISIBLE);
                                        pending_orders_number.setVisibility(View.VISIBLE);
                                        pending_order_main.setText("" + data);
                                        pending_orders_number.setText("(" + data + ")");

                                    } else {
                                        current_orders_number.setVisibility(View.VISIBLE);
                                        current_orders_number.setText("(" + data + ")");
                                    }
                                }

                                // Every broadcast also requests a fresh pending list, whichever
                                // counter it changed.
                                refreshList();
                            }
                        });
                    }
                };

                // Passing handler makes onReceive run on handlerThread instead of the main thread.
                registerReceiver(receiver, filter, null, handler);

                super.onResume();
                isPendingScreen = true;


                // The method reference is the push callback from here until onPause sets it back
                // to null.
                MessagingService.onFCMMessageArrived = this::onEventArrived;

                // When offline, the resume shows only a toast. The counters and list keep their
                // previous values, and no poll timer is started.
                if (Function.isNetworkAvailable(this)) {
                    // Cached pending items are shown at once, before the first tick's request
                    // returns.
                    if (mDataSource != null && mDataSource.getDriver() != null
                            && mDataSource.getDriver().getPendingItems() != null && mDataSource.getDriver().getPendingItems().size() > 0) {
                        pending_order_main.setVisibility(View.VISIBLE);
                        pending_orders_number.setVisibility(View.VISIBLE);
                        pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                        pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");
                        List<Delivery> itemList = mDataSource.getDriver().getPendingItems();
                        mAdapter.setItems(itemList);
                        mRefreshView.setRefreshing(false);
                    } else {
                        pending_order_main.setVisibility(View.GONE);
                        pending_orders_number.setVisibility(View.GONE);
                    }

                    // Every 30 seconds: refresh the list, check the shift and the location. A resume
                    // without a stop still has the last timer running, so that one is cancelled.
                    if (myTimer_waiting_orders != null) {
                        myTimer_waiting_orders.cancel();
                    }
                    myTimer_waiting_orders = new Timer();
                    // schedule(task, 0, 30000) runs the task immediately and then every 30000 ms.
                    // TimerTask runs on the timer's own thread, so all of its work is posted to
                    // the UI thread.
                    myTimer_waiting_orders.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    {
                                        refreshList();
                                        try {
                                            DeliveryApplication application = (DeliveryApplication) getApplication();
                                            // The shift check happens only in mode 1. Its reply
                                            // goes to ShiftSuccess, which either saves the shift
                                            // id or tears the shift down.
                                            if (LoginSignupActivity.begin_shift_mode == 1) {

                                                application.getService().getshiftid(mDataSource.getDriver().id)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<ShiftResponse>(mContext) {
                                                            @Override
                                                            public void onNext(ShiftResponse response) {
                                                                ShiftSuccess(response);
                                                            }
                                                        });
                                            }


                                            // This check is separate from the shift check. While
                                            // isShiftOnMoreThanEightHours reports true for the
                                            // current time, each tick sends endShift_new with the
                                            // stored "shif_id" (empty when missing), and a reply
                                            // goes to endShiftSuccess, which cancels this timer on
                                            // success.
                                            boolean isAfterEightHours = DeliveryApplication.isShiftOnMoreThanEightHours(Calendar.getInstance().getTime());

                                            if (isAfterEightHours) {
                                                application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new ResponseObserver<StandardResponse>(ActivityPendingOrders.this) {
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

                                        }


                                        // This runs only when isLocationEnabled reports false. It
                                        // reads a fix from a new GPSTracker and posts it on the
                                        // bus as a LocationUpdateEvent.
                                        if (!DeliveryApplication.isLocationEnabled(mContext)) {
                                            GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                                            Location location=gpsTracker.getLocation();
                                            LatLng latLng;
                                            // A null fix or one at exactly (0, 0) shows a toast
                                            // asking to turn location on, and LatLng(0, 0) is
                                            // posted in its place.
                                            if(location != null
                                                    && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0)) {
                                                latLng = new LatLng(location.getLatitude()
                                                        , location.getLongitude());
                                            } else {
                                                Toast.makeText(getApplicationContext()
                                                        , getString(R.string.plz_turn_on_location)
                                                        , Toast.LENGTH_LONG)
                                                        .show();
                                                latLng = new LatLng(0, 0);
                                            }
                                            mDataSource.eventBus.post(new LocationUpdateEvent(latLng));
                                        }
                                    }


                                }
                            });
                        }
                    }, 0, 30000);

                } else {
                    Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel stops future runs, and purge removes the cancelled tasks from the timer's queue.
        // The next onResume builds a new timer.
        if (myTimer_waiting_orders != null) {
            myTimer_waiting_orders.cancel();
            myTimer_waiting_orders.purge();
        }
    }

    /**
     * Undoes onResume's registrations: the push callback, the screen flag, the bus and the
     * receiver with its looper, all before super.onPause.
     */
    @Override
    protected void onPause() {

        {


            MessagingService.onFCMMessageArrived = null;
            isPendingScreen = false;

            try {
                // Otto throws when this object is not registered. Here that exception starts a new
                // instance of this screen.
                mDataSource.eventBus.unregister(this);
            } catch (Exception e) {
                startActivity(new Intent(this, ActivityPendingOrders.class));
            }


            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored here. The looper is quit only when a receiver was created.
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {

                }
                if (looper != null) {
                    looper.quitSafely();
                }
            }

            super.onPause();
        }
    }

    /**
     * Handles the reply to the getshiftid poll.
     */
    private void ShiftSuccess(ShiftResponse response) {

        // On success, the returned shift id is stored as a string under "shif_id", which the
        // endShift_new calls read later.
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("shif_id", response.shiftId + "");// Storing string
            editor.apply();
        } else {
            // The shift is no longer active on the server: end it locally
            LoginSignupActivity.begin_shift_mode = 0;
            // No null check is needed here, because ShiftSuccess runs only from this timer's own
            // task.
            myTimer_waiting_orders.cancel();
            mDataSource.getDriver().setfinishedorders();
            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(this);
            try {
                Storage storage = Storage.getInstance();
                storage.deleteSHIFT(getApplicationContext());
                stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ServiceStop", e.getMessage() + " \n" + e.getCause());
            }

            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;
            ((DeliveryApplication) getApplication()).updateShiftStatus(false);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
            // return to the order screens.
            startActivity(new Intent(this, AccountActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the id of the delivery last given to showPendingItemDialog into the bundle.
        outState.putLong(STATE_PENDING_ITEM, mPendingItemId);
    }

    /**
     * Otto subscriber, reached only while registered between onResume and onPause. It also
     * receives the event that currentListSuccess posts. It redraws the current-order count and
     * reloads the adapter from the driver's cached pending items.
     */
    @Subscribe
    public void deliveryListUpdate(DeliveryListUpdateEvent event) {
        List<Delivery> mCurrentItemList = mDataSource.getDriver().getDeliveries();
        if (mCurrentItemList.size() > 0) {
            current_orders_number.setVisibility(View.VISIBLE);
            current_orders_number.setText("(" + mCurrentItemList.size() + ")");
        } else {
            current_orders_number.setVisibility(View.GONE);
        }

        List<Delivery> itemList = mDataSource.getDriver().getPendingItems();
        mAdapter.setItems(itemList);
        mRefreshView.setRefreshing(false);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Whatever the "routing" preference holds, items 0 and 1 of menu_account both end up
        // hidden.
        if (sharedpreferences.getBoolean("routing", false) == true)
            menu.getItem(0).setVisible(false);
        else
            menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Without CALL_PHONE, this asks for the permission, and the call then happens in
            // onRequestPermissionsResult. With the permission, the dialer opens on the stored
            // "phone_number", or on a fixed fallback number when that number is missing or empty.
            case R.id.menu_call:

                String dmobilenumber = "";
                SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

                if (ActivityCompat.checkSelfPermission(this.mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE},
                            REQUEST_PERMISSION_PHONE_STATE);

                } else {
                    if (sharedpreferences.contains("phone_number")) {
                        dmobilenumber = sharedpreferences.getString("phone_number", "");

                        if (!dmobilenumber.equals(""))
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dmobilenumber, null)));
                        else
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "15555550100", null)));
                    } else {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "15555550100", null)));
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        String dmobilenumber = "";
        switch (requestCode) {
            // Once permission is granted the call starts directly with ACTION_CALL instead of going
            // through the dialer.
            case REQUEST_PERMISSION_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (sharedpreferences.contains("phone_number"))
                        dmobilenumber = "tel:" + sharedpreferences.getString("phone_number", "");
                    else
                        dmobilenumber = "tel:" + "15555550100";

                    // The permission is checked again just before the call starts; when it is not
                    // granted, the method returns without calling.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(dmobilenumber));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);

                } else {

                    // When the request is denied or cancelled, a long toast explains that a call
                    // needs the permission.
                    Toast.makeText(mContext, mContext.getString(R.string.cant_call_without_permission), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * Shared by the accept and reject replies. Only a successful response removes itemId from the
     * driver's pending list and redraws the counters. For example, with 3 pending, a success
     * leaves the badge reading "2" and the drawer "(2)"; with 1 pending, both are hidden.
     */
    private void handlePendingItem(StandardResponse response, long itemId, boolean isAccept, boolean isBroadCastRequired) {

        if (response.isSuccessful()) {
            mDataSource.getDriver().removePendingItem(itemId);
            List<Delivery> mItemList = mDataSource.getDriver().getPendingItems();
            if (mItemList.size() > 0) {
                pending_order_main.setVisibility(View.VISIBLE);
                pending_orders_number.setVisibility(View.VISIBLE);
                pending_order_main.setText("" + mItemList.size());
                pending_orders_number.setText("(" + mItemList.size() + ")");
            } else {
                // With no waiting orders left, FuseLocationUpdatesService.stop() is called.
                FuseLocationUpdatesService.stop();
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            }

            // When requested, the remaining count is sent through CounterBroadCastReceiver, using
            // DeliveryApplication.getCurrentActivity() as the context.
            if (isBroadCastRequired) {
                CounterBroadCastReceiver.sendBroadcastMessage(DeliveryApplication.getCurrentActivity(), mItemList.size());
            }
        }
    }

    /**
     * Requests the pending list for the driver's id; the reply reaches deliveryListSuccess on the
     * main thread. When offline, it shows a toast instead, which repeats on every tick and
     * broadcast while the network stays down.
     */
    private void refreshList() {
        try {
            if (Function.isNetworkAvailable(this)) {
                DeliveryApplication application = (DeliveryApplication) getApplication();
                application.getService().newDeliveryList(mDataSource.getDriver().id)
                        .observeOn(AndroidSchedulers.mainThread())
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
            } else {

                Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Handles the pending-list reply. It hands the list to the driver and redraws the adapter from
     * the driver's pending list rather than from the raw response.
     */
    private void deliveryListSuccess(DeliveryResponse response) {

        if (response.isSuccessful()) {

            // The "orderPreference" store records whether the server returned any waiting orders.
            // An empty reply also hides both pending counters, while a non-empty reply leaves
            // showing them to the other paths.
            if (response.deliveries.size() == 0) {

                SharedPreferences.Editor editor = getSharedPreferences("orderPreference", MODE_PRIVATE).edit();
                editor.putBoolean("waitingOrderValue", false);
                editor.apply();
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("orderPreference", MODE_PRIVATE).edit();
                editor.putBoolean("waitingOrderValue", true);
                editor.apply();
            }

            // The driver merges the reply, receiving this activity, mService and itself. The
            // adapter then reads the driver's list back.
            mDataSource.getDriver().updatePendingItems(response.deliveries, this, mService, mDataSource.getDriver());

            List<Delivery> itemList = mDataSource.getDriver().getPendingItems();
            mAdapter.setItems(itemList);
            mRefreshView.setRefreshing(false);

            // Touch is re-enabled, and picProgress is hidden when it is showing.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (picProgress != null && picProgress.isShown()) {
                picProgress.setVisibility(View.GONE);
            }

        } else {

            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requests the assigned deliveries. It runs after accept or reject replies and from
     * errorDialog's OK button.
     */
    private void refreshCurrentList() {
        try {
            DeliveryApplication application = (DeliveryApplication) getApplication();
            application.getService().assignedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse response) {
                            currentListSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Handles the assigned-list reply. It stores the deliveries in the driver, redraws and
     * broadcasts the current count, and posts DeliveryListUpdateEvent, which deliveryListUpdate
     * here also receives while registered.
     */
    private void currentListSuccess(DeliveryResponse response) {

        if (response.isSuccessful()) {

            mDataSource.getDriver().updateDeliveries(response.deliveries);

            if (response.deliveries.size() > 0) {
                current_orders_number.setVisibility(View.VISIBLE);
                current_orders_number.setText("(" + response.deliveries.size() + ")");
            } else {
                current_orders_number.setVisibility(View.GONE);
            }

            CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(ActivityPendingOrders.this, response.deliveries.size());

            mDataSource.eventBus.post(new DeliveryListUpdateEvent());

        } else {

            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Called from the timer's eight-hour check and from offlineDialog. On success it tears the
     * shift down, clears the stored shift id and restarts the app at AccountActivity. Any
     * exception thrown inside the try stops the remaining steps without any message.
     */
    private void endShiftSuccess(StandardResponse response) {

        if (response.isSuccessful()) {

            try {
                LoginSignupActivity.begin_shift_mode = 0;
                // The timer can be null here, for example when the dialog path runs after a resume
                // while offline, when no timer was started.
                if (myTimer_waiting_orders != null) {
                    myTimer_waiting_orders.cancel();
                }
                mDataSource.getDriver().setfinishedorders();
                LocationUpdateEvent.setEnableDemoMode(false);
                LocationUpdateService.stopLocationUpdates(this);
                try {
                    Storage storage = Storage.getInstance();
                    storage.deleteSHIFT(getApplicationContext());
                    stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ServiceStop", e.getMessage() + " \n" + e.getCause());
                }

                LoginSignupActivity.flag_demomode = 0;
                LoginSignupActivity.flag_latlong = 0;
                ((DeliveryApplication) getApplication()).updateShiftStatus(false);

                // An empty "shif_id" means later endShift_new calls send an empty id.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("shif_id", "");
                editor.apply();
                Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();

                // The server's reply text is shown, and then every notification this app has
                // posted is cancelled.
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    Objects.requireNonNull(nm).cancelAll();
                }
                FuseLocationUpdatesService.stop();
                startActivity(new Intent(this, AccountActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } catch (Exception e) {

            }

        } else {

            Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Otto subscriber for a new pending delivery. Events with a null delivery are ignored.
     */
    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {

        if (event.delivery != null) {

            // When "auto_accept_status" is "1", the delivery goes straight to
            // showPendingItemDialog without redrawing the counters.
            if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                showPendingItemDialog(event.delivery);
            } else {
                List<Delivery> itemList = mDataSource.getDriver().getPendingItems();
                if (itemList.size() > 0) {
                    pending_order_main.setVisibility(View.VISIBLE);
                    pending_orders_number.setVisibility(View.VISIBLE);
                    pending_order_main.setText("" + itemList.size());
                    pending_orders_number.setText("(" + itemList.size() + ")");
                } else {
                    pending_order_main.setVisibility(View.GONE);
                    pending_orders_number.setVisibility(View.GONE);
                }

                // When flag_popup is 0 or 2 and orderValue is false, showPendingItemDialog is
                // called once and flag_popup becomes 1. Later events skip this call until
                // flag_popup changes again; the auto-accept path resets it to 0.
                if (LoginSignupActivity.flag_popup == 0 || LoginSignupActivity.flag_popup == 2) {

                    if (!orderValue) {

                        showPendingItemDialog(event.delivery);
                        LoginSignupActivity.flag_popup = 1;
                    }

                }
            }


        }
    }

    /**
     * Always stores delivery.id in mPendingItemId. Only when "auto_accept_status" is "1" and the
     * network is up does it send acceptDelivery for that id, with the driver id as carrier. In
     * every other case, storing the id is all it does.
     */
    private void showPendingItemDialog(final Delivery delivery) {

        mPendingItemId = delivery.id;

        // With auto-accept enabled the delivery is accepted right away
        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {

            if (Function.isNetworkAvailable(this)) {
                try {

                    DeliveryApplication application = (DeliveryApplication) getApplication();
                    ResponseObserver<StandardResponse> responseObserver = new ResponseObserver<StandardResponse>(ActivityPendingOrders.this) {
                        @Override
                        public void onNext(StandardResponse response) {

                            // On reply, this refreshes the assigned list and the pending check,
                            // then redraws the current count from
                            // DeliveryListActivity.mDataSource's cached list, which still predates
                            // the refresh just requested.
                            refreshListDriver();


                            List<Delivery> mCurrentItemList = DeliveryListActivity.mDataSource.getDriver().getDeliveries();
                            if (mCurrentItemList.size() > 0) {
                                current_orders_number.setVisibility(View.VISIBLE);
                                current_orders_number.setText("(" + mCurrentItemList.size() + ")");
                            } else {
                                current_orders_number.setVisibility(View.GONE);
                            }

                            // Removes the delivery when the reply is successful, without sending
                            // the counter broadcast.
                            handlePendingItem(response, delivery.id, true, false);

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    };


                    // Reset to 0 before the request, so pendingItemsUpdate can reach this method
                    // again for the next delivery.
                    LoginSignupActivity.flag_popup = 0;


                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("carrierId", mDataSource.getDriver().id);


                        BodyDataOrder bodyDataOrder = new BodyDataOrder();
                        // Integer.parseInt throws NumberFormatException for a non-numeric driver
                        // id. The catch below then prints the trace, and no request is sent.
                        bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                        application.getService().acceptDelivery(mPendingItemId, bodyDataOrder)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        responseObserver
                                );

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {

                }
            } else {
                Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Asks the application to check pending deliveries, then fetches the assigned list.
     * deliveryDriverListSuccess only redraws the current-order count. On error, the refresh
     * spinner is stopped.
     */
    public void refreshListDriver() {
        try {
            Log.d("checkListCall", "refreshList: ");
            DeliveryApplication application = (DeliveryApplication) getApplication();
            application.checkPendingDeliveries();
            application.getService().assignedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse response) {
                            Log.d(TAG, "onNext: ");
                            deliveryDriverListSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);

                            mRefreshView.setRefreshing(false);
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Unlike currentListSuccess, this does not store the deliveries in the driver, and it ignores
     * a failed response.
     */
    private void deliveryDriverListSuccess(DeliveryResponse response) {

        if (response.isSuccessful()) {

            if (response.deliveries.size() > 0) {
                current_orders_number.setVisibility(View.VISIBLE);
                current_orders_number.setText("(" + response.deliveries.size() + ")");
            } else {
                current_orders_number.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Confirmation dialog for ending the shift. It cannot be dismissed by back or by an outside
     * touch, only by its two buttons.
     */
    public void offlineDialog(Context context) {

        final Dialog mDialog = new Dialog(context);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);

        btn_get_offline.setBackground(getDrawable(R.drawable.bg_button_red));

        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mDialog.dismiss();
                    // picProgress stays visible until the endShift_new reply or error arrives. On
                    // either outcome it is hidden, and a reply goes on to endShiftSuccess.
                    picProgress.setVisibility(View.VISIBLE);

                    DeliveryApplication application = (DeliveryApplication) getApplication();

                    String currentDateTimeString = DeliveryApplication.PARAM_TIME.format(new Date());
                    // Sends the stored "shif_id", or an empty string when none is stored.
                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<StandardResponse>(ActivityPendingOrders.this) {
                                @Override
                                public void onNext(StandardResponse response) {
                                    picProgress.setVisibility(View.GONE);
                                    endShiftSuccess(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    picProgress.setVisibility(View.GONE);
                                }
                            });

                } catch (Exception e) {
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Reuses the dialog_offline layout as a one-button message: the cancel button is hidden, the
     * text is set to msg, and the button reads OK in the primary colour. It is shown when an
     * accept fails.
     */
    public void errorDialog(Context context, String msg) {

        final Dialog mDialog = new Dialog(context);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        btn_cancel.setVisibility(View.GONE);
        tv_msg.setText(msg);

        btn_get_offline.setText(getString(R.string.ok));

        // The bg_button_main_dummy drawable is wrapped and then tinted with the primary colour.
        Drawable drawableDummy = AppCompatResources.getDrawable(context, R.drawable.bg_button_main_dummy);
        Drawable drawable = DrawableCompat.wrap(drawableDummy);
        DrawableCompat.setTint(drawable, Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        btn_get_offline.setBackground(drawable);

        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mDialog.dismiss();
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (nm != null) {
                        Objects.requireNonNull(nm).cancelAll();
                    }
                    picProgress.setVisibility(View.GONE);
                    // OK dismisses the dialog, cancels this app's notifications, hides the
                    // progress left by the failed accept, and reloads the assigned list.
                    refreshCurrentList();



                } catch (Exception e) {
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Exit confirmation. Yes calls finishAffinity, which closes this activity and those below it
     * in the task that share its affinity. No only dismisses the dialog.
     */
    public void exitAppDialog(Context context) {

        final Dialog mDialog = new Dialog(context);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);

        // The driver's name is joined directly to the exit_info text, with no separator added
        // here.
        tv_msg.setText(mDataSource.getDriver().name + getResources().getString(R.string.exit_info));

        btn_get_offline.setText(getString(R.string.yes));
        btn_cancel.setText(getString(R.string.no));

        btn_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishAffinity();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Back never finishes this screen directly. It first closes an open drawer and restores the
     * drawer's pending count; otherwise it opens exitAppDialog.
     */
    @Override
    public void onBackPressed() {

        if (mDrawer.isDrawerOpen(Gravity.START)) {
            imMenu.setImageResource(R.drawable.menu_icon);
            mDrawer.closeDrawer(Gravity.START);
            if (mDataSource.getDriver().getPendingItems().size() > 0) {
                pending_orders_number.setVisibility(View.VISIBLE);
                pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");
            }

        } else {
            exitAppDialog(mContext);
        }
    }

    /**
     * Holds its own list of deliveries, which setItems replaces. Each row's accept and reject
     * buttons call the server for the delivery bound to that row.
     */
    private class OrderListAdapter extends RecyclerView.Adapter<OrderViewHolder> implements View.OnClickListener {

        /**
         * Every position reports this single view type.
         */
        private static final int VIEW_TYPE_COMPLETE = 1;
        private final LayoutInflater mInflater;
        private final List<Delivery> mItems;
        private final Context mContext;
        private final View mRefreshView;
        private final View mEmptyView;

        public OrderListAdapter(Context context, View refreshView, View emptyView) {
            this.mContext = context;
            this.mRefreshView = refreshView;
            this.mEmptyView = emptyView;
            this.mInflater = LayoutInflater.from(context);
            this.mItems = new ArrayList<Delivery>();
        }

        /**
         * Copies the given items, so later changes to the driver's list do not affect the rows
         * until the next setItems. An empty list shows mEmptyView and hides the refresh layout,
         * and a non-empty list does the reverse.
         */
        public void setItems(List<Delivery> items) {

            mItems.clear();
            mItems.addAll(items);

            boolean isEmpty = mItems.isEmpty();
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mRefreshView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // Rebinds every row, because the whole content may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            final Delivery delivery = mItems.get(position);
            return VIEW_TYPE_COMPLETE;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {

            // The row view is tagged with its holder.
            View view = mInflater.inflate(R.layout.card_pending_orders, viewGroup, false);
            view.setOnClickListener(this);

            OrderViewHolder viewHolder = new OrderViewHolder(view);
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder viewHolder, final int position) {

            final Delivery item;

            item = mItems.get(position);
            String orderAmountTxt = "";
            String currencySymbol = "";

            // The currency symbol is empty when none is stored.
            if (sharedpreferences.contains("currency_symbol"))
                currencySymbol = sharedpreferences.getString("currency_symbol", "");

            // "show_total_amount" defaults to true. The amount is formatted with two decimals
            // after the symbol, so "$" and 12.5 give "$12.50". When the preference is false, the
            // row shows "N/A". String.format uses the default locale, so the decimal separator can
            // be a comma.
            if (sharedpreferences.getBoolean("show_total_amount", true)) {
                orderAmountTxt = currencySymbol + String.format("%.2f", (item.orderAmount));
            } else {
                orderAmountTxt = "N/A";
            }


            // A parentId above 0 shows ivReDrop on the row.
            if (item.parentId > 0) {
                viewHolder.ivReDrop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivReDrop.setVisibility(View.GONE);
            }

            // The invoice number is shown after the label_hash text.
            viewHolder.tvOrderNumber.setText(getString(R.string.label_hash) + item.invoiceNumber);
            viewHolder.tvOrderAmount.setText(orderAmountTxt);

            viewHolder.tvPickUpName.setText(item.pickUp.name);

            StringBuilder pickUpAddress = new StringBuilder();
            String[] addressParts = item.pickUp.address.split(",");

            for (int i = 0; i < addressParts.length - 2; i++) {
                if (i > 0) {
                    pickUpAddress.append(",");
                }
                pickUpAddress.append(addressParts[i]);

            }

            // The payment method is compared exactly with "CASH", so case matters. Only matching
            // rows show the local_atm icon.
            if (item.paymentmethod.equals("CASH")) {
                viewHolder.ivCashStatus.setVisibility(View.VISIBLE);
                viewHolder.ivCashStatus.setBackgroundResource(R.drawable.local_atm);
            } else {
                viewHolder.ivCashStatus.setVisibility(View.GONE);
            }

            // The full pick-up and drop-off addresses are shown as stored.
            viewHolder.tvPickUpAddress.setText(item.pickUp.address);
            viewHolder.tvDestinationName.setText(item.dropOff.name);
            viewHolder.tvDestinationAddress.setText(item.dropOff.address);

            try {

                // Both stamps use expectedDeliveryDate as their date part, followed by a space and
                // the pick-up or delivery time. Each stamp is then formatted by
                // Function.utcToLocalDate as a day-and-month, a 12-hour time and a full
                // "yyyy-MM-dd HH:mm" form.
                String pickUpDateTime = item.expectedDeliveryDate + " " + item.expectedPickUpTime;
                String dropOffDateTime = item.expectedDeliveryDate + " " + item.expectedDeliveryTime;

                String pickUpDate = Function.utcToLocalDate(pickUpDateTime, "dd MMMM", "yyyy-MM-dd HH:mm");
                String pickUpTime = Function.utcToLocalDate(pickUpDateTime, "hh:mm a", "yyyy-MM-dd HH:mm");
                String dropOffDate = Function.utcToLocalDate(dropOffDateTime, "dd MMMM", "yyyy-MM-dd HH:mm");
                String dropOffTime = Function.utcToLocalDate(dropOffDateTime, "hh:mm a", "yyyy-MM-dd HH:mm");

                String pickUpFullDate = Function.utcToLocalDate(pickUpDateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
                String dropOffFullDate = Function.utcToLocalDate(dropOffDateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");


                viewHolder.tvPickUpDate.setText(pickUpDate);
                viewHolder.tvPickUpTime.setText(pickUpTime);
                viewHolder.tvDestinationDate.setText(dropOffDate);
                viewHolder.tvDestinationTime.setText(dropOffTime);

                // Dates are compared by day only: each is reduced to dd/MM/yyyy and parsed back to
                // midnight, and today is reduced the same way, so their getTime values match on
                // the same calendar day.
                SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");

                Date date1 = dates.parse(Function.showDate(pickUpFullDate, "dd/MM/yyyy", "yyyy-MM-dd HH:mm"));
                Date date2 = dates.parse(Function.showDate(dropOffFullDate, "dd/MM/yyyy", "yyyy-MM-dd HH:mm"));

                // CURRENT DATE TIME
                Date date = dates.parse(dates.format(System.currentTimeMillis()));

                // Dates are hidden for deliveries due today
                if (date.getTime() == date2.getTime()) {
                    viewHolder.tvPickUpDate.setVisibility(View.GONE);
                    viewHolder.tvDestinationDate.setVisibility(View.GONE);
                } else if (date1.getTime() > date2.getTime()) {
                    // When the pick-up day is later than the drop-off day, the pick-up label is
                    // overwritten with the drop-off date, so both labels show the same day.
                    viewHolder.tvPickUpDate.setVisibility(View.VISIBLE);
                    viewHolder.tvDestinationDate.setVisibility(View.VISIBLE);
                    viewHolder.tvPickUpDate.setText(dropOffDate);
                } else {
                    viewHolder.tvPickUpDate.setVisibility(View.VISIBLE);
                    viewHolder.tvDestinationDate.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                // Any parse failure above shows the exception message as a toast. Labels set
                // before the failure keep their new values, and the rest keep whatever the
                // recycled row held.
                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }


            // The listeners are rebuilt on every bind and capture that position's item, so a
            // recycled holder always acts on the delivery it currently shows.
            viewHolder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Function.isNetworkAvailable(ActivityPendingOrders.this)) {
                        picProgress.setVisibility(View.VISIBLE);
                        DeliveryApplication application = (DeliveryApplication) getApplication();
                        // On success, the progress is hidden and notifications are cleared. On
                        // error, unless the activity is finishing, errorDialog shows the
                        // other-carrier message, and the progress stays until its OK button is
                        // pressed.
                        ResponseObserver<StandardResponse> responseObserver = new ResponseObserver<StandardResponse>(ActivityPendingOrders.this) {
                            @Override
                            public void onNext(StandardResponse response) {
                                picProgress.setVisibility(View.GONE);
                                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                if (nm != null) {
                                    Objects.requireNonNull(nm).cancelAll();
                                }
                                // The item is removed by the id captured at bind time, the one
                                // the request was sent for.
                                handlePendingItem(response, item.id, true, true);
                                // Then the assigned list is reloaded, so the newly accepted order
                                // shows up in the current-order count.
                                refreshCurrentList();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (!isFinishing()) {
                                    errorDialog(mContext, getString(R.string.label_other_carrier_accepted));
                                }
                            }
                        };
                        try {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("carrierId", mDataSource.getDriver().id);


                                BodyDataOrder bodyDataOrder = new BodyDataOrder();
                                // The carrier id is parsed from the driver id. A non-numeric id
                                // throws here, the trace is printed, and no request is sent.
                                bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));


                                application.getService().acceptDelivery(item.id, bodyDataOrder)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                responseObserver
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(ActivityPendingOrders.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                    }

                }

            });

            // Reject follows the same steps as accept but calls rejectDelivery. An error here
            // clears notifications and hides the progress without showing a dialog.
            viewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Function.isNetworkAvailable(ActivityPendingOrders.this)) {
                        try {
                            picProgress.setVisibility(View.VISIBLE);
                            DeliveryApplication application = (DeliveryApplication) getApplication();
                            ResponseObserver<StandardResponse> responseObserver = new ResponseObserver<StandardResponse>(ActivityPendingOrders.this) {
                                @Override
                                public void onNext(StandardResponse response) {
                                    picProgress.setVisibility(View.GONE);
                                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    if (nm != null) {
                                        Objects.requireNonNull(nm).cancelAll();
                                    }
                                    handlePendingItem(response, item.id, true, true);
                                    refreshCurrentList();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Notifications are cleared on the error path as well.
                                    super.onError(e);
                                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    if (nm != null) {
                                        Objects.requireNonNull(nm).cancelAll();
                                    }
                                    picProgress.setVisibility(View.GONE);
                                }
                            };
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("carrierId", mDataSource.getDriver().id);

                                BodyDataOrder bodyDataOrder = new BodyDataOrder();
                                bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));

                                application.getService().rejectDelivery(item.id, bodyDataOrder)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                responseObserver
                                        );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        Toast.makeText(ActivityPendingOrders.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }

        /**
         * Row count equals the size of the copied list, so it changes only through setItems.
         */
        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Custom
     * {@link RecyclerView.ViewHolder}
     * which holds data for
     * {@link OrderListAdapter}.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each annotated field is filled when the constructor calls ButterKnife.bind, and every id
         * must exist in the inflated card_pending_orders row.
         */
        @BindView(R.id.tv_pick_up_name)
        public TextView tvPickUpName;
        @BindView(R.id.tv_order_number)
        public TextView tvOrderNumber;
        @BindView(R.id.tv_order_amount)
        public TextView tvOrderAmount;
        @BindView(R.id.iv_cash_status)
        public ImageView ivCashStatus;
        @BindView(R.id.tv_pick_up_address)
        public TextView tvPickUpAddress;
        @BindView(R.id.tv_destination_name)
        public TextView tvDestinationName;
        @BindView(R.id.tv_destination_address)
        public TextView tvDestinationAddress;
        @BindView(R.id.tv_pick_up_time)
        public TextView tvPickUpTime;
        @BindView(R.id.tv_destination_time)
        public TextView tvDestinationTime;
        @BindView(R.id.tv_pick_up_date)
        public TextView tvPickUpDate;
        @BindView(R.id.tv_destination_date)
        public TextView tvDestinationDate;
        @BindView(R.id.tv_accept)
        public TextView tvAccept;
        @BindView(R.id.tv_reject)
        public TextView tvReject;
        @BindView(R.id.iv_re_drop)
        public ImageView ivReDrop;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the fields below through the generated
            // ActivityPendingOrders$OrderViewHolder_ViewBinding. The returned Unbinder is
            // discarded here.
            ButterKnife.bind(this, itemView);
        }
    }

}
