package com.my.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import butterknife.BindView;
import butterknife.ButterKnife;

public class OrderActivityFinishedOrders extends MyBaseActivity {
    @BindView(R.id.order_place_time)
    TextView tv;
    @BindView(R.id.order_pickup_name)
    TextView tv1;
    @BindView(R.id.order_pickup_address)
    TextView tv2;
    @BindView(R.id.order_pickup_number)
    TextView tv3;
    @BindView(R.id.order_dropoff_name)
    TextView tv4;
    @BindView(R.id.order_dropoff_address)
    TextView tv5;
    @BindView(R.id.order_dropoff_number)
    TextView tv6;
    @BindView(R.id.order_ins_detail)
    TextView tv7;
    @BindView(R.id.order_instruction)
    TextView tv8;
    @BindView(R.id.relative_order_image)
    RelativeLayout relativeLayout;
    @BindView(R.id.imageView_order_image)
    ImageView orderImageView;
    @BindView(R.id.progress_order_image)
    ProgressBar picProgress;
    @BindView(R.id.order_amount)
    TextView textView;
    @BindView(R.id.delivery_fee)
    TextView textView1;
    @BindView(R.id.tip_amount)
    TextView textView2;
    @BindView(R.id.discount_amount)
    TextView textView3;
    @BindView(R.id.total_paid)
    TextView textView4;
    @BindView(R.id.cvDeliveryInstruction)
    CardView cvDeliveryInstruction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finished);
        ButterKnife.bind(this);
    }
}
