/*
 * Shows one assigned delivery in full and lets the driver act on it. The screen lists pickup and
 * drop-off contacts, times converted from UTC to device time, item lines, money totals and an
 * order image. The driver can dial either phone or open a navigation app to either end. onCreate
 * finds the delivery in the shared DataSource by an id taken from saved state or the launching
 * intent, and fills the views once; preferences in MyPrefs decide which amounts appear and which
 * navigation app handles a tap. While resumed, the screen is registered on the data source's event
 * bus, and a 30-second timer polls the shift, ending it when
 * DeliveryApplication.isShiftOnMoreThanEightHours reports true. A pending-delivery event can
 * auto-accept a delivery, after which the assigned list is reloaded and stored back into the
 * DataSource.
 */
package com.my.driver;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.data.Location;
import com.my.driver.delivery.Storage;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.LocationUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.service.DeliveryResponse;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.LocationUpdateService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.ShiftResponse;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.Function;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class OrderActivity extends MyBaseActivity {

    /**
     * Static, so every instance of this screen shares it. onResume replaces it with a new timer,
     * and onPause cancels whichever timer it holds at that moment.
     */
    static Timer myTimer;
    private static final String TAG = "orders";
    private static final String DIALOG_PENDING_ITEM = "dialog_pending_item";
    /**
     * The key is used both as the intent extra and as the saved-state key: onSaveInstanceState
     * writes it and onCreate reads it.
     */
    public static final String EXTRA_DELIVERY_ID = "delivery_id";
    /**
     * Opened in onCreate from the MyPrefs file. The code reads the currency symbol, the show_*
     * display switches, the navigation flags, auto_accept_status and the shift id (key shif_id)
     * from it, and writes shif_id back.
     */
    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    @BindView(R.id.order_dropoff_name)
    TextView tvDropOffName;
    @BindView(R.id.order_pickup_name)
    TextView tvPickUpName;
    @BindView(R.id.order_pickup_address)
    TextView tvPickUpAddress;
    @BindView(R.id.order_dropoff_address)
    TextView tvDropOffAddress;
    @BindView(R.id.order_amount)
    TextView tvTax;
    @BindView(R.id.item_amount)
    TextView item_amount;
    @BindView(R.id.order_no_value)
    TextView order_no_value;
    @BindView(R.id.order_de)
    TextView order_de;
    @BindView(R.id.delivery_fee)
    TextView tvDeliveryFee;
    @BindView(R.id.tip_amount)
    TextView tvTipAmount;
    @BindView(R.id.discount_amount)
    TextView tvDiscountAmount;
    @BindView(R.id.total_paid)
    TextView tvTotalPaid;
    @BindView(R.id.order_pickup_number)
    TextView tvPickUpPhone;
    @BindView(R.id.order_dropoff_number)
    TextView tvDropOffPhone;
    @BindView(R.id.order_ins_detail)
    TextView tvDeliveryInstruction;
    @BindView(R.id.order_place_time_value)
    TextView tvPlacementTime;
    @BindView(R.id.imageView_details_nev)
    Button btnNavigate;
    @BindView(R.id.test)
    FrameLayout navigateFrame;
    @BindView(R.id.tvPickUpTime)
    TextView tvPickUpTime;
    @BindView(R.id.tvDeliveryTime)
    TextView tvDeliveryTime;
    @BindView(R.id.tvCashOnDelivery)
    TextView tvCashOnDelivery;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.progress_order_image)
    ProgressBar picProgress;
    @BindView(R.id.llItemsTotal)
    LinearLayout llItemsTotal;
    @BindView(R.id.cvReDrop)
    CardView cvReDrop;
    @BindView(R.id.cvDeliveryInstruction)
    CardView cvDeliveryInstruction;
    @BindView(R.id.tv_order_re_drop_detail)
    TextView tvOrderReDropDetail;
    /**
     * Looked up with findViewById rather than bound. It is hidden together with the items header
     * when the order has no items.
     */
    View view3;
    @BindView(R.id.imageView_order_image)
    ImageView orderImageView;
    @BindView(R.id.relative_order_image)
    RelativeLayout relativeLayout;
    /**
     * Zero when neither the saved state nor the intent carries an id; the DataSource lookup in
     * onCreate then decides whether the screen stays open.
     */
    private long mDeliveryId;
    /**
     * Static and only written by deliveryListSuccess, which points it at each PLACED delivery just
     * before calling submitDeliveryStatusChangeRequest. The local variables named mDelivery in
     * onCreate and pendingItemsUpdate shadow it.
     */
    public static Delivery mDelivery;
    ProgressBar pb;
    /**
     * Assigned at construction, so anonymous listeners and observers can pass the activity as a
     * Context without writing OrderActivity.this.
     */
    public Context mContext = this;
    /**
     * Id of the delivery most recently sent for auto-accept. showPendingItemDialog passes it to
     * acceptDelivery.
     */
    private long mPendingItemId;
    /**
     * The same object as the local delivery in onCreate. It is kept in a field so that
     * onCreateOptionsMenu, which runs after onCreate, can read the payment method. It is null when
     * the lookup fails.
     */
    public Delivery item_delivery;
    private DataSource mDataSource;

    /**
     * Taken from DeliveryApplication in onCreate. The polling, accept and list calls fetch the
     * service from the application again each time instead of using this field.
     */
    public DeliveryService mService;

    /**
     * Binds the layout, replaces the action bar with a custom back button and title, then resolves
     * the delivery and fills every section from it. Preferences are loaded first because the
     * currency symbol and the show_* switches shape nearly every amount string. After that, a
     * block inspects the pending deliveries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Must run after setContentView, because the @BindView fields are looked up in the
        // inflated layout; any access before this point sees null.
        ButterKnife.bind(this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Sets the shared shift flag to 1. The pending-items checks below and the timer started in
        // onResume test this flag, and both shift-ending paths reset it to 0.
        LoginSignupActivity.begin_shift_mode = 1;
        view3 = findViewById(R.id.view3);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();
        // Inflated with a null parent, so the MATCH_PARENT layout params passed with it are what
        // make the custom bar fill the action bar.
        View mCustomView = mInflater.inflate(R.layout.my_action_bar_order_detail, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        TextView title = mCustomView.findViewById(R.id.textView_actionbar_title);
        // The title stays blank unless a delivery is found; the order-details string is set
        // further down.
        title.setText("");
        pb = findViewById(R.id.progressBar_order);
        // The btn_slide image in the custom bar acts as the back control and calls onBackPressed.
        ImageView navigation = mCustomView.findViewById(R.id.btn_slide);
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        getSupportActionBar().setCustomView(mCustomView);
        // Without this flag the custom view would not be drawn; the home icon and title were
        // turned off above so that only this view shows.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        mDataSource = DataSource.getInstance();

        mService = ((DeliveryApplication) getApplication()).getService();
        // After a recreation the id comes from onSaveInstanceState; on a first launch it comes
        // from the intent extra. Either way it falls back to 0 when absent.
        if (savedInstanceState != null) {
            mDeliveryId = savedInstanceState.getLong(EXTRA_DELIVERY_ID, 0);
        } else {
            mDeliveryId = getIntent().getLongExtra(EXTRA_DELIVERY_ID, 0);
        }

        // get delivery
        Delivery delivery = DataSource.getInstance().getDriver().getDelivery(mDeliveryId);
        item_delivery = delivery;
        // With no matching delivery, the list screen is started fresh and this one is finished.
        // finish() does not return, so the pending-items block after this if/else still runs.
        if (delivery == null) {
            DeliveryListActivity.startFresh(this);
            finish();
        } else {
            // Stays empty unless MyPrefs holds currency_symbol, so amounts then print as bare
            // numbers such as 12.50.
            String currency = "";

            // The payment method is matched ignoring case, so both CASH and cash reveal the
            // cash-on-delivery label.
            if (delivery.paymentmethod.equalsIgnoreCase("CASH")) {
                tvCashOnDelivery.setVisibility(View.VISIBLE);

            }
            if(sharedpreferences.contains("currency_symbol")){
                currency = sharedpreferences.getString("currency_symbol","");
            }
            // The frame and the button both open the same navigation dialog, with pickup as the
            // first location and drop-off as the second. The anonymous listeners capture the
            // effectively final local delivery.
            navigateFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateDialog(mContext, delivery.pickUp, delivery.dropOff);
                }
            });
            btnNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateDialog(mContext, delivery.pickUp, delivery.dropOff);
                }
            });

            title.setText(getString(R.string.button_order_details));

            // placement time, converted from UTC to local time
            String startdate = delivery.placementTime.year+":"+ delivery.placementTime.month+":"+delivery.placementTime.day +" "+delivery.placementTime.hour+":"+delivery.placementTime.min+":"+ delivery.placementTime.sec;
            // The fields are joined without zero padding. SimpleDateFormat still parses
            // single-digit numbers here because ':' and ' ' separate every field, so an hour of 9
            // and a minute of 5 parse correctly.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            // Parsed as UTC first. The zone is then switched to the device default, so the same
            // instant formats as local wall-clock time. Example: 14:30:00 UTC on a device at UTC+2
            // ends up as 04:30 PM.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String expectedDeliveryDate = "";
            try {
                Date stage = formatter.parse(startdate);
                formatter.setTimeZone(TimeZone.getDefault());
                String date = formatter.format(stage);
                // The local string is parsed back in the now-local zone, which yields the same
                // instant; the display pattern then formats it in the default zone.
                Date stages = formatter.parse(date);
                expectedDeliveryDate = new SimpleDateFormat("MMMM dd, hh:mm aa").format(stages);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ( expectedDeliveryDate.equals("")) {
                tvPlacementTime.setVisibility(View.GONE);
            }else {
                tvPlacementTime.setVisibility(View.VISIBLE);
                tvPlacementTime.setText(expectedDeliveryDate);
            }

            // PLACED and STARTED share the started styling but get different text. Any status not
            // matched here falls into the on-the-way look.
            if(item_delivery.status == Delivery.Status.PLACED){
                tvStatus.setText(getResources().getString(R.string.not_started));
                tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_started_new));
                tvStatus.setTextColor(getResources().getColor(R.color.order_started_text));
            }else if(item_delivery.status == Delivery.Status.STARTED){
                tvStatus.setText(getResources().getString(R.string.started));
                tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_started_new));
                tvStatus.setTextColor(getResources().getColor(R.color.order_started_text));
            }else if(item_delivery.status == Delivery.Status.PICKED_UP){
                tvStatus.setText(getResources().getString(R.string.picked_up));
                tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_pick_up_new));
                tvStatus.setTextColor(getResources().getColor(R.color.order_pick_up_text));
            }else{
                tvStatus.setText(getResources().getString(R.string.on_the_way));
                tvStatus.setBackground(getResources().getDrawable(R.drawable.order_status_on_the_way_new));
                tvStatus.setTextColor(getResources().getColor(R.color.order_on_the_way_text_new));
            }

            tvPickUpName.setText(delivery.pickUp.name);
            tvPickUpAddress.setText(delivery.pickUp.address);
            tvPickUpPhone.setText((delivery.pickUp.phone));

            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. Any failure to start it is logged, not shown to the driver.
            tvPickUpPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", delivery.pickUp.phone, null));
                        startActivity(callIntent);
                    }catch (Exception e){
                        Log.d("checkException", "onClick: "+e.getLocalizedMessage());
                    }
                }
            });
            tvPlacementTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tvDropOffName.setText(delivery.dropOff.name);
            // String.format uses the default locale, so the decimal separator may be a comma.
            // Example: symbol € and totalCost 12.5 give " (€12.50)", which is appended to the
            // invoice number when show_total_amount is on (default true).
            String ftr = " (" + currency + String.format("%.2f", delivery.totalCost) + ")";
            if (sharedpreferences.getBoolean("show_total_amount", true)) {
                order_no_value.setText(delivery.invoiceNumber + ftr);
            } else {
                order_no_value.setText(delivery.invoiceNumber);
            }

            try {
                // Both strings start with expectedDeliveryDate and differ only in the time part,
                // so pickup and delivery share the same nominal UTC day before conversion.
                String dateString = delivery.expectedDeliveryDate + " " + delivery.expectedPickUpTime;
                String dateStringDeliveryTime = delivery.expectedDeliveryDate + " " + delivery.expectedDeliveryTime;

                // Each part comes from Function.utcToLocalDate, called with a display pattern and
                // the "yyyy-MM-dd HH:mm" pattern. pickUpTime and deliverTime join a day-month part
                // with a 12-hour time, while the *Filter strings keep only the time.
                String pickUpTime = Function.utcToLocalDate(dateString, "dd MMMM", "yyyy-MM-dd HH:mm") + ", " + Function.utcToLocalDate(dateString, "hh:mm a", "yyyy-MM-dd HH:mm");
                String pickUpTimeFilter = Function.utcToLocalDate(dateString, "hh:mm a", "yyyy-MM-dd HH:mm");
                String deliverDay = Function.utcToLocalDate(dateStringDeliveryTime, "dd MMMM", "yyyy-MM-dd HH:mm");
                String deliverTime = deliverDay + ", " + Function.utcToLocalDate(dateStringDeliveryTime, "hh:mm a", "yyyy-MM-dd HH:mm");
                String deliverTimeFilter = Function.utcToLocalDate(dateStringDeliveryTime, "hh:mm a", "yyyy-MM-dd HH:mm");

                // Full local timestamps are rebuilt so the days can be compared below. showDate
                // reduces each one to dd/MM/yyyy, which sdf then parses into a Date at local
                // midnight.
                String pickupDate = Function.utcToLocalDate(dateString,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");
                String deliverDate = Function.utcToLocalDate(dateStringDeliveryTime,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");

                tvPickUpTime.setText(pickUpTime);
                tvDeliveryTime.setText(deliverTime);

                // Process on the dates
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date pickupDateObj = sdf.parse(Function.showDate(pickupDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));
                Date deliverDateObj = sdf.parse(Function.showDate(deliverDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));

                // Formatting the current time and parsing it back drops the time of day. The
                // result is local midnight today, which can be compared directly with
                // deliverDateObj.
                String todayDate = sdf.format(System.currentTimeMillis());
                long todayDateMillis = sdf.parse(todayDate).getTime();
                long deliveryDateMillis = deliverDateObj.getTime();

                // When the delivery is due today, the day prefix is dropped and both rows show
                // only times such as 04:30 PM. Otherwise the day-and-time strings set above stay.
                if(todayDateMillis == deliveryDateMillis){
                    tvPickUpTime.setText(pickUpTimeFilter);
                    tvDeliveryTime.setText(deliverTimeFilter);
                }else{
                    // Handles a pickup that falls on a later local day than the delivery. Example:
                    // at UTC+1, pickup 23:30 and delivery 00:15 on the same expected date become
                    // 00:30 the next day and 01:15 that day. The pickup row then shows the
                    // delivery's day and the pickup time, joined by a comma with no space.
                    if(pickupDateObj.getTime() > deliverDateObj.getTime()){
                        tvPickUpTime.setText(deliverDay+","+pickUpTimeFilter);
                    }
                }


            }catch (ParseException e){
                // A parse failure is only printed; the rows keep whatever text was set earlier in
                // the try.
                e.printStackTrace();
            }

            tvDropOffAddress.setText(delivery.dropOff.address);
            tvDropOffPhone.setText((delivery.dropOff.phone));

            // The drop-off number gets the same dial behaviour as the pickup number.
            tvDropOffPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", delivery.dropOff.phone, null));
                        startActivity(callIntent);
                    }catch (Exception e){
                        Log.d("checkException", "onClick: "+e.getLocalizedMessage());
                    }
                }
            });
            // Lets long instructions scroll inside the text view instead of being cut off.
            tvDeliveryInstruction.setMovementMethod(new ScrollingMovementMethod());
   // The card is hidden when the instruction is empty or is the placeholder N/A in any letter
   // case.
   if (!delivery.delivery_ins.isEmpty() && !delivery.delivery_ins.equalsIgnoreCase("N/A")) {
                tvDeliveryInstruction.setText(delivery.delivery_ins);
            } else {
                cvDeliveryInstruction.setVisibility(View.GONE);
            }
            // The re-drop card is shown only when the delivery has a positive parentId and a
            // dispatcher note that is neither empty nor N/A; every other case hides it.
            if(delivery.parentId > 0){
                if (!delivery.dispatcherNote.isEmpty() && !delivery.dispatcherNote.equalsIgnoreCase("N/A")) {
                    tvOrderReDropDetail.setText(delivery.dispatcherNote);

                } else {
                    cvReDrop.setVisibility(View.GONE);
                }
            }else{
                cvReDrop.setVisibility(View.GONE);
            }

            // The image is cached on external storage under Myfolder, with the last URL path
            // segment as the file name. Example: a thumbnail path ending in a/b/c.png is looked
            // for as Myfolder/c.png. If that file exists it is decoded locally; otherwise
            // DownloadImageTask fetches and saves it.
            if (delivery.orderThumbImage != null && !delivery.orderThumbImage.trim().isEmpty()) {
                relativeLayout.setVisibility(View.VISIBLE);
                String logo = delivery.orderThumbImage.toString();
                String parts[] = logo.split("/");
                String imagedata = parts[parts.length - 1];
                File dir = Environment.getExternalStorageDirectory();
                String firstPart = File.separator + "Myfolder" + File.separator;
                File yourFile = new File(dir, firstPart + imagedata);
                if (yourFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + "Myfolder" + "/" + imagedata, options);
                    // decodeFile returns null for an unreadable or non-image file; the view then
                    // keeps whatever image the layout gives it.
                    if (myBitmap != null) {
                        orderImageView.setImageBitmap(myBitmap);
                    }
                } else {
                    // The bitmap is set later, on the UI thread, when the background download
                    // finishes.
                    new DownloadImageTask(orderImageView)
                            .execute(delivery.orderThumbImage);
                }
            }


            // Inflates one row per order item into list_layout. The items subtotal sums only the
            // non-negative line prices.
            if (delivery.orderItems.size() > 0) {
                LinearLayout lv = findViewById(R.id.list_layout);

                double totalItemAmount = 0;
                for (int i = 0; i < delivery.orderItems.size(); i++) {
                    View view = getLayoutInflater().inflate(R.layout.activity_order_item, null);
                    TextView quantity_item_name = view.findViewById(R.id.textView_name);
                    // Quantity and name are joined as HTML: the three non-breaking spaces keep the
                    // gap, and the font tag colours the name.
                    quantity_item_name.setText(Html.fromHtml("x " + delivery.orderItems.get(i).quantity + "&nbsp;&nbsp;&nbsp;" + "<font color='#191f28'>" + delivery.orderItems.get(i).name + "</font>"));

                    TextView item_price_textView = view.findViewById(R.id.textView_ammount);
                    double unitPrice = delivery.orderItems.get(i).unit_price;
                    // Example: unit_price 2.5 and quantity 3 give 7.50, which is shown and added
                    // to the subtotal. A negative product shows N/A and is left out of the sum.
                    double price = unitPrice * delivery.orderItems.get(i).quantity;
                    if (price >= 0) {
                        totalItemAmount = totalItemAmount + price;
                        item_price_textView.setText(currency + String.format("%.2f", price));
                    } else {
                        item_price_textView.setText("N/A");
                    }

                    TextView desc = view.findViewById(R.id.textView_des);
                    if (delivery.orderItems.get(i).detail != null && !delivery.orderItems.get(i).detail.isEmpty()) {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(delivery.orderItems.get(i).detail);
                    } else {
                        desc.setVisibility(View.GONE);
                    }

                    TextView addons = view.findViewById(R.id.textView_add_on);
                    String add_on = delivery.orderItems.get(i).add_ons;
                    StringBuilder stringBuilderAddon = new StringBuilder();
                    try {
                        // add_ons holds a JSON array of strings; "[]", an empty value or null
                        // hides the row. A malformed array is swallowed, leaving the row visible
                        // but possibly empty.
                        if (add_on != null && !add_on.isEmpty() && !add_on.equalsIgnoreCase("[]")) {
                            addons.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = new JSONArray(add_on);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Example: ["Cheese","Bacon"] becomes two lines, "+ Cheese" and "+
                                // Bacon", with no newline after the last one.
                                stringBuilderAddon.append("+ " + jsonArray.getString(j));
                                if (j < jsonArray.length() - 1) {
                                    stringBuilderAddon.append("\n");
                                }
                            }
                            addons.setText(stringBuilderAddon);
                        } else {
                            addons.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {

                    }

                    // The last row hides its bottom divider so the list does not end with a
                    // separator line.
                    if (i == delivery.orderItems.size() - 1) {
                        View view1 = view.findViewById(R.id.view_item);
                        view1.setVisibility(View.GONE);
                    }
                    lv.addView(view);
                }

                // Uses the same currency symbol and two decimals. If every line was negative, the
                // subtotal shows 0.00.
                item_amount.setText(currency + String.format("%.2f", totalItemAmount));
            } else {
                // With no items, the items header, the view3 divider and the subtotal row are all
                // hidden.
                order_de.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                llItemsTotal.setVisibility(View.GONE);
            }
            double tax = 0.00;
            // A tax of zero or below prints as 0.00.
            if (delivery.tax > 0) {
                tax = delivery.tax;
            }
            tvTax.setText(currency + String.format("%.2f", tax));
            // When show_delivery_fee is off (it defaults to on), the fee row stays visible but
            // shows 0.00. show_cash_tips below works the same way for the tip.
            if (sharedpreferences.getBoolean("show_delivery_fee", true)) {
                double deliveryFee = delivery.deliveryFee;
                tvDeliveryFee.setText(currency + String.format("%.2f", deliveryFee));
            } else {
                double deliveryFee = 0.0;
                tvDeliveryFee.setText(currency + String.format("%.2f", deliveryFee));
            }

            if (sharedpreferences.getBoolean("show_cash_tips", true)) {
                double tipAmount = delivery.tipAmount;
                tvTipAmount.setText(currency + String.format("%.2f", tipAmount));
            } else {
                double tipAmount = 0.0;
                tvTipAmount.setText(currency + String.format("%.2f", tipAmount));
            }

            // Both branches print the same way; the if only clamps a zero or negative discount to
            // 0.00.
            double discountAmount = 0.00;
            if (delivery.discountAmount > 0) {
                discountAmount = delivery.discountAmount;
                tvDiscountAmount.setText(currency + String.format("%.2f", discountAmount));
            } else {
                tvDiscountAmount.setText(currency + String.format("%.2f", discountAmount));
            }

            // show_total_amount also controls the amount suffix on the order number above. Turning
            // it off shows N/A here and drops the amount from the order number.
            if (sharedpreferences.getBoolean("show_total_amount", true)) {
                double totalCost = delivery.totalCost;
                tvTotalPaid.setText(currency + String.format("%.2f", totalCost));
            } else {
                tvTotalPaid.setText("N/A");
            }

        }


        // Runs whether or not a delivery was found. It reads the first pending item only when
        // exactly one is pending and the shift flag is 1.
        if ((mDataSource != null) && (mDataSource.getDriver().getPendingItems() != null)) {
            List<Delivery> pendingItems = mDataSource.getDriver().getPendingItems();
            if (LoginSignupActivity.begin_shift_mode == 1) {

                if (pendingItems.size() > 0) {
                    if (pendingItems.size() == 1) {
                        int index = 0;
                        String pendingTitle = "", des = "";
                        Delivery mDelivery = mDataSource.getDriver().getPendingItems().get(index);
                        pendingTitle = mDelivery.pickUp.name;
                        des = mDelivery.pickUp.address;
                        String title1 = mDelivery.dropOff.name;
                        String des1 = mDelivery.dropOff.address;
                        Long id = mDelivery.parentId;


                    }
                }
            }
        }

    }

    /**
     * Inflates the cash menu only for a known delivery whose payment method is exactly CASH, and
     * gives its first item the ATM icon. Returning true keeps the menu, which may be empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (item_delivery != null && item_delivery.paymentmethod.equals("CASH")) {
            menuInflater.inflate(R.menu.menu_account_cash, menu);
            MenuItem menuItem = menu.getItem(0);
            menuItem.setIcon(R.drawable.local_atm);

        }

        return true;
    }

    /**
     * Stores the id under the same key that onCreate reads first, so a recreated screen reloads
     * the same delivery.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(EXTRA_DELIVERY_ID, mDeliveryId);
    }

    /**
     * The cash-tip item opens FeedbackActivity for this delivery id; the home item goes back; any
     * other item is passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_cash_tip) {
            startActivity(new Intent(this, FeedbackActivity.class).putExtra(FeedbackActivity.EXTRA_DELIVERY_ID, mDeliveryId));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads one image on a background thread. Then, on the UI thread, it shows the image and
     * stores it as a PNG in Myfolder under the URL's last path segment, so the next onCreate finds
     * the file locally.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these two steps in
         * that order.
         */
        public String mypic = null;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            String logo = urls[0];
            String parts[] = logo.split("/");
            mypic = parts[parts.length - 1];

            Bitmap mIcon11 = null;
            // Any network or decode failure yields null, which onPostExecute ignores; the stream is
            // closed either way.
            try (InputStream in = new URL(urldisplay).openStream()) {
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                bmImage.setImageBitmap(result);
                try {
                    // The folder is created on the first save; mkdirs also creates any missing
                    // parent folders.
                    File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Myfolder");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File dir = Environment.getExternalStorageDirectory();
                    String firstPart = File.separator + "Myfolder" + File.separator;
                    File yourFile = new File(dir, firstPart + mypic);
                    FileOutputStream out = new FileOutputStream(yourFile);
                    // PNG is lossless, so the quality value 100 has no effect. A write failure is
                    // swallowed: only the cached copy is lost, and the image stays on screen.
                    result.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Registers for bus events. Then, only if the network is up at this moment, starts a timer
     * that checks the shift every 30 seconds (1000 * 30 ms), with the first run immediate. With no
     * network it shows a toast and no polling happens until the next resume.
     */
    @Override
    protected void onResume() {
        try {
            // Registration is paired with unregister in onPause, so events reach this screen only
            // while it is between onResume and onPause.
            mDataSource.eventBus.register(this);
        } catch (Exception e) {
            // If registration throws, another OrderActivity is started without the delivery id
            // extra, so that instance reads id 0 in onCreate.
            startActivity(new Intent(this, OrderActivity.class));
        }
        super.onResume();
        if (Function.isNetworkAvailable(this)) {

            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread. The work is posted to the UI thread
                    // so the toasts and observer setup happen there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                DeliveryApplication application = ((DeliveryApplication) getApplication());

                                // While the shift flag is 1, each tick fetches the current shift
                                // id for the driver and passes the reply to ShiftSuccess.
                                if (LoginSignupActivity.begin_shift_mode==1) {
                                    application.getService().getshiftid(mDataSource.getDriver().id)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ResponseObserver<ShiftResponse>(mContext) {
                                                @Override
                                                public void onNext(ShiftResponse response) {
                                                    ShiftSuccess(response);
                                                }
                                            });
                                }



                                // The current device time goes to the application's shift-length
                                // check. On true, the stored shift id (empty if none was saved) is
                                // sent to endShift_new, and the reply goes to endShiftSuccess.
                                // Both requests can fire in the same tick.
                                Date current=Calendar.getInstance().getTime();
                                if(LoginSignupActivity.begin_shift_mode != 0) {
                                    if (DeliveryApplication.isShiftOnMoreThanEightHours(current)) {

                                        application.getService().endShift_new(sharedpreferences.getString("shif_id", ""), "")
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ResponseObserver<StandardResponse>(OrderActivity.this) {
                                                    @Override
                                                    public void onNext(StandardResponse response) {
                                                        endShiftSuccess(response);
                                                    }

                                                    @Override
                                                    public void onError(Throwable errorType) {
                                                        super.onError(errorType);
                                                    }
                                                });
                                    }
                                }
                            }catch (Exception e){
                                Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }
            }, 0, 1000 * 30);

        } else {
            Toast.makeText(mContext, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * On success, saves the shift id as text under shif_id (the key the end-shift call reads) and
     * asks the application to check pending deliveries. On failure, tears the shift down locally:
     * it cancels the polling, marks orders finished, stops location updates and the location
     * service, deletes the stored shift, clears the demo flags, reports the shift as off and
     * restarts the task at AccountActivity.
     */
    private void ShiftSuccess(ShiftResponse shiftResponse) {
        if (shiftResponse.isSuccessful()) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // Concatenating with an empty string turns the id into text; for example, 42 is stored
            // as "42".
            editor.putString("shif_id", "" + shiftResponse.shiftId);
            editor.apply();
            DeliveryApplication application = ((DeliveryApplication) getApplication());
            application.checkPendingDeliveries();
        } else {
            // Resetting the flag to 0 makes the shift checks in the timer and in
            // pendingItemsUpdate skip their shift work from now on.
            LoginSignupActivity.begin_shift_mode = 0;
            myTimer.cancel();
            mDataSource.getDriver().setfinishedorders();
            LocationUpdateEvent.setEnableDemoMode(false);
            LocationUpdateService.stopLocationUpdates(OrderActivity.this);
            try {
                Storage.getInstance().deleteSHIFT(getApplicationContext());
                Intent myIntent = new Intent(getApplicationContext(), FuseLocationUpdatesService.class);
                stopService(myIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginSignupActivity.flag_demomode = 0;
            LoginSignupActivity.flag_latlong = 0;
            final DeliveryApplication application = (DeliveryApplication) getApplication();
            application.updateShiftStatus(false);
            Intent intent = new Intent(OrderActivity.this, AccountActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity of the task, including this
            // one, before AccountActivity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }


    /**
     * Only a successful end-shift reply resets local state; a failed reply just shows the server's
     * text. The reset repeats the failure branch of ShiftSuccess and also empties shif_id, cancels
     * the app's notifications and calls FuseLocationUpdatesService.stop().
     */
    private void endShiftSuccess(StandardResponse endShiftResponse) {


        if (endShiftResponse.isSuccessful()) {
            try {
                LoginSignupActivity.begin_shift_mode = 0;
                if (myTimer != null) {
                    // Cancelling ends the 30-second polling, so no further shift checks are sent
                    // from this screen.
                    myTimer.cancel();
                }
                mDataSource.getDriver().setfinishedorders();
                LocationUpdateEvent.setEnableDemoMode(false);
                LocationUpdateService.stopLocationUpdates(OrderActivity.this);
                try {
                    Storage.getInstance().deleteSHIFT(getApplicationContext());
                    Intent myIntent = new Intent(getApplicationContext(), FuseLocationUpdatesService.class);
                    stopService(myIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoginSignupActivity.flag_demomode = 0;
                LoginSignupActivity.flag_latlong = 0;
                final DeliveryApplication application = (DeliveryApplication) getApplication();
                application.updateShiftStatus(false);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The stored shift id is emptied until ShiftSuccess saves a new one.
                editor.putString("shif_id", "");
                editor.apply();

                Toast.makeText(OrderActivity.this, endShiftResponse.response, Toast.LENGTH_SHORT).show();
                NotificationManager manager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                if (manager != null) {
                    // cancelAll removes only notifications posted by this app.
                    manager.cancelAll();
                }
                FuseLocationUpdatesService.stop();


                Intent intent = new Intent(this, AccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure during the reset is reported in a toast built from the exception's
                // cause message.
                Toast.makeText(OrderActivity.this, e.getCause().getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(OrderActivity.this, endShiftResponse.response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels and purges the timer so polling stops while the screen is not in front; purge drops
     * the cancelled tasks from the timer's queue.
     */
    @Override
    protected void onPause() {
        try {
            mDataSource.eventBus.unregister(this);
        } catch (Exception e) {
            startActivity(new Intent(this, OrderActivity.class));
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes the delivery from the static PendingDeliveryItemEvent.delivery rather than from the
     * event argument. With auto_accept_status set to "1", it goes straight to
     * showPendingItemDialog, which accepts the delivery. Otherwise it reads the first pending item
     * only when exactly one is pending and the shift flag is 1.
     */
    @Subscribe
    public void pendingItemsUpdate(PendingDeliveryItemEvent event) {
        Delivery delivery = PendingDeliveryItemEvent.delivery; // Get the item
        if (delivery != null) {
            if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                showPendingItemDialog(delivery);
            } else {
                List<Delivery> pendingItems = mDataSource.getDriver().getPendingItems();
                if (LoginSignupActivity.begin_shift_mode == 1) {

                    if (pendingItems.size() > 0) {
                        if (pendingItems.size() == 1) {
                            int index = 0;
                            String title = "", des = "";
                            Delivery mDelivery = mDataSource.getDriver().getPendingItems().get(index);
                            title = mDelivery.pickUp.name;
                            des = mDelivery.pickUp.address;
                            String title1 = mDelivery.dropOff.name;
                            String des1 = mDelivery.dropOff.address;
                            Long id = mDelivery.parentId;
                            Log.d(TAG, "initi: 835");

                        }
                    }
                }
            }
        }
    }

    /**
     * With auto_accept_status "1" and a network, sends acceptDelivery with the driver's carrier id
     * and routes a successful reply to handlePendingItem. With no network it shows the
     * check-internet toast instead. Without auto-accept it only reads the delivery's names and
     * addresses.
     */
    private void showPendingItemDialog(Delivery delivery) {

        // Kept in a field; the response observer reads the delivery's own id, as a newer call
        // before the response arrives overwrites the field.
        mPendingItemId = delivery.id;
        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {

            if (Function.isNetworkAvailable(this)) {
                try {
                    DeliveryApplication application = ((DeliveryApplication) getApplication());

                    ResponseObserver observer = new ResponseObserver<StandardResponse>(this) {
                        @Override
                        public void onNext(StandardResponse response) {
                            handlePendingItem(response, delivery.id, true);
                        }

                        @Override
                        public void onError(Throwable errorType) {
                            super.onError(errorType);
                        }
                    };
                    // Clears the shared popup flag before the accept request is sent.
                    LoginSignupActivity.flag_popup = 0;
                    final JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("carrierId", mDataSource.getDriver().id);
                        BodyDataOrder body = new BodyDataOrder();
                        // The driver id is held as text. Integer.parseInt throws
                        // NumberFormatException for a non-numeric id; the inner catch prints it,
                        // and no request is sent.
                        body.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                        application.getService().acceptDelivery(mPendingItemId, body)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }catch (Exception e){
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.plz_check_internet, Toast.LENGTH_SHORT).show();

            }
        } else {
            String title = "", des = "";

            title = delivery.pickUp.name;
            des = delivery.pickUp.address;
            String title1 = delivery.dropOff.name;
            String des1 = delivery.dropOff.address;
            Long id = delivery.parentId;

        }
    }


    /**
     * Only a successful reply removes the delivery from the driver's pending list and then reloads
     * the assigned list.
     */
    private void handlePendingItem(StandardResponse response, long deliveryId, boolean accepted) {
        if (response.isSuccessful()) {
            // Remove delivery from pending items
            mDataSource.getDriver().removePendingItem(deliveryId);

            refreshList();


        }
    }

    /**
     * Requests the driver's assigned deliveries and hands the reply to deliveryListSuccess. Errors
     * use ResponseObserver's default handling, and a synchronous failure shows a toast.
     */
    private void refreshList() {
        try {
            DeliveryApplication application = ((DeliveryApplication) getApplication());
            application.getService().assignedDeliveryList(mDataSource.getDriver().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<DeliveryResponse>(this) {
                        @Override
                        public void onNext(DeliveryResponse response) {
                            deliveryListSuccess(response);
                        }

                        @Override
                        public void onError(Throwable errorType) {
                            super.onError(errorType);
                        }
                    });
        }catch (Exception e){
            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the stored deliveries, then posts DeliveryListUpdateEvent, so anything reading the
     * data source on that event sees the new list. It then walks the stored list, and for each
     * delivery still PLACED it points the static mDelivery at it and calls
     * submitDeliveryStatusChangeRequest with STARTED. A failed reply shows the generic error
     * toast.
     */
    private void deliveryListSuccess(DeliveryResponse mDeliveryListResponse) {
        if (mDeliveryListResponse.isSuccessful()) {
            // update driver data
            mDataSource.getDriver().updateDeliveries(mDeliveryListResponse.deliveries);
            mDataSource.eventBus.post(new DeliveryListUpdateEvent());
            List<Delivery> mDeliveries = mDataSource.getDriver().getDeliveries();
            for (int i = 0; i < mDeliveries.size(); i++) {
                // Each delivery is fetched again by its id through the driver's getDelivery.
                Delivery d = mDataSource.getDriver().getDelivery(mDeliveries.get(i).id);
                if (d.status == Delivery.Status.PLACED) {
                    mDelivery = d;
                    submitDeliveryStatusChangeRequest(Delivery.Status.STARTED);
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with three rows: navigate to the
     * pickup (res), navigate to the customer (order), or cancel. A navigation tap checks the
     * MyPrefs flags in a fixed order, waze_status, yandex_status, then gis_status, and the first
     * one set to "1" picks the app. With none set, the intent goes to the package
     * com.google.android.apps.maps. Each navigation row dismisses the dialog after handling its
     * tap.
     */
    public void navigateDialog(Context mContext, Location res, Location order) {
        Dialog mDialog = new Dialog(mContext, R.style.anim_dialogue);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogue_navigation);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ConstraintLayout customer, restaurant, cancel;
        customer = mDialog.findViewById(R.id.cl_navigation_to_customer);
        restaurant = mDialog.findViewById(R.id.cl_navigate_to_pick_up);
        cancel = mDialog.findViewById(R.id.cl_cancel);
        restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once per tap from the pickup geo point; the same coordinates feed every
                // app branch.
                LatLng resLatLong = new LatLng(res.geoPoint.latitude, res.geoPoint.longitude);
                if (sharedpreferences.contains("waze_status") && sharedpreferences.getString("waze_status", "").equals("1")) {

                    try {
                        String url = "";
                        if (sharedpreferences.getString("address_status", "").equals("1")) {
                            url = "waze://?q=" + Uri.encode(res.address) + "&navigate=yes";
                        } else {

                            url = "waze://?q=" + resLatLong.latitude + "," + resLatLong.longitude + "&navigate=yes";
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }

                } else if (sharedpreferences.contains("yandex_status") && sharedpreferences.getString("yandex_status", "").equals("1")) {

                    Intent yandexIntent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
                    // This branch checks for a handler up front with queryIntentActivities instead
                    // of catching the exception. The destination goes in the lat_to and lon_to
                    // extras; without a handler, the store listing opens.
                    boolean isIntentSafe = getPackageManager().queryIntentActivities(yandexIntent, 0).size() > 0;
                    if (isIntentSafe) {
                        Log.d("yandex", "onClick: res_latitude :" + resLatLong.latitude);
                        Log.d("yandex", "onClick: res_longitude :" + resLatLong.longitude);
                        yandexIntent.putExtra("lat_to", resLatLong.latitude);
                        yandexIntent.putExtra("lon_to", resLatLong.longitude);
                        startActivity(yandexIntent);
                    } else {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                        startActivity(intent1);
                    }
                } else if (sharedpreferences.contains("gis_status") && sharedpreferences.getString("gis_status", "").equals("1")) {

                    // This URI takes longitude before latitude. Example: latitude 12.5 and
                    // longitude 3.25 give a route path ending in /to/3.25,12.5.
                    String url = String.format("dgis://2gis.ru/routeSearch/rsType/car/to/%s,%s", resLatLong.longitude, resLatLong.latitude);
                    Intent intentGis = new Intent(Intent.ACTION_VIEW);
                    intentGis.setData(Uri.parse(url));
                    boolean isIntentSafe = (getPackageManager().queryIntentActivities(intentGis, 0).size() > 0);
                    if (isIntentSafe) {
                        startActivity(intentGis);
                    } else {
                        intentGis = new Intent(Intent.ACTION_VIEW);
                        intentGis.setData(Uri.parse("market://details?id=ru.dublgis.dgismobile"));
                        startActivity(intentGis);
                    }
                } else {
                    try {
                        Intent intent = null;
                        Uri uri = null;
                        // setPackage restricts the intent to that maps package. If the package is
                        // missing, the exception leads to a toast rather than a store page.
                        if (sharedpreferences.getString("address_status", "").equals("1")) {
                            uri = Uri.parse("google.navigation:q=" + Uri.encode(res.address));
                        } else {
                            uri = Uri.parse("google.navigation:q=" + resLatLong.latitude + "," + resLatLong.longitude);
                        }
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(mContext, getString(R.string.there_are_no_map_application_install), Toast.LENGTH_SHORT).show();
                    }
                }
                mDialog.dismiss();
            }
        });
        // Follows the same branching as the pickup row, but uses the drop-off location passed as
        // order.
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng customerLatLong = new LatLng(order.geoPoint.latitude, order.geoPoint.longitude);
                if (sharedpreferences.contains("waze_status") && sharedpreferences.getString("waze_status", "").equals("1")) {

                    try {
                        String url = "";
                        if (sharedpreferences.getString("address_status", "").equals("1")) {
                            url = "waze://?q=" + Uri.encode(order.address) + "&navigate=yes";
                        } else {
                            url = "waze://?q=" + customerLatLong.latitude + "," + customerLatLong.longitude + "&navigate=yes";
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }

                } else if (sharedpreferences.contains("yandex_status") && sharedpreferences.getString("yandex_status", "").equals("1")) {

                    Intent yandexIntent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
                    boolean isIntentSafe = getPackageManager().queryIntentActivities(yandexIntent, 0).size() > 0;
                    if (isIntentSafe) {
                        yandexIntent.putExtra("lat_to", customerLatLong.latitude);
                        yandexIntent.putExtra("lon_to", customerLatLong.longitude);
                        startActivity(yandexIntent);
                    } else {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                        startActivity(intent1);
                    }
                } else if (sharedpreferences.contains("gis_status") && sharedpreferences.getString("gis_status", "").equals("1")) {

                    String url = String.format("dgis://2gis.ru/routeSearch/rsType/car/to/%s,%s", customerLatLong.longitude, customerLatLong.latitude);
                    Intent intentGis = new Intent(Intent.ACTION_VIEW);
                    intentGis.setData(Uri.parse(url));
                    boolean isIntentSafe = (getPackageManager().queryIntentActivities(intentGis, 0).size() > 0);
                    if (isIntentSafe) {
                        startActivity(intentGis);
                    } else {
                        intentGis = new Intent(Intent.ACTION_VIEW);
                        intentGis.setData(Uri.parse("market://details?id=ru.dublgis.dgismobile"));
                        startActivity(intentGis);
                    }
                } else {
                    try {
                        Intent intent = null;
                        Uri uri = null;
                        if (sharedpreferences.getString("address_status", "").equals("1")) {
                            uri = Uri.parse("google.navigation:q=" + Uri.encode(order.address));
                        } else {
                            uri = Uri.parse("google.navigation:q=" + customerLatLong.latitude + "," + customerLatLong.longitude);
                        }
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(mContext, getString(R.string.there_are_no_map_application_install), Toast.LENGTH_SHORT).show();
                    }
                }
                mDialog.dismiss();
            }
        });

        // Cancel only closes the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // With back presses and outside taps disabled, the three rows are the only way to close
        // the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void submitDeliveryStatusChangeRequest(Delivery.Status status) {

        switch (status) {
            case STARTED:
                break;
            case PICKED_UP:
                break;
            case DELIVERED:
                break;
            case CANCELED:
                break;
        }

    }
}
