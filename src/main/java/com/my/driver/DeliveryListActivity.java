package com.my.driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.ResponseObserver;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The driver's current (assigned) orders, with the navigation drawer.
 */
public class DeliveryListActivity extends MyBaseActivity {
    public static DataSource mDataSource;

    /**
     * Opens the current-orders screen as a new task, clearing whatever was open.
     */
    public static void startFresh(Context context) {
        context.startActivity(new Intent(context, DeliveryListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    private DrawerLayout mDrawer;
    private ImageView imMenu;
    private TextView pending_order_main;
    private Button current_orders_number, pending_orders_number;
    private SwipeRefreshLayout mRefreshView;
    private ProgressBar picProgress;
    private OrderListAdapter mAdapter;
    /**
     * The last assigned-orders answer, handed to the orders map as JSON.
     */
    private DeliveryResponse mDeliveryResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = DataSource.getInstance();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // This screen only shows during a shift.
        LoginSignupActivity.begin_shift_mode = 1;

        View mCustomView = getLayoutInflater().inflate(R.layout.my_action_bar, null);
        ((TextView) mCustomView.findViewById(R.id.textView_actionbar_title)).setText(R.string.current_orders);
        mCustomView.findViewById(R.id.btn_invisible).setVisibility(View.GONE);
        pending_order_main = mCustomView.findViewById(R.id.button_pending_orders_number_main);
        imMenu = mCustomView.findViewById(R.id.btn_slide);
        imMenu.setOnClickListener(v -> {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        setContentView(R.layout.activity_delivery_list);
        ButterKnife.bind(this);

        mDrawer = findViewById(R.id.drawer_layout);
        mDrawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                imMenu.setImageResource(R.drawable.ic_back_arrow);
                pending_order_main.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                imMenu.setImageResource(R.drawable.menu_icon);
                updateCounters();
            }
        });
        current_orders_number = findViewById(R.id.button_current_orders_number);
        pending_orders_number = findViewById(R.id.button_pending_orders_number);
        setUpDrawerHeader();

        findViewById(R.id.clCurrentOrder).setOnClickListener(v -> mDrawer.closeDrawer(GravityCompat.START));
        openFromDrawer(R.id.clWaitingOrder, ActivityPendingOrders.class);
        openFromDrawer(R.id.clCompleteOrder, ActivitFinshedOrders.class);
        openFromDrawer(R.id.clPerformance, ActivityPerformance.class);
        openFromDrawer(R.id.clProfile, ActivityProfile.class);
        openFromDrawer(R.id.clSettings, ActivitySettingsNew.class);
        openFromDrawer(R.id.clLanguage, LanguageChooseActivity.class);
        findViewById(R.id.clContactSupport).setOnClickListener(v -> {
            if (sharedpreferences.contains("dispatcher_support_number")) {
                FunctionsNew.callDispatcherDialog(this, sharedpreferences.getString("dispatcher_support_number", ""));
            }
        });
        findViewById(R.id.clLogout).setOnClickListener(v -> {
            if (Function.isNetworkAvailable(this)) {
                offlineDialog(picProgress);
            } else {
                Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            }
        });

        mRefreshView = findViewById(R.id.refresh);
        picProgress = findViewById(R.id.progressBar_account);
        mAdapter = new OrderListAdapter(findViewById(R.id.empty_view));
        RecyclerView orderList = findViewById(R.id.order_list);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderList.setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(this::refreshList);
        mAdapter.setItems(mDataSource.getDriver().getDeliveries());
        updateCounters();
    }

    /**
     * The drawer header: the driver's name and email, and the picture or, without one, the
     * initials. It opens the account screen for the shift mode.
     */
    private void setUpDrawerHeader() {
        View header = findViewById(R.id.relative_profile);
        header.setBackgroundColor(Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        String name = mDataSource.getDriver().name;
        ((TextView) findViewById(R.id.textView_menu_name)).setText(name);
        ((TextView) findViewById(R.id.textView_menu_email)).setText(sharedpreferences.getString("user_email", ""));
        String pic = sharedpreferences.getString("pic", "");
        String localPic = FunctionsNew.getPrefData("user_local_pic", this);
        ImageView proPic = findViewById(R.id.imageView_menu_propic);
        // A picture exists unless "pic" is empty or "2"; a local copy wins over the stored URL.
        if (!pic.isEmpty() && !pic.equals("2") && !localPic.isEmpty() && new File(localPic).exists()) {
            proPic.setImageURI(Uri.parse(localPic));
        } else if (!pic.isEmpty() && !pic.equals("2")) {
            Glide.with(this).load(pic).error(R.drawable.ic_user).placeholder(R.drawable.ic_user).into(proPic);
        } else if (name != null && !name.trim().isEmpty()) {
            proPic.setVisibility(View.GONE);
            findViewById(R.id.cl_menu_pro_pic).setVisibility(View.VISIBLE);
            // "Ann Lee" gives "AL", a single word its first two letters.
            String[] names = name.trim().split("\\s+");
            String initials = names.length == 1 ? names[0].substring(0, Math.min(2, names[0].length()))
                    : names[0].substring(0, 1) + names[1].substring(0, 1);
            ((TextView) findViewById(R.id.tv_user_name)).setText(initials.toUpperCase(Locale.ROOT));
        }
        header.setOnClickListener(v -> {
            if (LoginSignupActivity.begin_shift_mode == 0) {
                startActivity(new Intent(this, AccountActivity.class));
            } else {
                startActivity(new Intent(this, AccountActivityProfile.class));
                finish();
            }
        });
    }

    private void openFromDrawer(int itemId, final Class<?> screen) {
        findViewById(itemId).setOnClickListener(v -> {
            startActivity(new Intent(this, screen));
            finish();
        });
    }

    private void updateCounters() {
        int current = mDataSource.getDriver().getDeliveries().size();
        int pending = mDataSource.getDriver().getPendingItems().size();
        current_orders_number.setVisibility(current > 0 ? View.VISIBLE : View.GONE);
        current_orders_number.setText("(" + current + ")");
        pending_orders_number.setVisibility(pending > 0 ? View.VISIBLE : View.GONE);
        pending_orders_number.setText("(" + pending + ")");
        pending_order_main.setVisibility(pending > 0 && !mDrawer.isDrawerOpen(GravityCompat.START) ? View.VISIBLE : View.GONE);
        pending_order_main.setText("" + pending);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDataSource.eventBus.register(this);
        refreshList();
        startShiftCheck();
    }

    @Override
    protected void onPause() {
        mDataSource.eventBus.unregister(this);
        stopShiftCheck();
        super.onPause();
    }

    private void refreshList() {
        if (!Function.isNetworkAvailable(this)) {
            mRefreshView.setRefreshing(false);
            Toast.makeText(this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        picProgress.setVisibility(View.VISIBLE);
        DeliveryApplication application = (DeliveryApplication) getApplication();
        application.getService().assignedDeliveryList(mDataSource.getDriver().id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                    @Override
                    public void onNext(DeliveryResponse response) {
                        picProgress.setVisibility(View.GONE);
                        mRefreshView.setRefreshing(false);
                        if (response.isSuccessful()) {
                            mDeliveryResponse = response;
                            mDataSource.getDriver().updateDeliveries(response.deliveries);
                            mDataSource.eventBus.post(new DeliveryListUpdateEvent());
                        } else {
                            Toast.makeText(DeliveryListActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        picProgress.setVisibility(View.GONE);
                        mRefreshView.setRefreshing(false);
                    }
                });
    }

    @Subscribe
    public void deliveryListUpdate(DeliveryListUpdateEvent event) {
        mAdapter.setItems(mDataSource.getDriver().getDeliveries());
        updateCounters();
    }

    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {
        updateCounters();
    }

    /**
     * The route item opens the orders map when the company uses routing; the dispatcher call is
     * in the drawer's contact support.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        menu.findItem(R.id.menu_route).setVisible(sharedpreferences.getBoolean("routing", false));
        menu.findItem(R.id.menu_call).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_route) {
            startActivity(new Intent(this, OrderTrackingMapActivity.class).putExtra(Constant.DELIVERY_DATA, new Gson().toJson(mDeliveryResponse)));
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            refreshList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows drawn as adapter/OrderListAdapter draws the same ids, with the layout following the
     * order's status; the call and navigation dialogs are that adapter's.
     */
    private class OrderListAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        private final int[] layouts = {R.layout.card_delivery_pending, R.layout.card_delivery_active,
                R.layout.card_delivery_pickedup, R.layout.card_delivery_arrived};
        private final List<Delivery> mItems = new ArrayList<>();
        private final View mEmptyView;
        private final com.my.driver.adapter.OrderListAdapter mDialogs;

        OrderListAdapter(View emptyView) {
            mEmptyView = emptyView;
            mDialogs = new com.my.driver.adapter.OrderListAdapter(DeliveryListActivity.this, new ArrayList<>(), null);
        }

        void setItems(List<Delivery> items) {
            mItems.clear();
            mItems.addAll(items);
            mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            mRefreshView.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            Delivery.Status status = mItems.get(position).status;
            return status == Delivery.Status.PLACED ? 0 : status == Delivery.Status.STARTED ? 1 : status == Delivery.Status.PICKED_UP ? 2 : 3;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OrderViewHolder holder = new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false));
            holder.llUpdateStatus.setVisibility(View.GONE);
            holder.ivOrderBack.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            final Delivery order = mItems.get(position);
            holder.tvOrderNumber.setText(order.invoiceNumber);
            holder.tvDeliveryName.setText(sharedpreferences.getBoolean("routing", false)
                    ? order.dropOff.name + " (#" + (position + 1) + ")" : order.dropOff.name);

            // Both times are UTC on expectedDeliveryDate; the dates are hidden for a drop-off
            // today, and a pickup dated after its drop-off shows the drop-off date.
            String pickUp = order.expectedDeliveryDate + " " + order.expectedPickUpTime;
            String dropOff = order.expectedDeliveryDate + " " + order.expectedDeliveryTime;
            String dropOffDate = Function.utcToLocalDate(dropOff, "dd MMMM", "yyyy-MM-dd HH:mm");
            holder.tvPickUpDate.setText(Function.utcToLocalDate(pickUp, "dd MMMM", "yyyy-MM-dd HH:mm"));
            holder.tvPickUpTime.setText(Function.utcToLocalDate(pickUp, "hh:mm a", "yyyy-MM-dd HH:mm"));
            holder.tvDestinationDate.setText(dropOffDate);
            holder.tvDestinationTime.setText(Function.utcToLocalDate(dropOff, "hh:mm a", "yyyy-MM-dd HH:mm"));
            String pickUpDay = Function.utcToLocalDate(pickUp, "yyyy-MM-dd", "yyyy-MM-dd HH:mm");
            String dropOffDay = Function.utcToLocalDate(dropOff, "yyyy-MM-dd", "yyyy-MM-dd HH:mm");
            boolean today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(dropOffDay);
            holder.tvPickUpDate.setVisibility(today ? View.GONE : View.VISIBLE);
            holder.tvDestinationDate.setVisibility(today ? View.GONE : View.VISIBLE);
            if (!today && pickUpDay != null && pickUpDay.compareTo(dropOffDay) > 0) {
                holder.tvPickUpDate.setText(dropOffDate);
            }

            holder.tvPickUpName.setText(order.pickUp.name);
            holder.tvPickUpAddress.setText(order.pickUp.address);
            holder.tvDeliveryAddress.setText(order.dropOff.address);
            holder.tvOrderCash.setVisibility(order.paymentmethod.equalsIgnoreCase("cash") ? View.VISIBLE : View.GONE);
            holder.tvOrderCash.setText(sharedpreferences.getString("currency_symbol", ""));

            if (order.status == Delivery.Status.PLACED || order.status == Delivery.Status.STARTED) {
                holder.tvStatus.setText(order.status == Delivery.Status.PLACED ? R.string.not_started : R.string.started);
                holder.tvStatus.setBackground(getDrawable(R.drawable.order_status_started_new));
                holder.tvStatus.setTextColor(getResources().getColor(R.color.order_started_text));
            } else if (order.status == Delivery.Status.PICKED_UP) {
                holder.tvStatus.setText(R.string.picked_up);
                holder.tvStatus.setBackground(getDrawable(R.drawable.order_status_pick_up_new));
                holder.tvStatus.setTextColor(getResources().getColor(R.color.order_pick_up_text));
            } else {
                holder.tvStatus.setText(R.string.on_the_way);
                holder.tvStatus.setBackground(getDrawable(R.drawable.order_status_on_the_way_new));
                holder.tvStatus.setTextColor(getResources().getColor(R.color.order_on_the_way_text_new));
            }
            if (order.status == Delivery.Status.STARTED) {
                boolean ready = order.orderStatusAdmin != null && order.orderStatusAdmin.replace("\"", "").equalsIgnoreCase(Constant.READY_TO_PICKUP);
                holder.llReady.setVisibility(ready ? View.VISIBLE : View.GONE);
                holder.ivReady.setImageResource(R.drawable.ic_checkmark);
            }

            holder.itemView.setOnClickListener(v -> startActivity(new Intent(DeliveryListActivity.this, OrderActivity.class)
                    .putExtra(OrderActivity.EXTRA_DELIVERY_ID, order.id)));
            holder.llNavigation.setOnClickListener(v -> mDialogs.navigateDialog(DeliveryListActivity.this, order.dropOff, order.pickUp));
            holder.llCall.setOnClickListener(v -> {
                if (ActivityCompat.checkSelfPermission(DeliveryListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DeliveryListActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2);
                } else {
                    mDialogs.callDialog(DeliveryListActivity.this, order.dropOff.phone, order.pickUp.phone);
                }
            });
        }
    }

    /**
     * One current order, drawn from the card_delivery_* layouts.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order_number)
        TextView tvOrderNumber;
        @BindView(R.id.tv_destination_time)
        TextView tvDestinationTime;
        @BindView(R.id.tv_pick_up_name)
        TextView tvPickUpName;
        @BindView(R.id.tv_pick_up_address)
        TextView tvPickUpAddress;
        @BindView(R.id.tv_destination_name)
        TextView tvDeliveryName;
        @BindView(R.id.tv_destination_address)
        TextView tvDeliveryAddress;
        @BindView(R.id.ll_call)
        LinearLayout llCall;
        @BindView(R.id.cl_main)
        CardView clMain;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_order)
        TextView tvOrder;
        @BindView(R.id.tv_order_cash)
        TextView tvOrderCash;
        @BindView(R.id.ll_navigation)
        LinearLayout llNavigation;
        @BindView(R.id.iv_order_back)
        ImageView ivOrderBack;
        @BindView(R.id.ll_update_status)
        LinearLayout llUpdateStatus;
        @BindView(R.id.iv_tick)
        ImageView ivTick;
        @BindView(R.id.tv_next_status)
        TextView tvNextStatus;
        @BindView(R.id.tv_pick_up_time)
        TextView tvPickUpTime;
        @BindView(R.id.tv_pick_up_date)
        TextView tvPickUpDate;
        @BindView(R.id.tv_destination_date)
        TextView tvDestinationDate;
        @BindView(R.id.ll_ready)
        LinearLayout llReady;
        @BindView(R.id.iv_ready)
        ImageView ivReady;
        @BindView(R.id.tv_ready)
        TextView tvReady;

        OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
