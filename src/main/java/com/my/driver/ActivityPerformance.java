/*
 * Drives the driver's performance screen: it fills a side navigation drawer with profile data and
 * order-count badges, then loads worked time, average delivery time, completed deliveries and
 * earnings for a chosen period through DeliveryService and shows them in bound views. The four
 * period tabs and the first load all go through getPerformanceData, whose replies come back on the
 * main thread to updatePerformanceOnSuccess. While resumed, the activity is registered on the
 * shared DataSource event bus, listens for counter broadcasts on its own HandlerThread and runs a
 * 30-second timer that checks the shift and can end it; onPause and onStop undo these. Shift state
 * lives in static fields of LoginSignupActivity, so ending a shift here, whether from the timer, a
 * server reply or the offline dialog, stops location services and opens AccountActivity.
 */
package com.my.driver;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.PerformanceResponse;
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
 * The ButterKnife-bound fields are null until ButterKnife.bind runs in onCreate, and that call
 * comes after setContentView, so no bound view may be touched earlier in the lifecycle.
 */
public class ActivityPerformance extends MyBaseActivity {

    // One hour in milliseconds.
    public static final long HOUR = 3600000L;

    // Log tag.
    private static final String TAG = "orders";

    // Shared datasource.
    public static DataSource mDataSource;
    /**
     * Preferences file named by MyPREFERENCES; the keys read here include user_email, pic,
     * user_local_pic handling, shif_id, currency_symbol, show_driver_earning, auto_accept_status,
     * phone_number and dispatcher_support_number.
     */
    public SharedPreferences sharedpreferences;
    /**
     * Drawer menu buttons looked up by id in onCreate; of these, only but_end_shift is changed
     * afterwards, getting the logout label when no shift is active and a white text color.
     */
    public Button but_language, but_profile, but_performance, but_current_orders, but_completed_orders, but_waiting_orders, but_setting, but_end_shift;
    /**
     * Reassigned from the application's service on every getPerformanceData call; the other
     * requests in this class call application.getService() directly.
     */
    public DeliveryService mService;
    /**
     * current_orders_number and pending_orders_number are the drawer badges and show counts in
     * parentheses, for example "(3)".
     */
    public Button current_orders_number, pending_orders_number, button_notify_customer, button_optimise_route, button_pick_up_order;
    /**
     * Pending-count badge inside the custom action bar view rather than the content layout, so
     * onCreate finds it through customView; it shows the bare count, for example "3", and is
     * hidden while the drawer is open.
     */
    TextView pending_order_main;
    @BindView(R.id.cl_progressBar_account)
    public ConstraintLayout clPicProgress;
    @BindView(R.id.riv_profile_performance)
    public RoundedImageView performance_profile_pic;
    @BindView(R.id.tv_hours_worked)
    public TextView tvHoursWorked;
    @BindView(R.id.tv_min_worked)
    public TextView tvMinWorked;
    @BindView(R.id.tv_avg_delivery_time)
    public TextView tvAvgDeliveryTime;
    @BindView(R.id.tv_avg_delivery_time_min_value)
    public TextView tvAvgDeliveryTimeMinValue;
    @BindView(R.id.tv_avg_delivery_time_min)
    public TextView tvAvgDeliveryTimeMin;
    @BindView(R.id.tv_avg_delivery_time_h)
    public TextView tvAvgDeliveryTimeH;
    /**
     * Rebuilt on every onResume and unregistered in onPause; it turns counter broadcasts into
     * badge updates on the UI thread.
     */
    BroadcastReceiver receiver;
    @BindView(R.id.tv_hours)
    public TextView tvHours;
    @BindView(R.id.tv_min)
    public TextView tvMin;
    @BindView(R.id.tv_today)
    public TextView today;
    @BindView(R.id.tv_this_month)
    public TextView this_month;
    @BindView(R.id.tv_decimal)
    public TextView tvDecimal;
    @BindView(R.id.tv_this_week)
    public TextView this_week;
    @BindView(R.id.tv_prev_week)
    public TextView last_week;
    @BindView(R.id.progressBar_account)
    public ProgressBar picProgress;
    /**
     * pro_pic is the drawer avatar, imMenu the action bar button that toggles the drawer, and
     * ivInvisible an action bar view that onCreate hides in both shift modes.
     */
    ImageView pro_pic, imMenu, ivInvisible;
    // Context.
    Context mContext = this;
    /**
     * Drawer layout shared by the menu button, the toggle callbacks and onBackPressed, which all
     * check its START drawer to decide between opening and closing.
     */
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView nvDrawer;
    /**
     * Receiver plumbing recreated on each resume: onResume starts a new HandlerThread and delivers
     * broadcasts on its handler, and onPause quits that looper, so a looper is never reused across
     * resumes.
     */
    IntentFilter filter;
    Looper looper;
    HandlerThread handlerThread;
    Handler handler;
    /**
     * menu_name and menu_email fill the drawer header; tvUserName shows initials when no profile
     * picture is stored.
     */
    TextView menu_name, menu_email, tvUserName;
    RelativeLayout relativeLayout_profile;
    /**
     * Drawer rows; clCurrentOrder, clCompleteOrder and clWaitingOrder are hidden when
     * begin_shift_mode is 0.
     */
    ConstraintLayout clMenuProPic, clCurrentOrder, clCompleteOrder, clWaitingOrder, clProfile, clPerformance,
            clSettings, clContactSupport, clLanguage, clLogout, clMap;
    /**
     * Runs scheduled(); it is replaced on each resume that finds a network, cancelled in onStop,
     * and cancelled again when a shift ends.
     */
    Timer myTimer; //first timer
    Timer counterTimer;
    /**
     * Read from the launching intent's orderValue extra, false when absent; when true,
     * pendingItemsUpdate skips its popup path.
     */
    private boolean orderValue;
    // Shared Preferences variable.
    public final String MyPREFERENCES = "MyPrefs";
    @BindView(R.id.tv_number_of_deliveries)
    public TextView text_deliveries;
    @BindView(R.id.tv_earnings)
    public TextView text_earn;
    /**
     * Id of the last delivery handed to showPendingItemDialog.
     */
    private long mPendingItemId;

    /**
     * Called when the activity is launched.
     */
    @Override
    public void onCreate(Bundle savedState) {

        // Base setup runs first so the action bar obtained below exists before the custom view is
        // installed.
        super.onCreate(savedState);

        // The singleton DataSource supplies the driver whose id goes into every request here, and
        // its event bus carries the events this activity subscribes to.
        mDataSource = DataSource.getInstance();
        // Get stored values for shared preferences.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Captured once at creation; later intents do not change it because onNewIntent is not
        // handled here.
        orderValue = getIntent().getBooleanExtra("orderValue", false);

        // The custom action bar view is inflated without a parent and installed further down with
        // MATCH_PARENT params; the menu button and pending badge are looked up inside it.
        View customView = getLayoutInflater().inflate(R.layout.my_action_bar, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = customView.findViewById(R.id.textView_actionbar_title);
        title.setText(getResources().getString(R.string.performance));

        imMenu = customView.findViewById(R.id.btn_slide);
        ivInvisible = customView.findViewById(R.id.btn_invisible);

        // Toggles the drawer by its current state and swaps the icon to match: menu icon when
        // closing, back arrow when opening. Opening hides the action bar badge, and only the
        // onDrawerClosed callback shows it again.
        imMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    imMenu.setImageResource(R.drawable.menu_icon);
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    imMenu.setImageResource(R.drawable.ic_back_arrow);
                    mDrawer.openDrawer(GravityCompat.START);
                    pending_order_main.setVisibility(View.GONE);
                }

            }

        });

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        //assign the view to the actionbar
        getSupportActionBar().setCustomView(customView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // setContentView must come before ButterKnife.bind and every findViewById in this method,
        // otherwise they find no views.
        setContentView(R.layout.activity_performance_new_new);

        ButterKnife.bind(this);

        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.nvView);
        // Keeps the action bar icon and badge in step however the drawer moves, by swipe or by the
        // menu button; both string resources are only accessibility descriptions for open and
        // close.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.app_name_mda, R.string.app_name_mda) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {

                imMenu.setImageResource(R.drawable.menu_icon);
                supportInvalidateOptionsMenu();

                // The badge returns on close only during an active shift with at least one pending
                // item; for example two pending items show "2".
                if (LoginSignupActivity.begin_shift_mode == 1 && mDataSource.getDriver().getPendingItems().size() > 0) {
                    pending_order_main.setVisibility(View.VISIBLE);
                    pending_order_main.setText("" + mDataSource.getDriver().getPendingItems().size());
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {

                imMenu.setImageResource(R.drawable.ic_back_arrow);
                supportInvalidateOptionsMenu();
                pending_order_main.setVisibility(View.GONE);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                super.onDrawerSlide(drawerView, slideOffset);
                // add this line to bring the drawer to the front
                mDrawer.bringChildToFront(drawerView);
                // add this line to request the drawer layout to be redrawn
                mDrawer.requestLayout();
            }

        };

        // Without registering the toggle as the drawer listener, none of the open, close or slide
        // callbacks above would run.
        mDrawer.setDrawerListener(mDrawerToggle);

        AccountManager.get(this);

        // Retrieve References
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
        pending_order_main = customView.findViewById(R.id.button_pending_orders_number_main);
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

        // Badge setup reads the driver's lists; any exception thrown here, such as from a missing
        // driver, becomes a toast and onCreate continues.
        try {
            if (mDataSource.getDriver().getDeliveries() != null && mDataSource.getDriver().getDeliveries().size() > 0) {

                List<Delivery> listaDelivery = mDataSource.getDriver().getDeliveries();

                if (listaDelivery.size() > 0) {
                    current_orders_number.setVisibility(View.VISIBLE);
                    current_orders_number.setText("(" + listaDelivery.size() + ")");
                } else {
                    current_orders_number.setVisibility(View.GONE);
                }

                // Shares the current-order count with other components through
                // CounterBroadCastReceiver, so their badges can match this one.
                CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(this, listaDelivery.size());
            }

            if (mDataSource.getDriver().getPendingItems() != null && mDataSource.getDriver().getPendingItems().size() > 0) {

                List<Delivery> listPendingDelivery = mDataSource.getDriver().getPendingItems();

                // Pending badges appear only while begin_shift_mode is 1; with items but no active
                // shift they stay hidden.
                if (LoginSignupActivity.begin_shift_mode == 1 && listPendingDelivery.size() > 0) {

                    pending_order_main.setVisibility(View.VISIBLE);
                    pending_orders_number.setVisibility(View.VISIBLE);

                    pending_order_main.setText(String.valueOf(listPendingDelivery.size()));
                    pending_orders_number.setText("(" + listPendingDelivery.size() + ")");

                } else {
                    pending_order_main.setVisibility(View.GONE);
                    pending_orders_number.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        // Mode 0 means no shift has begun: order badges and the three order rows are hidden and
        // the end-shift button is relabelled as logout, which the clLogout handler matches by
        // opening logoutDialog instead of offlineDialog.
        if (LoginSignupActivity.begin_shift_mode == 0) {

            pending_order_main.setVisibility(View.GONE);
            pending_orders_number.setVisibility(View.GONE);
            current_orders_number.setVisibility(View.GONE);

            clCurrentOrder.setVisibility(View.GONE);
            clCompleteOrder.setVisibility(View.GONE);
            clWaitingOrder.setVisibility(View.GONE);

            but_end_shift.setText(R.string.menu_logout);
            ivInvisible.setVisibility(View.GONE);
            pending_order_main.setVisibility(View.GONE);

        } else {
            ivInvisible.setVisibility(View.GONE);
        }

        // An absent email key leaves the header email empty.
        if (sharedpreferences.contains("user_email")) {
            menu_email.setText(sharedpreferences.getString("user_email", ""));
        } else {
            menu_email.setText("");
        }

        // The drawer name is set only when the driver's name is non-empty; otherwise the layout's
        // own text stays.
        if (mDataSource != null && mDataSource.getDriver() != null && !mDataSource.getDriver().name.isEmpty()) {
            menu_name.setText(mDataSource.getDriver().name);
        }

        // A pic value of "2" is what logoutDialog writes, so it and an empty value both mean no
        // picture. A local file path saved under user_local_pic is preferred when the file exists;
        // otherwise Glide loads the pic URL into both avatars with the user icon as placeholder
        // and error image.
        if (sharedpreferences.contains("pic") && !sharedpreferences.getString("pic", "").equals("2") && !sharedpreferences.getString("pic", "").isEmpty()) {

            clMenuProPic.setVisibility(View.GONE);
            pro_pic.setVisibility(View.VISIBLE);

            String takenImage = FunctionsNew.getPrefData("user_local_pic", mContext).toString();

            if (!takenImage.equals("") && new File(FunctionsNew.getPrefData("user_local_pic", mContext)).exists()) {
                pro_pic.setImageURI(Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext)));
                performance_profile_pic.setImageURI(Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext)));
            } else {
                Glide.with(this).load(sharedpreferences.getString("pic", "")).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(pro_pic);
                // picProgress is shown only for the remote load, and only the listener on the
                // performance avatar hides it again.
                picProgress.setVisibility(View.VISIBLE);
                // Both callbacks return false, so Glide still sets the loaded image or the error
                // drawable on the view itself; the listener only hides the progress bar.
                Glide.with(this).load(sharedpreferences.getString("pic", "")).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {

                        picProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        picProgress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(performance_profile_pic);
            }
        } else {

            // Without a picture the drawer shows initials. The trimmed name is split on runs of
            // whitespace: one word gives its first two letters, for example "abc" gives "AB", a
            // single-letter word stays as is, and two or more words give the first letters of the
            // first two words, for example "abc def ghi" gives "AD".
            if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().name != null && !mDataSource.getDriver().name.trim().isEmpty()) {

                pro_pic.setVisibility(View.GONE);
                clMenuProPic.setVisibility(View.VISIBLE);
                String[] str = mDataSource.getDriver().name.trim().split("\\s+");

                if (str.length == 1) {

                    if (!str[0].trim().isEmpty() && str[0].trim().length() == 1) {

                        tvUserName.setText(str[0].toUpperCase(Locale.ROOT));
                    } else if (!str[0].trim().isEmpty() && str[0].trim().length() > 1) {
                        tvUserName.setText(str[0].substring(0, 2).toUpperCase(Locale.ROOT));
                    }
                } else {

                    String str1 = "";
                    String str2 = "";

                    if (str[0].trim() != null && str[0].trim().length() > 0)
                        str1 = str[0].trim().substring(0, 1).toUpperCase(Locale.ROOT);


                    if (str[1].trim() != null && str[1].trim().length() > 0)
                        str2 = str[1].trim().substring(0, 1).toUpperCase(Locale.ROOT);

                    tvUserName.setText(str1 + str2);
                }
            }
        }

        // The profile header opens the account screen in a cleared task when no shift is active,
        // or the profile screen during a shift, finishing this one; any other mode value does
        // nothing.
        relativeLayout_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (LoginSignupActivity.begin_shift_mode == 0) {
                    startActivity(new Intent(mContext, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else if (LoginSignupActivity.begin_shift_mode == 1) {
                    startActivity(new Intent(mContext, AccountActivityProfile.class));
                    finish();
                }
            }
        });

        // Each drawer row below opens its screen and finishes this activity, so pressing back
        // there does not come back here.
        clCurrentOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, DeliveryListActivity.class).putExtra("firsTime", false);
                startActivity(intent);
                finish();
            }
        });

        clCompleteOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, ActivitFinshedOrders.class);
                startActivity(intent);
                finish();
            }
        });

        clWaitingOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, ActivityPendingOrders.class);
                startActivity(intent);
                finish();
            }
        });

        // Needs a network: with no shift active it offers logout, and during a shift it offers
        // going offline, which ends the shift on the server.
        clLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (Function.isNetworkAvailable(ActivityPerformance.this)) {

                    if (LoginSignupActivity.begin_shift_mode == 0) {
                        logoutDialog(mContext);
                    } else {
                        if (Function.isNetworkAvailable(ActivityPerformance.this)) {
                            offlineDialog(mContext);
                        } else {
                            Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ActivityPerformance.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        clSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, ActivitySettingsNew.class);
                startActivity(intent);
                finish();
            }
        });

        clContactSupport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Contact support does nothing unless a dispatcher_support_number key has been
                // stored.
                if (sharedpreferences.contains("dispatcher_support_number")) {

                    String phoneNumber = sharedpreferences.getString("dispatcher_support_number", "");
                    FunctionsNew.callDispatcherDialog(mContext, phoneNumber);
                }
            }
        });

        clProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, ActivityProfile.class);
                startActivity(intent);
                finish();
            }
        });

        clLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(mContext, LanguageChooseActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This screen is already showing, so the performance row only closes the drawer and resets
        // the menu icon.
        clPerformance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                mDrawer.closeDrawer(GravityCompat.START);
                imMenu.setImageResource(R.drawable.menu_icon);
                overridePendingTransition(0, 0);
            }
        });

        // The picture setup runs a second time here; its else branch differs from the first,
        // tinting the performance avatar with the primary color instead of showing initials.
        if (sharedpreferences.contains("pic") && !sharedpreferences.getString("pic", "").equals("2") && !sharedpreferences.getString("pic", "").isEmpty()) {

            clMenuProPic.setVisibility(View.GONE);
            pro_pic.setVisibility(View.VISIBLE);

            String takenImage = FunctionsNew.getPrefData("user_local_pic", mContext).toString();

            if (!takenImage.equals("") && new File(FunctionsNew.getPrefData("user_local_pic", mContext)).exists()) {
                pro_pic.setImageURI(Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext)));
                performance_profile_pic.setImageURI(Uri.parse(FunctionsNew.getPrefData("user_local_pic", mContext)));
            } else {
                Glide.with(this).load(sharedpreferences.getString("pic", "")).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(pro_pic);
                picProgress.setVisibility(View.VISIBLE);
                Glide.with(this).load(sharedpreferences.getString("pic", "")).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {

                        picProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        picProgress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(performance_profile_pic);
            }
        } else {
            // Constant.PRIMARY_COLOR_VALUE must be a string Color.parseColor accepts, or onCreate
            // throws IllegalArgumentException here.
            performance_profile_pic.setColorFilter(Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        }

        // Set text color dynamically
        but_end_shift.setTextColor(getResources().getColor(R.color.colorWhite));

        // Set color dynamically

        relativeLayout_profile.setBackgroundColor(Color.parseColor(Constant.PRIMARY_COLOR_VALUE));

        menu_name.setTextColor(getResources().getColor(R.color.colorWhite));
        menu_email.setTextColor(getResources().getColor(R.color.colorWhite));

        // Marks Today as the selected tab to match the first load below, which requests today's
        // figures.
        today.setBackgroundResource(R.drawable.bg_p_tab_selected);
        this_week.setBackground(null);
        this_month.setBackground(null);
        last_week.setBackground(null);

        today.setTextColor(getResources().getColor(R.color.colorBlack));
        this_week.setTextColor(getResources().getColor(R.color.text_color));
        this_month.setTextColor(getResources().getColor(R.color.text_color));
        last_week.setTextColor(getResources().getColor(R.color.text_color));

        // SimpleDateFormat without a locale argument uses the default locale and time zone; every
        // date sent to the server in this class uses this year-month-day pattern.
        SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateToStr = curFormat.format(new java.util.Date());
        // The first load passes today as both start and end with flag 1 and period 1, exactly like
        // the Today tab, but deferred through getData.
        getData(dateToStr, dateToStr, 1, 1);

        // Each tab highlights itself, resets the other three and requests its range. With flag 1,
        // used by Today, This week and This month, getPerformanceData sends only the start date,
        // so the end date computed here never reaches the server.
        today.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                today.setBackgroundResource(R.drawable.bg_p_tab_selected);
                this_week.setBackground(null);
                this_month.setBackground(null);
                last_week.setBackground(null);

                today.setTextColor(getResources().getColor(R.color.colorBlack));
                this_week.setTextColor(getResources().getColor(R.color.text_color));
                this_month.setTextColor(getResources().getColor(R.color.text_color));
                last_week.setTextColor(getResources().getColor(R.color.text_color));

                SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");

                String stdate = curFormat.format(new java.util.Date());
                String endDate = curFormat.format(new java.util.Date());

                getPerformanceData(stdate, endDate, 1, 1);

            }
        });

        // This week starts at the locale's first day of the week from getStartDateOfWeek and uses
        // period 3.
        this_week.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                today.setBackground(null);
                this_week.setBackgroundResource(R.drawable.bg_p_tab_selected);
                this_month.setBackground(null);
                last_week.setBackground(null);

                today.setTextColor(getResources().getColor(R.color.text_color));
                this_week.setTextColor(getResources().getColor(R.color.colorBlack));
                this_month.setTextColor(getResources().getColor(R.color.text_color));
                last_week.setTextColor(getResources().getColor(R.color.text_color));

                SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");
                String startDate = getStartDateOfWeek();
                String endDate = curFormat.format(new java.util.Date());
                getPerformanceData(startDate, endDate, 1, 3);

            }
        });

        // This month starts on the first day of the current month and uses period 4.
        this_month.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                today.setBackground(null);
                this_week.setBackground(null);
                this_month.setBackgroundResource(R.drawable.bg_p_tab_selected);
                last_week.setBackground(null);

                today.setTextColor(getResources().getColor(R.color.text_color));
                this_week.setTextColor(getResources().getColor(R.color.text_color));
                this_month.setTextColor(getResources().getColor(R.color.colorBlack));
                last_week.setTextColor(getResources().getColor(R.color.text_color));

                SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");

                String startDate = getStartDateOfMonth();
                String endDate = curFormat.format(new java.util.Date());

                getPerformanceData(startDate, endDate, 1, 4);

            }
        });

        // This tab is the only one with flag 0, so both dates are sent, with period 2; its range
        // runs from the date 24 hours before now to today.
        last_week.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                today.setBackground(null);
                this_week.setBackground(null);
                this_month.setBackground(null);
                last_week.setBackgroundResource(R.drawable.bg_p_tab_selected);

                today.setTextColor(getResources().getColor(R.color.text_color));
                this_week.setTextColor(getResources().getColor(R.color.text_color));
                this_month.setTextColor(getResources().getColor(R.color.text_color));
                last_week.setTextColor(getResources().getColor(R.color.colorBlack));

                SimpleDateFormat curFormat = new SimpleDateFormat("yyyy-MM-dd");

                java.util.Date now = new java.util.Date();
                String endDate = curFormat.format(now);
                // 1000 * 60 * 60 * 24 is 86,400,000 ms, within int range; subtracting it from the
                // current time and formatting gives the calendar date of the previous day.
                String startDate = curFormat.format(new java.util.Date(now.getTime() - (1000 * 60 * 60 * 24)));

                getPerformanceData(startDate, endDate, 0, 2);

            }
        });
    }

    /**
     * Defers getPerformanceData by 600 ms. The no-argument Handler binds to the calling thread's
     * looper, which from onCreate is the main thread, so the request and its UI updates start
     * there; the parameters are captured by the Runnable.
     */
    public void getData(String startDate, String endDate, int flagNextWeek, int period) {

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPerformanceData(startDate, endDate, flagNextWeek, period);

            }
        }, 600);

    }

    /**
     * Stops the repeating shift and location checks while the screen is hidden; purge drops the
     * cancelled tasks from the timer's queue. The receiver and event bus are released earlier, in
     * onPause.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
    }

    /**
     * Called when this activity resumes.
     */
    @Override
    protected void onResume() {

        // The event bus is registered on each resume and unregistered in onPause, as a pause may
        // end without a stop. If registration throws, the activity starts a fresh copy of itself.
        try {
            mDataSource.eventBus.register(this);
        } catch (Exception e) {
            startActivity(new Intent(this, ActivityPerformance.class));
        }

        // A new HandlerThread per resume because onPause quits the previous looper; broadcasts are
        // delivered on this thread and then moved to the UI thread.
        handlerThread = new HandlerThread("ht");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        filter = new IntentFilter(CounterBroadCastReceiver.ACTION_LOCATION_BROADCAST);
        // Expects an int extra "pending", 0 when absent, and a String extra "type". Type "pending"
        // drives both pending badges, any other type drives the current-orders badge. A count of 0
        // hides the badge; for example 4 shows "4" and "(4)".
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int count = intent.getIntExtra("pending", 0);
                        String type = intent.getStringExtra("type");

                        Log.d("broadCast", "onReceive: " + count);

                        if (count == 0) {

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
                                pending_order_main.setText("" + count);
                                pending_orders_number.setText("(" + count + ")");
                            } else {
                                current_orders_number.setVisibility(View.VISIBLE);
                                current_orders_number.setText("(" + count + ")");
                            }
                        }
                    }
                });
            }
        };
        // Passing the HandlerThread's handler makes onReceive run off the main thread, which is
        // why the receiver posts its view changes through runOnUiThread.
        registerReceiver(receiver, filter, null, handler);
        super.onResume();

        // Badges are refreshed and the timer restarted only with a network; without one, a timer
        // cancelled by onStop stays stopped until a later resume finds a network.
        if (Function.isNetworkAvailable(this)) {

            if (mDataSource != null && mDataSource.getDriver() != null && mDataSource.getDriver().getPendingItems() != null && LoginSignupActivity.begin_shift_mode == 1 && mDataSource.getDriver().getPendingItems().size() > 0) {

                pending_order_main.setVisibility(View.VISIBLE);
                pending_orders_number.setVisibility(View.VISIBLE);

                pending_order_main.setText(String.valueOf(mDataSource.getDriver().getPendingItems().size()));
                pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");

            } else {
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            }

            scheduled();

        } else {
            Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Starts at once and repeats every 30 s. Timer threads cannot touch views, so all the work is
     * posted to the UI thread. onStop cancels the timer; each resume creates a new one, first
     * cancelling the last one, which a resume without a stop leaves running.
     */
    public void scheduled() {

        if (myTimer != null)
            myTimer.cancel();
        myTimer = new Timer();

        // Timer.schedule with a period is fixed-delay: the first run is immediate and each later
        // run is planned 30 s after the previous one actually started.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {

                        try {

                            // In shift mode 1 each tick asks the application to check pending
                            // deliveries and fetches the current shift id; ShiftSuccess either
                            // stores it or ends the shift locally when the reply is unsuccessful.
                            DeliveryApplication application = (DeliveryApplication) getApplication();

                            if (LoginSignupActivity.begin_shift_mode == 1) {

                                application.checkPendingDeliveries();

                                application.getService().getshiftid(mDataSource.getDriver().id)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ResponseObserver<ShiftResponse>(mContext) {
                                            @Override
                                            public void onNext(ShiftResponse shiftResponse) {
                                                ShiftSuccess(shiftResponse);
                                            }
                                        });
                            }

                            Date currentTime = Calendar.getInstance().getTime();

                            // Any nonzero mode counts as on shift here. Once DeliveryApplication
                            // reports that the shift has run more than eight hours at the current
                            // time, the stored shif_id is sent to endShift_new with an empty
                            // second argument and endShiftSuccess handles the reply.
                            if (LoginSignupActivity.begin_shift_mode != 0) {

                                if (DeliveryApplication.isShiftOnMoreThanEightHours(currentTime)) {
                                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<StandardResponse>(ActivityPerformance.this) {
                                                @Override
                                                public void onNext(StandardResponse standardResponse) {
                                                    endShiftSuccess(standardResponse);

                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    super.onError(throwable);
                                                }
                                            });
                                }
                            }

                        } catch (Exception e) {
                            // Errors while setting up these requests become a toast; the location
                            // step below still runs in the same tick.
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }

                        if (LoginSignupActivity.begin_shift_mode != 0) {

                            // When DeliveryApplication.isLocationEnabled returns false, a one-off
                            // GPSTracker fix is posted as a LocationUpdateEvent. A null fix or one
                            // at exactly 0,0 shows a toast and posts 0,0 instead, so subscribers
                            // receive an event on every such tick.
                            if (!DeliveryApplication.isLocationEnabled(mContext)) {
                                Location location = new GPSTracker(ActivityPerformance.this.getApplicationContext()).getLocation();
                                LatLng currentLatLng = null;

                                if (location != null && (location.getLatitude() != 0.0 || location.getLongitude() != 0.0)) {
                                    currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                } else {
                                    Toast.makeText(ActivityPerformance.this.getApplicationContext(), ActivityPerformance.this.getString(R.string.plz_turn_on_location), Toast.LENGTH_LONG).show();

                                    currentLatLng = new LatLng(0.0, 0.0);
                                }

                                mDataSource.eventBus.post(new LocationUpdateEvent(currentLatLng));
                            }
                        }
                    }
                });
            }
        }, 0L, 30 * 1000); // execute every 30000 ms
    }

    /**
     * Called when we pause this activity.
     */
    @Override
    protected void onPause() {

        // Mirrors onResume so the bus registration, receiver and looper do not outlive the visible
        // screen; the receiver exception is ignored because unregistering one that is not
        // registered throws.
        try {
            mDataSource.eventBus.unregister(this);
        } catch (Exception e) {
            startActivity(new Intent(this, ActivityPerformance.class));
        }

        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
            // quitSafely lets messages already due run before the receiver thread ends, so a badge
            // update in flight is not dropped.
            if (looper != null)
                looper.quitSafely();
        }
        super.onPause();
    }

    /**
     * Runs on the main thread from the timer's shift-id request. Success stores shiftId as a
     * string under shif_id, the key endShift_new reads, for example 42 as "42". Failure treats the
     * shift as over: mode 0, timer cancelled, orders marked finished, demo mode and location
     * updates stopped, stored shift deleted, static flags reset and AccountActivity opened in a
     * cleared task.
     */
    private void ShiftSuccess(ShiftResponse shiftResponse) {

        if (shiftResponse.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("shif_id", shiftResponse.shiftId + "");
            editor.apply();
        } else {
            LoginSignupActivity.begin_shift_mode = 0;
            // myTimer is non-null here because this method is only reached from the timer's own
            // request.
            myTimer.cancel();
            mDataSource.getDriver().setfinishedorders();

            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(this);
            // Errors deleting the stored shift or stopping the location service are printed and do
            // not stop the rest of the teardown.
            try {
                Storage.getInstance().deleteSHIFT(getApplicationContext());
                stopService(new Intent(getApplicationContext(), FuseLocationUpdatesService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;

            DeliveryApplication application = (DeliveryApplication) getApplication();
            application.updateShiftStatus(false);
            startActivity(new Intent(this, AccountActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

    }

    /**
     * Returns the first day of the current month
     *
     * @return String date
     */
    public String getStartDateOfMonth() {

        // Setting DATE to 1 moves to the first day of the current month and keeps the time of day;
        // for example the 17th becomes the 1st of the same month and year.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);

        return s.format(c.getTime());

    }

    /**
     * Returns first day of the week as string
     *
     * @return String date
     */
    public String getStartDateOfWeek() {

        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = (Calendar) Calendar.getInstance().clone();
        // Moves the calendar back to the locale's first day of the week. For example, with Sunday
        // (1) as the first day and today a Thursday (5), it adds -4 days, and with Monday (2) first
        // and today a Sunday (1), -6. The result is only a start date; the time of day is kept.
        c.add(Calendar.DAY_OF_WEEK, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));

        return s.format(c.getTime());

    }

    /**
     * Entry point for every performance load; without a network it only shows a toast.
     * flagNextWeek 0 sends startDate, endDate and period; any other value sends only startDate and
     * period, so endDate is ignored. period travels as its decimal string, for example 3 as "3".
     * Replies are observed on the main thread and go to updatePerformanceOnSuccess, while errors
     * go to ResponseObserver's own onError.
     */
    public void getPerformanceData(String startDate, String endDate, int flagNextWeek, int period) {

        if (Function.isNetworkAvailable(this)) {

            try {

                DeliveryApplication application = (DeliveryApplication) getApplication();
                mService = application.getService();

                if (flagNextWeek == 0) {

                    try {
                        mService.getPerformanceData(mDataSource.getDriver().id, startDate, endDate, period + "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<PerformanceResponse>(mContext) {
                                    @Override
                                    public void onNext(PerformanceResponse performanceResponse) {
                                        updatePerformanceOnSuccess(performanceResponse);

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                    }
                                });
                    } catch (Exception ex) {
                        Toast.makeText(application, "", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    try {
                        mService.getPerformanceDataWithoutEndDate(mDataSource.getDriver().id, startDate, period + "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ResponseObserver<PerformanceResponse>(mContext) {
                                    @Override
                                    public void onNext(PerformanceResponse performanceResponse) {
                                        updatePerformanceOnSuccess(performanceResponse);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                    }
                                });
                    } catch (Exception ex) {
                        Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unsuccessful replies change nothing, so the figures of the previously selected tab stay on
     * screen.
     */
    private void updatePerformanceOnSuccess(PerformanceResponse performanceResponse) {

        if (performanceResponse.isSuccessful()) {

            long minsWorked;
            long hoursWorked;

            // Total minutes are split into hours and minutes: 135 gives 2 h 15 min, while 45 gives
            // 0 h, which hides both hour views and shows only 45.
            Long totalTimeWorkedInMins = performanceResponse.performanceData.totalTimeWorkedInMins;

            hoursWorked = (totalTimeWorkedInMins / 60);
            minsWorked = (totalTimeWorkedInMins % 60);

            if (hoursWorked == 0) {
                tvHoursWorked.setVisibility(View.GONE);
                tvHours.setVisibility(View.GONE);
                tvMinWorked.setText(String.valueOf(minsWorked));
            } else {
                tvHoursWorked.setVisibility(View.VISIBLE);
                tvHours.setVisibility(View.VISIBLE);
                tvMinWorked.setText(String.valueOf(minsWorked));
                tvHoursWorked.setText(String.valueOf(hoursWorked));
            }

            long avgTimePerDeliveryInHours;
            long avgTimePerDeliveryInMins;

            // Average delivery time uses the same split: 75 gives 1 and 15, and 20 hides the hour
            // views. When hours are 0, tvAvgDeliveryTime keeps its old text while hidden.
            Long avgTimePerDelivery = performanceResponse.performanceData.avgTimePerDelivery;

            avgTimePerDeliveryInHours = (avgTimePerDelivery / 60);
            avgTimePerDeliveryInMins = (avgTimePerDelivery % 60);

            if (avgTimePerDeliveryInHours == 0) {
                tvAvgDeliveryTime.setVisibility(View.GONE);
                tvAvgDeliveryTimeH.setVisibility(View.GONE);
                tvAvgDeliveryTimeMinValue.setText(String.valueOf(avgTimePerDeliveryInMins));

            } else {
                tvAvgDeliveryTime.setVisibility(View.VISIBLE);
                tvAvgDeliveryTimeH.setVisibility(View.VISIBLE);
                tvAvgDeliveryTimeMinValue.setText(String.valueOf(avgTimePerDeliveryInMins));
                tvAvgDeliveryTime.setText(String.valueOf(avgTimePerDeliveryInHours));
            }

            text_deliveries.setText(performanceResponse.performanceData.numberOfCompletedOrder + "");

            String currencySymbol = "";

            // Without a stored currency symbol, the earnings show no prefix.
            if (sharedpreferences.contains("currency_symbol")) {
                currencySymbol = sharedpreferences.getString("currency_symbol", "");
            }

            // Earnings are shown unless show_driver_earning is false, and it defaults to true. The
            // amount is formatted to two places and split at the dot: 12.5 becomes "12.50", shown
            // as the symbol plus "12" and ".50". String.format uses the default locale, so where
            // it writes a comma the split yields one piece and "12,50" goes entirely into
            // text_earn with the decimal view hidden.
            if (sharedpreferences.getBoolean("show_driver_earning", true)) {

                String earning = String.format("%.2f", performanceResponse.performanceData.earnings);
                String splitEarning[] = earning.split("\\.");

                if (splitEarning.length > 1) {
                    tvDecimal.setVisibility(View.VISIBLE);
                    text_earn.setText(currencySymbol + splitEarning[0]);
                    tvDecimal.setText("." + splitEarning[1]);
                } else {
                    tvDecimal.setVisibility(View.GONE);
                    text_earn.setText(currencySymbol + splitEarning[0]);
                }

            } else {
                // When earnings are turned off, the decimal view is left as it was.
                text_earn.setText("N/A");
            }

        }

    }

    /**
     * Inflates menu_account and hides its first two items by position; returning true makes the
     * menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Create the menu.

        getMenuInflater().inflate(R.menu.menu_account, menu);

        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When you select an item from the menu.

        int id = item.getItemId();

        // Without CALL_PHONE the call item asks for the permission, and the call itself is then
        // placed in onRequestPermissionsResult. With the permission granted, it opens the dialer
        // via ACTION_DIAL, which only fills in the number. The number comes from phone_number,
        // with a fixed fallback when the key is missing or empty.
        if (id == R.id.menu_call) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PERMISSION_PHONE_STATE);
            } else {

                if (sharedpreferences.contains("phone_number")) {
                    String number = sharedpreferences.getString("phone_number", "");
                    if (!number.equals("")) {
                        // Uses the stored phone number
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                "tel", number, null));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                                "tel", "15555550100", null));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                            "tel", "15555550100", null));
                    startActivity(intent);
                }

            }
            // Returning true consumes the call item; any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private final int REQUEST_PERMISSION_PHONE_STATE = 2;

    // Permissions.

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Check permissions.
        if (requestCode == REQUEST_PERMISSION_PHONE_STATE) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated like a denial and shows the toast.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Builds a tel: URI from the same phone_number rule as the menu handler, falling
                // back to the fixed number.
                String dial = "tel:";

                if (sharedpreferences.contains("phone_number")) {
                    String number = sharedpreferences.getString("phone_number", "");

                    if (!number.equals("")) {
                        dial = dial + number;
                    } else {
                        dial = dial + "15555550100";
                    }
                } else {
                    dial = dial + "15555550100";
                }
                // ACTION_CALL places the call directly, unlike the ACTION_DIAL path, and needs
                // CALL_PHONE; the permission is checked again just before starting, and the method
                // returns without calling if it is missing.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(dial));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.cant_call_without_permission), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reached from the timer's eight-hour check and from offlineDialog. On success it does the
     * same teardown as ShiftSuccess's failure path and also clears shif_id, shows the server
     * message, cancels all notifications and calls FuseLocationUpdatesService.stop() before
     * opening AccountActivity in a cleared task. On failure only the server message is shown and
     * the shift stays active.
     */
    private void endShiftSuccess(StandardResponse endShiftResponse) {

        if (endShiftResponse.isSuccessful()) {

            try {
                LoginSignupActivity.begin_shift_mode = 0;

                // The null check matters on the offlineDialog path, where no timer exists if every
                // resume so far lacked a network.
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
                    Log.d("ServiceStop", e.getMessage() + " \n" + e.getCause());
                }

                LoginSignupActivity.flag_demomode = 0;
                LoginSignupActivity.flag_latlong = 0;

                DeliveryApplication application = (DeliveryApplication) getApplication();
                application.updateShiftStatus(false);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("shif_id", "");
                editor.apply();

                Toast.makeText(this, endShiftResponse.response, Toast.LENGTH_SHORT).show();

                // clear/close all notification
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Objects.requireNonNull(notificationManager).cancelAll();
                }

                FuseLocationUpdatesService.stop();
                startActivity(new Intent(this, AccountActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } catch (Exception ex) {
                // Shows the cause's message when there is one, else the exception's own message;
                // steps after the one that failed are skipped.
                Toast.makeText(this, ex.getCause() != null ? ex.getCause().getMessage() : ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, endShiftResponse.response, Toast.LENGTH_SHORT).show();
        }
    }

    // Events.
    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {

        if (PendingDeliveryItemEvent.delivery != null) {

            // With auto_accept_status "1", the delivery goes straight to showPendingItemDialog,
            // which sends the acceptance without asking.
            if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                showPendingItemDialog(PendingDeliveryItemEvent.delivery);
            } else {

                List<Delivery> listPendingDelivery = mDataSource.getDriver().getPendingItems();

                if (LoginSignupActivity.begin_shift_mode == 1 && listPendingDelivery.size() > 0) {

                    pending_order_main.setVisibility(View.VISIBLE);
                    pending_orders_number.setVisibility(View.VISIBLE);

                    pending_order_main.setText(String.valueOf(listPendingDelivery.size()));
                    pending_orders_number.setText("(" + listPendingDelivery.size() + ")");

                } else {
                    pending_order_main.setVisibility(View.GONE);
                    pending_orders_number.setVisibility(View.GONE);
                }

                // The popup path runs only when the activity was not launched with orderValue true
                // and flag_popup is 0 or 2. It then sets flag_popup to 1, so later events skip it
                // until the flag changes; showPendingItemDialog sets it back to 0 when it sends an
                // acceptance.
                if (!orderValue) {

                    if (LoginSignupActivity.flag_popup == 0 || LoginSignupActivity.flag_popup == 2) {
                        showPendingItemDialog(PendingDeliveryItemEvent.delivery);
                    }

                    LoginSignupActivity.flag_popup = 1;
                }
            }
        }
    }

    /**
     * Sends an acceptance for the delivery only when the network is available and
     * auto_accept_status is "1"; in every other case it only records mPendingItemId.
     */
    private void showPendingItemDialog(Delivery delivery) {

        if (Function.isNetworkAvailable(this)) {

            // Kept in a field; the observer callback below reads the delivery's own id, as a newer
            // offer may replace the field before the response arrives.
            mPendingItemId = delivery.id;

            if (sharedpreferences != null && sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {

                if (Function.isNetworkAvailable(this)) {

                    try {

                        DeliveryApplication application = (DeliveryApplication) getApplication();
                        // A reply goes to handlePendingItem with the captured delivery's id;
                        // errors go to ResponseObserver's onError.
                        ResponseObserver<StandardResponse> observer = new ResponseObserver<StandardResponse>(this) {
                            @Override
                            public void onNext(StandardResponse standardResponse) {
                                handlePendingItem(standardResponse, delivery.id, true);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                            }
                        };

                        LoginSignupActivity.flag_popup = 0;

                        // acceptDict is only logged. The request body is a BodyDataOrder whose
                        // carrierId is the driver id parsed as an int; a non-numeric id throws
                        // NumberFormatException, which the catch below prints, and no request is
                        // sent.
                        JSONObject acceptDict = new JSONObject();

                        try {
                            acceptDict.put("carrierId", mDataSource.getDriver().id);
                            Log.d(TAG, "showPendingItemDialog: " + mDataSource.getDriver().id);
                            Log.d(TAG, "showPendingItemDialog: " + delivery.id);
                            Log.d(TAG, "showPendingItemDialog: " + acceptDict.toString());

                            BodyDataOrder dataOrder = new BodyDataOrder();
                            dataOrder.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                            application.getService().acceptDelivery(delivery.id, dataOrder)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(observer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(mContext, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Unsuccessful replies change nothing. On success the delivery is removed from the driver's
     * pending list and the badges are refreshed; when none remain, or no shift is active, all
     * notifications are cancelled, FuseLocationUpdatesService is stopped, the assigned list is
     * reloaded through refreshList and the badges are hidden.
     */
    private void handlePendingItem(StandardResponse acceptResponse, long deliveryId, boolean isAccepted) {

        if (acceptResponse.isSuccessful()) {

            mDataSource.getDriver().removePendingItem(deliveryId);

            List<Delivery> listPendingDelivery = mDataSource.getDriver().getPendingItems();

            if (LoginSignupActivity.begin_shift_mode == 1 && listPendingDelivery.size() > 0) {

                pending_order_main.setVisibility(View.VISIBLE);
                pending_orders_number.setVisibility(View.VISIBLE);

                pending_order_main.setText(String.valueOf(listPendingDelivery.size()));
                pending_orders_number.setText("(" + listPendingDelivery.size() + ")");

            } else {

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Objects.requireNonNull(notificationManager).cancelAll();
                }

                FuseLocationUpdatesService.stop();
                refreshList();
                pending_order_main.setVisibility(View.GONE);
                pending_orders_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows picProgress while assignedDeliveryList runs for the driver and hides it on a reply or
     * an error; a reply goes on to deliveryListSuccess.
     */
    private void refreshList() {

        try {

            picProgress.setVisibility(View.VISIBLE);

            DeliveryApplication application = (DeliveryApplication) getApplication();
            application.getService().assignedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(ActivityPerformance.this) {
                        @Override
                        public void onNext(DeliveryResponse deliveryResponse) {
                            picProgress.setVisibility(View.GONE);
                            deliveryListSuccess(deliveryResponse);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            picProgress.setVisibility(View.GONE);
                        }
                    });

        } catch (Exception e) {
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the driver's deliveries and posts DeliveryListUpdateEvent; Otto delivers it on the
     * posting thread, here the main thread, to the registered subscribers, including
     * deliveryListUpdate in this class.
     */
    private void deliveryListSuccess(DeliveryResponse deliveryListResponse) {

        if (deliveryListResponse.isSuccessful()) {

            mDataSource.getDriver().updateDeliveries(deliveryListResponse.deliveries);
            mDataSource.eventBus.post(new DeliveryListUpdateEvent());

        } else {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps the current-orders badge in step with the driver's deliveries, so 3 shows "(3)" and 0
     * hides it, and broadcasts the new count like onCreate does.
     */
    @Subscribe
    public void deliveryListUpdate(DeliveryListUpdateEvent event) {

        List<Delivery> listaDelivery = mDataSource.getDriver().getDeliveries();

        if (listaDelivery.size() > 0) {
            current_orders_number.setVisibility(View.VISIBLE);
            current_orders_number.setText("(" + listaDelivery.size() + ")");
        } else {
            current_orders_number.setVisibility(View.GONE);
        }

        CounterBroadCastReceiver.sendBroadcastMessageCurrentOrder(this, listaDelivery.size());
    }

    /* Offline Dialog after exit from account*/
    public void offlineDialog(Context context) {

        // Confirmation for going offline during a shift; it cannot be closed by back or an outside
        // touch, only by its two buttons.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offline);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button bt_get_offline = dialog.findViewById(R.id.btn_get_offline);
        Button bt_cancel = dialog.findViewById(R.id.btn_cancel);
        bt_get_offline.setBackground(getDrawable(R.drawable.bg_button_red));

        bt_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismisses first, then sends endShift_new with the stored shif_id; picProgress
                // stays visible until the reply or error, and a reply goes to endShiftSuccess.
                try {

                    dialog.dismiss();
                    picProgress.setVisibility(View.VISIBLE);
                    DeliveryApplication application = (DeliveryApplication) getApplication();
                    DeliveryApplication.PARAM_TIME.format(new Date());

                    application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<StandardResponse>(ActivityPerformance.this) {
                                @Override
                                public void onNext(StandardResponse standardResponse) {
                                    picProgress.setVisibility(View.GONE);
                                    endShiftSuccess(standardResponse);

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                    picProgress.setVisibility(View.GONE);
                                }
                            });

                } catch (Exception e) {
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /* Logout Dialog after exit from account*/
    public void logoutDialog(Context context) {

        // Reuses the offline dialog layout with a logout message prefixed by the driver's name, or
        // by nothing when the name is null or reading it fails.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offline);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_offline_msg = dialog.findViewById(R.id.tv_msg);
        Button bt_get_offline = dialog.findViewById(R.id.btn_get_offline);
        Button bt_cancel = dialog.findViewById(R.id.btn_cancel);
        bt_get_offline.setBackground(getDrawable(R.drawable.bg_button_red));

        String user_name = "";

        try {
            if (mDataSource.getDriver().name != null) {
                user_name = mDataSource.getDriver().name;
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        tv_offline_msg.setText(user_name + getString(R.string.exit_logout_info));
        bt_get_offline.setText(getString(R.string.log_out));

        bt_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Writing "2" to pic marks the picture as absent for the checks in onCreate, and
                // clearing user_local_pic drops the local file path; the static pro_img is cleared
                // too before logoutUser signs out.
                try {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("pic", "2");
                    editor.putString("thumb_pic", "2");
                    editor.apply();
                    FunctionsNew.setPrefData("user_local_pic", "", context);
                    LoginSignupActivity.pro_img = null;

                    logoutUser(dialog);
                } catch (Exception e) {
                    Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks the application to log out, then checks getAccount: while an account remains it calls
     * itself again, and once none is left it dismisses the dialog and opens LoginActivity in a new
     * task that clears the back stack.
     */
    private void logoutUser(DialogInterface dialog) {

        DeliveryApplication application = (DeliveryApplication) getApplication();
        application.logOutAccount();

        if (application.getAccount() != null) {
            logoutUser(dialog);
        } else {
            dialog.dismiss();
            // Redirects to login activity.
            startActivity(new Intent(this,
                    LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /* Exit app dialog*/
    public void exitAppDialog(Context context) {

        // Exit confirmation shown by onBackPressed when the drawer is closed; the message is
        // prefixed by the driver's name, and the buttons read yes and no.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offline);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_offline_msg = dialog.findViewById(R.id.tv_msg);
        Button bt_get_offline = dialog.findViewById(R.id.btn_get_offline);
        Button bt_cancel = dialog.findViewById(R.id.btn_cancel);

        tv_offline_msg.setText(mDataSource.getDriver().name + getResources().getString(R.string.exit_info));
        bt_get_offline.setText(getString(R.string.yes));
        bt_cancel.setText(getString(R.string.no));

        bt_get_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /* Exit from app */

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; with the drawer closed, back asks whether to leave the
        // app instead of finishing this screen.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            imMenu.setImageResource(R.drawable.menu_icon);
            mDrawer.closeDrawer(GravityCompat.START);

            // Only the drawer's pending count is refreshed here; the action bar badge is shown
            // again by onDrawerClosed.
            if (mDataSource.getDriver().getPendingItems().size() > 0) {
                pending_orders_number.setVisibility(View.VISIBLE);
                pending_orders_number.setText("(" + mDataSource.getDriver().getPendingItems().size() + ")");
            }
        } else {
            exitAppDialog(mContext);
        }
    }
}
