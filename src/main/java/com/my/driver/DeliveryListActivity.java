package com.my.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.driver.data.DataSource;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = DataSource.getInstance();
        setContentView(R.layout.activity_delivery_list);
        ButterKnife.bind(this);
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
