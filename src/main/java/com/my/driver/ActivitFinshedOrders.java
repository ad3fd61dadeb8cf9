/*
 * Shows the driver's completed deliveries in Today and Yesterday tabs, with a side drawer for
 * other screens and for ending the shift. onCreate builds the action bar, drawer, avatar and list
 * from the DataSource driver. refreshList fetches completed deliveries, and deliveryListSuccess
 * splits them into the two tab lists and hands the chosen one to OrderListAdapter. onResume
 * registers the event bus, a badge-count broadcast receiver, the FCM callback and a 30-second
 * shift timer; onPause undoes all but the timer, which onStop cancels. Pending deliveries update
 * badges and, with auto accept on, are accepted through showPendingItemDialog and
 * handlePendingItem.
 */
package com.my.driver;

import android.Manifest;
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
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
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
import com.my.driver.service.CompletedResponse;
import com.my.driver.service.DeliveryData;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.CounterBroadCastReceiver;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;
import com.my.driver.util.GPSTracker;
import com.my.driver.widget.AlertDialogFragment;
import com.squareup.otto.Subscribe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ActivitFinshedOrders extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener, MessagingService.OnFCMMessageArrived {
    private static final String TAG = "Orders";
    /**
     * Static and set in onCreate from DataSource.getInstance(). Every read of driver data on this
     * screen (deliveries, pending items, finished lists, name, id) and the event bus go through
     * it, so it must be set before any listener, timer or bus callback runs.
     */
    public static DataSource mDataSource;
    public static Delivery mDelivery;
    /**
     * Static tab choice: 1 means Today, and any other value is treated as Yesterday by
     * deliveryListSuccess. Because it is static it outlives this instance. onCreate always styles
     * Today as selected, but the first successful refresh restores whichever tab was last chosen.
     */
    static int selected = 1;
    public Button but_completed_orders, but_waiting_orders, but_current_orders, but_profile, but_language, but_performance, but_setting, but_end_shift;
    public Button current_orders_number, pending_orders_number;
    public int late_time = 45;
    public int flag = 0;
    public SharedPreferences sharedpreferences;
    public DeliveryService mService;
    @BindView(R.id.progressBar_account)
    public ProgressBar picProgress;
    @BindView(R.id.Button_yesterday)
    public TextView yesterday;
    @BindView(R.id.Button_today)
    public TextView today;
    /**
     * Pending-count badge inside the custom action bar view rather than the content layout. It is
     * hidden whenever the drawer is open and shown again on close if pending items remain.
     */
    TextView pending_order_main;
    TextView menu_name, menu_email;
    IntentFilter filter;
    /**
     * Created in onResume and cancelled in onStop, before a new one in onResume, and when the
     * shift ends, so at most one repeating shift check is kept by this field.
     */
    Timer myTimer;
    /**
     * Background thread and handler on which the badge receiver's onReceive runs. A fresh set is
     * made on each onResume, and the looper is quit in onPause after the receiver is unregistered.
     */
    Handler handler;
    HandlerThread handlerThread;
    Looper looper;
    View mEmptyView;
    /**
     * Read from the "orderValue" intent extra. When true, the single pending delivery is not
     * offered in maybeShowPendingAlert and pendingItemsUpdate skips its offer step.
     */
    private boolean orderValue;
    public final String MyPREFERENCES = "MyPrefs";
    private DrawerLayout mDrawer;
    ImageView imMenu;
    private NavigationView nvDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    ImageView pro_pic;
    /**
     * mylist is whatever the current tab shows and is pointed at mylistToday or mylistYesterday,
     * not copied. The adapter copies entries into its own list in setItems, so replacing these
     * lists later does not change rows until setItems runs again.
     */
    List<Delivery> mylist = new ArrayList<>();
    List<Delivery> mylistYesterday = new ArrayList<>();
    List<Delivery> mylistToday = new ArrayList<>();
    Context mContext = this;
    private final int REQUEST_PERMISSION_PHONE_STATE = 2;
    private static final String STATE_PENDING_ITEM = "state_pending_item";
    private static final String DIALOG_PENDING_ITEM_NEW = "dialog_pending_item";
    private static final String DIALOG_END_SHIFT = "dialog_end_shift";
    private OrderListAdapter mAdapter;
    /**
     * Id of the delivery last passed to showPendingItemDialog. It is saved in onSaveInstanceState
     * and read back in onCreate, so a restored pending dialog acts on the same delivery.
     */
    private long mPendingItemId;
    SwipeRefreshLayout mRefreshView;
    TextView tvUserName;
    private RelativeLayout layoutAccountActivity;
    ConstraintLayout clProfile, clPerformance, clSettings, clLanguage, clContactSupport, clLogout, clCompleteOrder, clCurrentOrder, clWaitingOrder;
    BroadcastReceiver receiver;
    ConstraintLayout clMenuProPic;
    RelativeLayout relativeLayout_profile;


    /**
     * START ACTIVITY
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mDataSource = DataSource.getInstance();
        // Marks the shift as active. While it is 1 the timer in onResume fetches the shift id, and
        // the profile header opens AccountActivityProfile instead of AccountActivity.
        LoginSignupActivity.begin_shift_mode = 1;
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        orderValue = getIntent().getBooleanExtra("orderValue", false);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The custom bar view is inflated before setContentView. The pending badge lives in this
        // view, so it is looked up later through mCustomView and not through findViewById on the
        // content.
        View mCustomView = getLayoutInflater().inflate(R.layout.my_action_bar, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.textView_actionbar_title);
        mTitleTextView.setText(getResources().getString(R.string.completed_orders));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imMenu = mCustomView.findViewById(R.id.btn_slide);
        ImageView imInvisible = mCustomView.findViewById(R.id.btn_invisible);
        imInvisible.setVisibility(View.GONE);
        imMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer by hand and swaps the icon. Closing shows the badge again
                // only when at least one pending item exists, and opening hides it so the badge
                // does not sit beside the back arrow.
                if (mDrawer.isDrawerOpen(Gravity.START)) {
                    mDrawer.closeDrawer(Gravity.START);
                    imMenu.setImageResource(R.drawable.menu_icon);


                    if (mDataSource.getDriver().getPendingItems().size() > 0) {
                        pending_order_main.setVisibility(VISIBLE);
                        pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                    }
                } else {
                    mDrawer.openDrawer(GravityCompat.START);
                    imMenu.setImageResource(R.drawable.ic_back_arrow);
                    pending_order_main.setVisibility(GONE);
                }
            }
        });
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_finished_list);
        ButterKnife.bind(this);
        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.nvView);
        layoutAccountActivity = findViewById(R.id.layout_activity_finished_orders);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.app_name_mda, R.string.app_name_mda) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                imMenu.setImageResource(R.drawable.menu_icon);
                supportInvalidateOptionsMenu();

                if (mDataSource.getDriver().getPendingItems().size() > 0) {
                    pending_order_main.setVisibility(VISIBLE);
                    pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                imMenu.setImageResource(R.drawable.ic_back_arrow);
                supportInvalidateOptionsMenu();

                pending_order_main.setVisibility(GONE);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // The content is shifted by the same distance the drawer has opened. For example,
                // a 300 px drawer at offset 0.5 moves the content 150 px, so the two slide
                // together. Bringing the drawer to front and requesting layout keep it drawn above
                // the shifted content.
                float slideX = drawerView.getWidth() * slideOffset;

                layoutAccountActivity.setTranslationX(slideX);

                mDrawer.bringChildToFront(drawerView);
                mDrawer.requestLayout();
            }
        };

        // Set the drawer toggle as the DrawerListener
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

        // A missing "user_email" preference leaves the field blank rather than keeping the
        // layout's placeholder text.
        if (sharedpreferences.contains("user_email")) {
            menu_email.setText(sharedpreferences.getString("user_email", ""));
        } else {
            menu_email.setText("");
        }
        menu_name.setText(mDataSource.getDriver().name);

        // A missing "pic" preference, or one that is "2" or empty, counts as no custom picture.
        // The name initials are then shown in the circle instead of the image view, but only if
        // the driver has a non-blank name.
        if (!sharedpreferences.contains("pic") || sharedpreferences.getString("pic", "").equals("2")
                || sharedpreferences.getString("pic", "").isEmpty()) {
            // if default pic
            if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().name != null &&
                    !mDataSource.getDriver().name.trim().isEmpty()) {
                pro_pic.setVisibility(GONE);
                clMenuProPic.setVisibility(View.VISIBLE);

                String name = mDataSource.getDriver().name.trim();

                String firstString = "";
                String secondString = "";

                // Splitting on runs of whitespace after trim gives no empty tokens. One word of
                // one letter shows that letter, a longer single word shows its first two letters,
                // and several words show the first letter of the first two words. For example,
                // "ab" gives "AB", "abc" gives "AB" and "ab cd ef" gives "AC".
                String[] splits = name.split("\\s+");

                if (splits.length == 1) {
                    if (!splits[0].trim().isEmpty() && splits[0].trim().length() == 1) {
                        tvUserName.setText(splits[0].toUpperCase(Locale.ROOT));
                    } else if (!splits[0].trim().isEmpty() && splits[0].trim().length() > 1) {
                        tvUserName.setText(splits[0].substring(0, 2).toUpperCase(Locale.ROOT));
                    }
                } else {
                    if (splits[0].trim() != null && splits[0].trim().length() > 0) {
                        firstString = splits[0].trim().substring(0, 1).toUpperCase(Locale.ROOT);
                    }

                    if (splits[1].trim() != null && splits[1].trim().length() > 0) {
                        secondString = splits[1].trim().substring(0, 1).toUpperCase(Locale.ROOT);
                    }

                    tvUserName.setText(firstString + secondString);
                }
            }
        } else {
            clMenuProPic.setVisibility(GONE);
            pro_pic.setVisibility(View.VISIBLE);

            // A stored local picture path is used only if it is non-empty and the file still
            // exists. Otherwise Glide loads the "pic" value, with the current drawable kept as
            // both placeholder and error image so a failed load leaves the old picture.
            if (!FunctionsNew.getPrefData("user_local_pic", mContext).toString().equals("") &&
                    new File(FunctionsNew.getPrefData("user_local_pic", mContext)).exists()) {
                pro_pic.setImageURI(Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext)));
            } else {
                Glide.with(ActivitFinshedOrders.this)
                        .load(sharedpreferences.getString("pic", ""))
                        .error(pro_pic.getDrawable())
                        .placeholder(pro_pic.getDrawable())
                        .into(pro_pic);
            }
        }

        but_end_shift.setTextColor(getResources().getColor(R.color.colorWhite));
        // Color.parseColor throws IllegalArgumentException if PRIMARY_COLOR_VALUE is not a colour
        // string it accepts, which would stop onCreate here.
        relativeLayout_profile.setBackgroundColor(Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        menu_name.setTextColor(getResources().getColor(R.color.colorWhite));
        menu_email.setTextColor(getResources().getColor(R.color.colorWhite));


        relativeLayout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Since onCreate sets begin_shift_mode to 1, this normally opens
                // AccountActivityProfile and finishes. The AccountActivity branch is reached only
                // after an end-shift path has reset the mode to 0, and it keeps this screen on the
                // stack.
                if (LoginSignupActivity.begin_shift_mode == 0) {
                    Intent intent = new Intent(mContext, AccountActivity.class);
                    startActivity(intent);
                } else if (LoginSignupActivity.begin_shift_mode == 1) {
                    Intent intent = new Intent(mContext, AccountActivityProfile.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Each drawer entry here and below starts its screen and finishes this one, so moving
        // between main screens does not stack them. Logout and contact support instead open
        // dialogs and stay here.
        clCurrentOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, DeliveryListActivity.class).putExtra("firsTime", false);
                startActivity(intent);
                finish();
            }
        });
        clWaitingOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ActivityPendingOrders.class);
                startActivity(intent);
                finish();
            }
        });
        clLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ending the shift needs the server, so the confirmation dialog is shown only with
                // a network connection; offline the driver gets a toast instead.
                if (Function.isNetworkAvailable(ActivitFinshedOrders.this))
                    offlineDialog(mContext);
                else
                    Toast.makeText(ActivitFinshedOrders.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            }
        });
        clSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ActivitySettingsNew.class);
                startActivity(intent);
                finish();
            }
        });
        clContactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nothing happens when no "dispatcher_support_number" preference is stored.
                if (sharedpreferences.contains("dispatcher_support_number")) {
                    String phoneNumber = sharedpreferences.getString("dispatcher_support_number", "");
                    FunctionsNew.callDispatcherDialog(mContext, phoneNumber);
                }
            }
        });
        clProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ActivityProfile.class);
                startActivity(intent);
                finish();
            }
        });
        clLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, LanguageChooseActivity.class);
                startActivity(intent);
                finish();
            }
        });
        clPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ActivityPerformance.class);
                startActivity(intent);
                finish();
            }
        });

        mRefreshView = findViewById(R.id.refresh);
        mEmptyView = findViewById(R.id.empty_view);
        mService = ((DeliveryApplication) getApplication()).getService();
        getSupportActionBar().setSubtitle(R.string.bar_subtitle);
        // The adapter is given the swipe layout and the empty view so that each setItems call can
        // show one and hide the other by item count.
        mAdapter = new OrderListAdapter(this, mRefreshView, mEmptyView);

        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setColorSchemeResources(
                R.color.brand_color,
                R.color.brand_color_dark, R.color.brand_color_accent);

        RecyclerView recyclerView = findViewById(R.id.order_list);
        recyclerView.setClickable(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        // After recreation, dialog fragments still on screen are found by tag and given listener
        // objects that belong to this new instance. The pending dialog listener gets the restored
        // id. If no pending dialog survived, maybeShowPendingAlert decides again whether to offer
        // one.
        if (savedState != null) {
            // Set the alert dialog event listener
            AlertDialogFragment dialog = (AlertDialogFragment) getFragmentManager()
                    .findFragmentByTag(DIALOG_END_SHIFT);

            if (dialog != null) {
                dialog.setOnActionClickListener(new EndShiftDialogListener());
            }

            // Set the pending item variables
            mPendingItemId = savedState.getLong(STATE_PENDING_ITEM);

            dialog = (AlertDialogFragment) getFragmentManager()
                    .findFragmentByTag(DIALOG_PENDING_ITEM_NEW);

            // Set the alert dialog event listener if available, otherwise show it if necessary
            if (dialog != null) {
                dialog.setOnActionClickListener(new PendingDialogListener(mPendingItemId));
            } else {
                maybeShowPendingAlert();
            }
        } else if (maybeShowPendingAlert()) {

            ((DeliveryApplication) getApplication()).checkPendingDeliveries();
        } else {
            refreshList();
        }

        // The current-orders badge shows the count in brackets, for example "(3)", and is hidden
        // at zero. The same count is broadcast through CounterBroadCastReceiver so other listeners
        // can update their badges.
        List<Delivery> list_orders = mDataSource.getDriver().getDeliveries();

        if (list_orders.size() > 0) {
            current_orders_number.setVisibility(VISIBLE);
            current_orders_number.setText("(" + list_orders.size() + ")");
        } else {
            current_orders_number.setVisibility(View.GONE);
        }

        CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(this, list_orders.size());

        List<Delivery> pendingList = mDataSource.getDriver().getPendingItems();
        if (pendingList.size() > 0) {
            pending_order_main.setVisibility(VISIBLE);
            pending_orders_number.setVisibility(VISIBLE);
            pending_order_main.setText(String.valueOf(pendingList.size()));
            pending_orders_number.setText("(" + pendingList.size() + ")");
        } else {
            pending_order_main.setVisibility(View.GONE);
            pending_orders_number.setVisibility(View.GONE);
        }
        // Today starts styled as selected and, if the driver already has a cached Today list, the
        // adapter shows it before any network result. A null cached list shows the zero label for
        // that tab instead of a count.
        today.setBackgroundResource(R.drawable.bg_p_tab_selected);
        yesterday.setBackground(null);
        today.setTextColor(getResources().getColor(R.color.colorBlack));
        yesterday.setTextColor(getResources().getColor(R.color.text_color));
        if (mDataSource.getDriver().getfinishedordersToday() == null) {
            today.setText(getResources().getString(R.string.today_0));
        } else {
            today.setText(getResources().getString(R.string.today) + " (" + mDataSource.getDriver().getfinishedordersToday().size() + ")");
            mAdapter.setItems(mDataSource.getDriver().getfinishedordersToday());
        }
        if (mDataSource.getDriver().getfinishedordersYesterday() == null) {
            yesterday.setText(getResources().getString(R.string.yesterday_0));
        } else {
            yesterday.setText(getResources().getString(R.string.yesterday) + " (" + mDataSource.getDriver().getfinishedordersYesterday().size() + ")");
        }
        // Switching tabs only repoints mylist at the last fetched list for that tab and restyles
        // both labels; no request is made. selected is stored so that the next refresh keeps this
        // tab.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                today.setBackgroundResource(R.drawable.bg_p_tab_selected);
                yesterday.setBackground(null);
                today.setTextColor(getResources().getColor(R.color.colorBlack));
                yesterday.setTextColor(getResources().getColor(R.color.text_color));
                selected = 1;
                mylist = mylistToday;
                mAdapter.setItems(mylist);
                mRefreshView.setRefreshing(false);
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                yesterday.setBackgroundResource(R.drawable.bg_p_tab_selected);
                today.setBackground(null);
                yesterday.setTextColor(getResources().getColor(R.color.colorBlack));
                today.setTextColor(getResources().getColor(R.color.text_color));
                selected = 2;
                mylist = mylistYesterday;
                mAdapter.setItems(mylist);
                mRefreshView.setRefreshing(false);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // purge drops the cancelled tasks from the timer's queue; onResume makes a new timer, so
        // this one is not reused.
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
    }

    /**
     * Returns true whenever any delivery is pending, but offers one only when exactly one is
     * pending and orderValue is false. For example, two pending items give true with no offer, and
     * onCreate then only asks the application to check pending deliveries.
     */
    private boolean maybeShowPendingAlert() {
        List<Delivery> pendingItems = mDataSource.getDriver().getPendingItems();

        if (!pendingItems.isEmpty()) {
            if ((pendingItems.size() == 1) && !orderValue) {
                showPendingItemDialog(pendingItems.get(0));
            }

            return true;
        }

        return false;
    }

    @Override
    public void onEventArrived(String data) {
        refreshList();
        ((DeliveryApplication) getApplication()).checkPendingDeliveries();
    }

    @Override
    protected void onResume() {
        // Registered on each resume, as onPause unregisters and a pause may end without a stop. If
        // registering with the event bus throws, a new copy of this screen is started.
        try {
            mDataSource.eventBus.register(this);
        } catch (Exception e) {
            startActivity(new Intent(ActivitFinshedOrders.this, ActivitFinshedOrders.class));
        }
        // Each resume starts a new handler thread for the receiver below. onPause quits its
        // looper, so a thread from an earlier resume is not reused.
        handlerThread = new HandlerThread("ht");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        filter = new IntentFilter(CounterBroadCastReceiver.ACTION_LOCATION_BROADCAST);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the background handler thread, so view changes are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The broadcast carries a count under "pending" (0 if absent) and a
                        // "type". Type "pending" updates both pending badges, and any other type
                        // updates the current-orders badge. A count of 0 hides the badge, and
                        // otherwise it shows, for example, "5" and "(5)".
                        int value = intent.getIntExtra("pending", 0);
                        String type = intent.getStringExtra("type");
                        Log.d("broadCast", "onReceive: " + value);

                        if (value == 0) {
                            if (type.equals("pending")) {
                                pending_order_main.setVisibility(GONE);
                                pending_orders_number.setVisibility(GONE);
                            } else {
                                current_orders_number.setVisibility(View.GONE);
                            }
                        } else {
                            if (type.equals("pending")) {
                                pending_order_main.setVisibility(VISIBLE);
                                pending_orders_number.setVisibility(VISIBLE);
                                pending_order_main.setText("" + value);
                                pending_orders_number.setText("(" + value + ")");
                            } else {
                                current_orders_number.setVisibility(VISIBLE);
                                current_orders_number.setText("(" + value + ")");
                            }
                        }
                    }
                });
            }
        };
        registerReceiver(receiver, filter, null, handler);
        // Set before super.onResume so FCM messages reach onEventArrived only while this screen is
        // in front; onPause clears it.
        MessagingService.onFCMMessageArrived = this;
        super.onResume();

        // The list refresh, badge update and shift timer all start only with a network connection.
        // Offline, a toast is shown, and no timer runs until a later resume finds a connection.
        if (Function.isNetworkAvailable(ActivitFinshedOrders.this)) {
            picProgress.setVisibility(View.VISIBLE);
            refreshList();
            if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().getPendingItems() != null && mDataSource.getDriver().getPendingItems().size() > 0) {
                pending_order_main.setVisibility(VISIBLE);
                pending_orders_number.setVisibility(VISIBLE);
                pending_order_main.setText(String.valueOf(mDataSource.getDriver().getPendingItems().size()));
                pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");
            } else {
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            }
            // The first run is immediate and then repeats every 30000 ms, that is every 30
            // seconds. Each run refreshes the shift id while the shift is active and ends the
            // shift once it has lasted more than eight hours. A resume without a stop still has
            // the last timer running, so that one is cancelled first.
            if (myTimer != null)
                myTimer.cancel();
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread every 30 seconds. While the shift is marked
                            // active, the shift id is fetched and handled by ShiftSuccess. If
                            // isShiftOnMoreThanEightHours reports true for the current time, the
                            // stored "shif_id" is sent to endShift_new and endShiftSuccess tears
                            // the shift down. Synchronous errors only produce a toast.
                            try {
                                DeliveryApplication application = (DeliveryApplication) getApplication();
                                if (LoginSignupActivity.begin_shift_mode == 1) {
                                    application.getService().getshiftid(mDataSource.getDriver().id)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<ShiftResponse>(mContext) {

                                                @Override
                                                public void onNext(ShiftResponse shiftResponse) {
                                                    ActivitFinshedOrders.this.ShiftSuccess(shiftResponse);
                                                }

                                            });
                                }
                                if (DeliveryApplication
                                        .isShiftOnMoreThanEightHours(Calendar.getInstance().getTime())) {
                                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<StandardResponse>(ActivitFinshedOrders.this) {
                                                @Override
                                                public void onNext(StandardResponse endShiftResponse) {
                                                    endShiftSuccess(endShiftResponse);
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

                            // When DeliveryApplication.isLocationEnabled returns false, a location
                            // is read through GPSTracker and posted on the bus. A missing fix, or
                            // one at exactly 0,0, is treated as none: the driver is told to turn
                            // on location and 0,0 is posted.
                            if (!DeliveryApplication.isLocationEnabled(mContext)) {
                                GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
                                Location gpsLocation = gpsTracker.getLocation();
                                LatLng latlng;
                                if (gpsLocation != null && (gpsLocation.getLatitude() != 0 || gpsLocation.getLongitude() != 0)) {
                                    latlng = new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.plz_turn_on_location), Toast.LENGTH_LONG).show();
                                    latlng = new LatLng(0.0, 0.0);
                                }
                                mDataSource.eventBus.post(new LocationUpdateEvent(latlng));
                            }

                        }
                    });
                }
            }, 0, 30000);


        } else {
            Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();

        }


    }

    @Override
    protected void onPause() {
        // Undoes onResume: the FCM callback is cleared first so no message arrives during
        // teardown. The bus is then unregistered, with a failure restarting this screen as in
        // onResume, and the receiver is removed before its looper is quit.
        MessagingService.onFCMMessageArrived = null;
        try {
            mDataSource.eventBus.unregister(this);
        } catch (Exception e) {

            startActivity(new Intent(ActivitFinshedOrders.this, ActivitFinshedOrders.class));
        }
        if (receiver != null) {
            try {
                // Unregister errors are ignored so that onPause still reaches super.onPause.
                unregisterReceiver(receiver);
            } catch (Exception e) {

            }
            if (looper != null) {
                // quitSafely lets messages that are already due finish before the thread's looper
                // stops.
                looper.quitSafely();
            }
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the ID of the pending item
        outState.putLong(STATE_PENDING_ITEM, mPendingItemId);
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    public void onClickButtonRefresh(View view) {
        refreshList();
    }

    /**
     * First asks the application to re-check pending deliveries, then requests the driver's
     * completed deliveries. The response is handled on the main thread by deliveryListSuccess, and
     * a failure only stops the refresh spinner. Exceptions thrown while building the request, such
     * as a missing driver, end in a toast.
     */
    public void refreshList() {
        try {
            DeliveryApplication application = (DeliveryApplication) getApplication();
            application.checkPendingDeliveries();
            application.getService().completedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<CompletedResponse>(this) {

                        @Override
                        public void onNext(CompletedResponse deliveryResponse) {
                            deliveryListSuccess(deliveryResponse);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mRefreshView.setRefreshing(false);
                        }
                    });

        } catch (Exception e) {
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Create the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_account, menu);

        // The inflated menu_account menu must have at least two items, since the first two are
        // hidden by position.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key opens the drawer, and the key is still passed to the
            // superclass.
            mDrawer.openDrawer(Gravity.START);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pass user presses on the options menu options onto their respective
     * activity
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_call: {
                SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Only API 23 and above are handled; below that the item does nothing but is still
                // reported as handled. Without CALL_PHONE, permission is requested with
                // REQUEST_PERMISSION_PHONE_STATE and the call happens in
                // onRequestPermissionsResult. With it, the dialer opens on the stored
                // "phone_number", or on the fixed fallback number when that preference is absent
                // or empty.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+

                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_PERMISSION_PHONE_STATE);
                    } else {
                        if (prefs.contains("phone_number")) {
                            String phoneNumber = prefs.getString("phone_number", "");

                            if (!phoneNumber.equals("")) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                                        phoneNumber, null)));

                            } else {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                                        "15550100123", null)));

                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",
                                    "15550100123", null)));

                        }
                    }
                }
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Check that the request code matches the one sent to requestPermissions
        if (requestCode == REQUEST_PERMISSION_PHONE_STATE) {
            // Check to make sure permission is granted
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Logic after permission is granted
                String phoneNumber;
                if (sharedpreferences.contains("phone_number")) {
                    phoneNumber = "tel:" + sharedpreferences.getString("phone_number", "");
                } else {
                    phoneNumber = "tel:" + "15550100123";
                }
                // Unlike the menu path, which only opens the dialer, this places the call directly
                // with ACTION_CALL. The permission is checked again just before, so startActivity
                // is reached only while CALL_PHONE is still granted.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(phoneNumber));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityCompat.checkSelfPermission(ActivitFinshedOrders.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            } else {
                Toast.makeText(this, getString(R.string.cant_call_without_permission), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * On success, both tab lists are rebuilt from the response with DeliveryData.toDelivery, their
     * counts go into the tab labels and the driver's cached lists, and the tab chosen by selected
     * is styled and shown. For example, 3 today, 1 yesterday and selected 2 give labels ending "
     * (3)" and " (1)" and one row. An unsuccessful response only shows its message and leaves
     * lists, spinner and progress as they were.
     */
    private void deliveryListSuccess(CompletedResponse response) {
        if (response.isSuccessful()) {
            mylistToday = new ArrayList<>();
            for (DeliveryData data : response.completedDeliveriesToday) {
                Delivery delivery = data.toDelivery();
                mylistToday.add(delivery);
            }
            today.setText(getResources().getString(R.string.today) + " (" + mylistToday.size() + ")");
            mDataSource.getDriver().updateFinishedDeliveriesToday(mylistToday);
            mylistYesterday = new ArrayList<>();
            for (DeliveryData data : response.completedDeliveriesYesterday) {
                Delivery delivery = data.toDelivery();
                mylistYesterday.add(delivery);
            }
            yesterday.setText(getResources().getString(R.string.yesterday) + " (" + mylistYesterday.size() + ")");
            mDataSource.getDriver().updateFinishedDeliveriesYesterday(mylistYesterday);
            mylist = new ArrayList<>();
            if (selected == 1) {
                mylist = mylistToday;
                today.setBackgroundResource(R.drawable.bg_p_tab_selected);
                yesterday.setBackground(null);
                today.setTextColor(getResources().getColor(R.color.colorBlack));
                yesterday.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                mylist = mylistYesterday;
                yesterday.setBackgroundResource(R.drawable.bg_p_tab_selected);
                today.setBackground(null);
                yesterday.setTextColor(getResources().getColor(R.color.colorBlack));
                today.setTextColor(getResources().getColor(R.color.text_color));
            }
            // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again once the list has
            // arrived.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            mAdapter.setItems(mylist);
            mRefreshView.setRefreshing(false);
            // The account progress bar shown in onResume is hidden only if it is currently shown.
            if (picProgress != null && picProgress.isShown())
                picProgress.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * On success the shift is torn down in order. The mode is reset first so a running timer stops
     * fetching shift ids, then the timer is cancelled, finished orders are reset and location
     * updates are stopped. The stored shift is deleted and the location service stopped, with
     * errors there only logged. Flags, shift status and "shif_id" are cleared, notifications are
     * removed, and AccountActivity is started on a cleared task so this screen cannot be returned
     * to with Back. Any other exception ends in a toast.
     */
    private void endShiftSuccess(StandardResponse response) {
        if (response.isSuccessful()) {
            try {
                LoginSignupActivity.begin_shift_mode = 0;
                if (myTimer != null)
                    myTimer.cancel();


                mDataSource.getDriver().setfinishedorders();
                LocationUpdateEvent.setEnableDemoMode(false);
                LocationUpdateService.stopLocationUpdates(this);
                try {
                    Storage.getInstance().deleteSHIFT(getApplicationContext());
                    stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoginSignupActivity.flag_demomode = 0;
                LoginSignupActivity.flag_latlong = 0;
                ((DeliveryApplication) getApplication()).updateShiftStatus(false);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("shif_id", "");
                editor.apply();
                Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                if (mNotificationManager != null) {
                    mNotificationManager.cancelAll();
                }
                FuseLocationUpdatesService.stop();
                Intent i = new Intent(this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            } catch (Exception ex) {

                Toast.makeText(this, ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, response.response, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * A successful response stores the shift id as text under "shif_id", which every endShift_new
     * call here reads back. An unsuccessful one is taken as the shift being over and runs the same
     * teardown as endShiftSuccess, except that it keeps "shif_id", shows no toast and leaves
     * notifications.
     */
    private void ShiftSuccess(ShiftResponse response) {
        if (response.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("shif_id", "" + response.shiftId);
            editor.apply();
        } else {
            LoginSignupActivity.begin_shift_mode = 0;

            myTimer.cancel();

            mDataSource.getDriver().setfinishedorders();
            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(this);
            try {
                Storage.getInstance().deleteSHIFT(getApplicationContext());
                stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;
            ((DeliveryApplication) getApplication()).updateShiftStatus(false);
            Intent i = new Intent(this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }
    }

    @Subscribe
    public void deliveryListUpdate(DeliveryListUpdateEvent event) {
        List<Delivery> list_orders = mDataSource.getDriver().getDeliveries();
        if (list_orders.size() > 0) {
            current_orders_number.setVisibility(VISIBLE);
            current_orders_number.setText("(" + list_orders.size() + ")");
        } else {
            current_orders_number.setVisibility(View.GONE);
        }
        mRefreshView.setRefreshing(false);
    }

    /**
     * Accepts the pending item automatically when auto accept is enabled
     */
    private void showPendingItemDialog(Delivery pendingDelivery) {
        // Set the pending item variables
        mPendingItemId = pendingDelivery.id;

        if (sharedpreferences.contains("auto_accept_status")) {
            if (sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                if (Function.isNetworkAvailable(this)) {
                    try {
                        DeliveryApplication application = (DeliveryApplication) getApplication();
                        ResponseObserver<StandardResponse> observer = new ResponseObserver<StandardResponse>(ActivitFinshedOrders.this) {

                            @Override
                            public void onNext(StandardResponse acceptResponse) {
                                handlePendingItem(acceptResponse, pendingDelivery.id, true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        };
                        LoginSignupActivity.flag_popup = 0;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("carrierId", mDataSource.getDriver().id);
                            BodyDataOrder bodyDataOrder = new BodyDataOrder();
                            bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                            application.getService().acceptDelivery(mPendingItemId, bodyDataOrder)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(observer);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();

                }
            }
        }

    }


    /**
     * Handles a newly pending item
     */
    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {
        boolean offered = false;
        // The offer runs only while flag_popup is 0 or 2 and orderValue is false. Afterwards
        // flag_popup is left at 1, even though showPendingItemDialog may have set it to 0, so the
        // next event skips this block. With auto accept on, that next event is still handled by
        // the branch below, which resets the flag through showPendingItemDialog.
        if (LoginSignupActivity.flag_popup == 0 || LoginSignupActivity.flag_popup == 2) {
            if (!orderValue) {
                // The delivery comes from the static PendingDeliveryItemEvent.delivery field, not
                // from the event object, so a null there means no offer and no badge change.
                if (PendingDeliveryItemEvent.delivery != null) {
                    showPendingItemDialog(PendingDeliveryItemEvent.delivery);
                    LoginSignupActivity.flag_popup = 1;
                    offered = true;
                }
            } else {
                Log.d("checkValuePending", "pendingItemsUpdate:order value ");
            }
        }
        if (PendingDeliveryItemEvent.delivery != null) {
            // With auto accept on, the delivery is accepted here unless the offer above has
            // already done so.
            if (sharedpreferences.contains("auto_accept_status")
                    && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                if (!offered)
                    showPendingItemDialog(PendingDeliveryItemEvent.delivery);
            } else {
                // Without auto accept, only the pending badges are refreshed from the driver's
                // pending list.
                List<Delivery> pendingList = mDataSource.getDriver().getPendingItems();
                if (pendingList.size() > 0) {
                    pending_order_main.setVisibility(VISIBLE);
                    pending_orders_number.setVisibility(VISIBLE);
                    pending_order_main.setText(String.valueOf(pendingList.size()));
                    pending_orders_number.setText("(" + pendingList.size() + ")");
                } else {
                    pending_order_main.setVisibility(View.GONE);
                    pending_orders_number.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handlePendingItem(StandardResponse response, long deliveryId, boolean accept) {
        // Accept and reject responses both come here. On success the delivery leaves the driver's
        // pending list and the badges are recounted. When none are left, all notifications are
        // cancelled, FuseLocationUpdatesService.stop() is called and both badges are hidden. An
        // unsuccessful response changes nothing.
        if (response.isSuccessful()) {
            mDataSource.getDriver().removePendingItem(deliveryId);
            List<Delivery> pendingList = mDataSource.getDriver().getPendingItems();
            if (pendingList.size() > 0) {
                pending_order_main.setVisibility(VISIBLE);
                pending_orders_number.setVisibility(VISIBLE);
                pending_order_main.setText(String.valueOf(pendingList.size()));
                pending_orders_number.setText("(" + pendingList.size() + ")");
            } else {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                if (mNotificationManager != null) {
                    mNotificationManager.cancelAll();
                }
                FuseLocationUpdatesService.stop();
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            }
        }
    }

    public void appendLog(String text) {
        // Makes the "Myfolder" directory on external storage if needed, then "log.txt" inside it,
        // and appends the text plus a line break. The writer is opened in append mode, so earlier
        // lines stay, and it is closed on every call. IO errors are only logged.
        File logFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Myfolder");
        if (!logFile.exists()) {
            logFile.mkdirs();
        }
        logFile = new File(Environment.getExternalStorageDirectory(), File.separator + "Myfolder" + File.separator + "log.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void orderStatusChanged(IntentServiceResult event) {
        refreshList();
        Toast.makeText(this, getString(R.string.order_status_change), Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be dismissed by Back or outside touches, so only its two buttons close it.
     * Confirming hides the dialog, shows progress and ends the shift with the stored "shif_id". A
     * successful reply goes to endShiftSuccess, and errors only hide the progress bar. The
     * mContext parameter shadows the field of the same name.
     */
    public void offlineDialog(Context mContext) {
        Dialog mDialog = new Dialog(mContext);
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
                    picProgress.setVisibility(View.VISIBLE);
                    DeliveryApplication application = (DeliveryApplication) getApplication();
                    DeliveryApplication.PARAM_TIME.format(new Date());
                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<StandardResponse>(ActivitFinshedOrders.this) {
                                @Override
                                public void onNext(StandardResponse endShiftResponse) {
                                    picProgress.setVisibility(View.GONE);
                                    ActivitFinshedOrders.this.endShiftSuccess(endShiftResponse);


                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    picProgress.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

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
     * Reuses the dialog_offline layout with the driver's name prefixed to the exit message and
     * yes/no labels. Yes calls finishAffinity, which finishes this activity and those below it in
     * the task; No only dismisses the dialog.
     */
    public void exitAppDialog(Context mContext) {
        Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_offline);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_msg = mDialog.findViewById(R.id.tv_msg);
        Button btn_get_offline = mDialog.findViewById(R.id.btn_get_offline);
        Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);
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

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly: an open drawer is closed and its pending count
        // refreshed when items remain, and otherwise the exit confirmation is shown.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            imMenu.setImageResource(R.drawable.menu_icon);
            mDrawer.closeDrawer(Gravity.START);
            if (mDataSource.getDriver().getPendingItems().size() > 0) {
                pending_orders_number.setVisibility(VISIBLE);
                pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");
            }
        } else {
            exitAppDialog(mContext);
        }
    }

    /**
     * Attached only to an end-shift dialog found again after recreation. A positive answer sends
     * the same end-shift request as offlineDialog, and a negative one does nothing.
     */
    private class EndShiftDialogListener implements AlertDialogFragment.OnActionClickListener {
        @Override
        public void onActionClick(boolean positive) {
            if (positive) {
                try {
                    picProgress.setVisibility(View.VISIBLE);
                    DeliveryApplication application = (DeliveryApplication) getApplication();
                    DeliveryApplication.PARAM_TIME.format(new Date());
                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<StandardResponse>(ActivitFinshedOrders.this) {
                                @Override
                                public void onNext(StandardResponse endShiftResponse) {
                                    picProgress.setVisibility(View.GONE);
                                    ActivitFinshedOrders.this.endShiftSuccess(endShiftResponse);


                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    picProgress.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    Toast.makeText(ActivitFinshedOrders.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Carries the delivery id so a dialog restored after recreation still acts on the delivery it
     * was shown for. Accept and reject send the matching request with the driver id as carrier,
     * and both share one observer that hides progress and passes the reply to handlePendingItem.
     * Offline, only a toast is shown.
     */
    private class PendingDialogListener implements AlertDialogFragment.OnActionClickListener {
        private final long mDeliveryId;

        PendingDialogListener(long deliveryId) {
            mDeliveryId = deliveryId;
        }

        @Override
        public void onActionClick(final boolean accept) {
            if (Function.isNetworkAvailable(ActivitFinshedOrders.this)) {
                picProgress.setVisibility(View.VISIBLE);
                DeliveryApplication application = (DeliveryApplication) getApplication();

                ResponseObserver<StandardResponse> observer = new ResponseObserver<StandardResponse>(ActivitFinshedOrders.this) {
                    @Override
                    public void onNext(StandardResponse acceptResponse) {

                        picProgress.setVisibility(View.GONE);
                        handlePendingItem(acceptResponse, mDeliveryId, accept);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        picProgress.setVisibility(View.GONE);
                    }
                };

                if (accept) {
                    try {
                        LoginSignupActivity.flag_popup = 0;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("carrierId", mDataSource.getDriver().id);
                            BodyDataOrder bodyDataOrder = new BodyDataOrder();
                            bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                            application.getService().acceptDelivery(mDeliveryId, bodyDataOrder)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(observer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ActivitFinshedOrders.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        LoginSignupActivity.flag_popup = 0;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("carrierId", mDataSource.getDriver().id);
                            BodyDataOrder bodyDataOrder = new BodyDataOrder();
                            bodyDataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                            application.getService().rejectDelivery(mDeliveryId, bodyDataOrder)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(observer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ActivitFinshedOrders.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


            } else {
                Toast.makeText(ActivitFinshedOrders.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();

            }

        }


    }

    /**
     * Holds one completed-order row. The constructor binds the annotated TextViews from the
     * inflated row, so each field is set before onBindViewHolder uses it.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_number)
        public TextView orderNumber;
        @BindView(R.id.order_pickup_name)
        public TextView pickupName;
        @BindView(R.id.order_pickup_address)
        public TextView pickupAddress;
        @BindView(R.id.order_dropoff_name)
        public TextView dropoffName;
        @BindView(R.id.order_dropoff_address)
        public TextView dropoffAddress;
        @BindView(R.id.tv_status)
        public TextView tvStatus;
        @BindView(R.id.order_Amount)
        public TextView order_Amount;
        @BindView(R.id.tv_pick_up_time)
        public TextView tvPickUpTime;
        @BindView(R.id.tv_destination_time)
        public TextView tvDestinationTime;
        @BindView(R.id.tv_pick_up_date)
        public TextView tvPickUpDate;
        @BindView(R.id.tv_destination_date)
        public TextView tvDestinationDate;

        public OrderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Keeps its own copy of the rows in mItems, so the activity's tab lists can be replaced
     * without affecting rows until setItems is called. There is one view type and one row layout.
     */
    private class OrderListAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        private static final int VIEW_TYPE_COMPLETE = 1;
        private final LayoutInflater mInflater;
        private final List<Delivery> mItems;
        private final View mEmptyView;
        private final View mRefreshView;
        private final Context mContext;

        public OrderListAdapter(Context context, View refreshView, View emptyView) {
            mContext = context;
            mRefreshView = refreshView;
            mEmptyView = emptyView;
            mInflater = LayoutInflater.from(context);
            mItems = new ArrayList<>();
        }

        /**
         * Clears the list and copies all of items into it, then shows the empty view and hides the
         * swipe layout when nothing is left, or the reverse. notifyDataSetChanged rebinds every
         * visible row. An empty list therefore hides the list and its pull-to-refresh.
         */
        public void setItems(List<Delivery> items) {
            mItems.clear();
            mItems.addAll(items);
            boolean isEmpty = mItems.isEmpty();
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mRefreshView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.card_complete_arrived_new, parent, false);
            OrderViewHolder holder = new OrderViewHolder(view);
            // The holder is also stored as the row view's tag.
            view.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder viewHolder, final int position) {
            Delivery delivery = mItems.get(position);

            // A click opens the finished-order detail screen for that row's delivery id, passed
            // under OrderActivity.EXTRA_DELIVERY_ID.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, OrderActivityFinishedOrders.class)
                            .putExtra(OrderActivity.EXTRA_DELIVERY_ID, delivery.id));
                }
            });

            if (sharedpreferences.contains("currency_symbol")) {
                sharedpreferences.getString("currency_symbol", "");
            }
            viewHolder.orderNumber.setText("#" + delivery.invoiceNumber);
            viewHolder.pickupName.setText(delivery.pickUp.name);
            viewHolder.pickupAddress.setText(delivery.pickUp.address);
            viewHolder.pickupAddress.getLineCount();

            // The drop-off name is always shown masked with asterisks, while the drop-off address
            // is shown in full.
            viewHolder.dropoffName.setText("*****");
            viewHolder.dropoffAddress.setText(delivery.dropOff.address);
            if (delivery.arrivedTime != null) {
                // The arrival fields are joined without zero padding in the order the pattern
                // "yyyy:MM:dd HH:mm:ss" expects, for example "2024:3:5 14:7:0", and converted from
                // UTC to a local "hh:mm a" time. Without an arrival time the view is hidden.
                String time = delivery.arrivedTime.year + ":" + delivery.arrivedTime.month + ":" + delivery.arrivedTime.day + " " + delivery.arrivedTime.hour + ":" + delivery.arrivedTime.min + ":" + delivery.arrivedTime.sec;
                viewHolder.tvDestinationTime.setText(Function.utcToLocalDate(time, "hh:mm a", "yyyy:MM:dd HH:mm:ss"));
                viewHolder.tvDestinationTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDestinationTime.setVisibility(View.GONE);
            }
            // Both values are needed. For example "2024-03-05" and "09:30" combine to
            // "2024-03-05 09:30" and give a time and a date in local time.
            if (delivery.expectedDeliveryDate != null && delivery.expectedPickUpTime != null) {
                String expectedDeliveryDateTime = delivery.expectedDeliveryDate + " " + delivery.expectedPickUpTime;

                String time = Function.utcToLocalDate(expectedDeliveryDateTime, "hh:mm a", "yyyy-MM-dd HH:mm");
                String date = Function.utcToLocalDate(expectedDeliveryDateTime, "dd MMMM", "yyyy-MM-dd HH:mm");

                viewHolder.tvPickUpTime.setText(time);
                viewHolder.tvPickUpDate.setText(date);
                viewHolder.tvPickUpTime.setVisibility(View.VISIBLE);
            } else {
                // The date view stays visible here, so it is emptied; a recycled row would still
                // show the date from the previous row it displayed.
                viewHolder.tvPickUpTime.setVisibility(View.GONE);
                viewHolder.tvPickUpDate.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position has the same view type, so onCreateViewHolder ignores viewType.
            return VIEW_TYPE_COMPLETE;
        }

    }
}
