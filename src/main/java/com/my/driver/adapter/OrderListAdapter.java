/*
 * Feeds a RecyclerView with delivery cards, one per Delivery, choosing among four card layouts by
 * the delivery's status and filling each card from the delivery and from the "MyPrefs" shared
 * preferences. getItemViewType and onCreateViewHolder pick the layout. onBindViewHolder then sets
 * names, addresses, dates, the cash marker and the status badge, and attaches click listeners.
 * Those listeners open OrderActivity for the tapped delivery, or build one of two bottom dialogs:
 * callDialog for dialing or texting, and navigateDialog for handing the pickup or drop-off point
 * to a navigation app chosen by preference flags. The list, the route numbers and the preferences
 * are shared by all of these and are read at bind or click time.
 */
package com.my.driver.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.my.driver.OrderActivity;
import com.my.driver.R;
import com.my.driver.data.Delivery;
import com.my.driver.data.Location;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.util.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Positions index both mItems and, when routing is on, number, so the two lists are expected to
 * line up entry for entry.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    /**
     * Starts activities, shows toasts and dialogs, and reads resources. The permission request and
     * the overridePendingTransition calls cast it to Activity, so those paths need an Activity
     * context.
     */
    private Context mContext;
    private List<Delivery> mItems = null;
    /**
     * Preference file read for currency_symbol, routing, address_status and the navigation-app
     * flags. Each read happens at bind or click time, so a changed setting shows on the next bind
     * or tap.
     */
    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    /**
     * Route number shown after the drop-off name, looked up by the same position as mItems; it is
     * read only when the routing preference is true.
     */
    private List<Integer> number;

    /**
     * The adapter holds the caller's lists themselves, so later changes to them are seen on the
     * next bind.
     */
    public OrderListAdapter(Context context, ArrayList<Delivery> deliveries, List<Integer> number) {
        this.mContext = context;
        this.mItems = deliveries;
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        this.number = number;
    }
    /**
     * Card kinds returned by getItemViewType, each mapped by onCreateViewHolder to its own layout.
     * RecyclerView only rebinds a holder with an item of the same kind, so a card is reused only
     * for a delivery whose status maps to the same kind.
     */
    private static final int VIEW_TYPE_PENDING = 0 ;
    private static final int VIEW_TYPE_START = 1 ;
    private static final int VIEW_TYPE_PICKUP = 2 ;
    private static final int VIEW_TYPE_ARRIVED = 3 ;

    /**
     * Inflates the layout for the kind returned by getItemViewType without attaching it, because
     * RecyclerView adds the row itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType)
    {
        View v;
        if(viewType == VIEW_TYPE_PENDING){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_delivery_pending, parent, false);

        }else if(viewType == VIEW_TYPE_START){
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_delivery_active, parent, false);

        }
        else if (viewType == VIEW_TYPE_PICKUP){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_delivery_pickedup,parent,false);
        }
        else{
            // VIEW_TYPE_ARRIVED and any other value reach this branch and get the arrived layout.
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_delivery_arrived, parent, false);
        }
        MyViewHolder holder = new MyViewHolder(v);
        // Stores the holder on the row view as its tag, so it can be fetched from the view with
        // getTag.
        v.setTag(holder);
        return holder;

    }

    /**
     * Fills every text and the badge of the card and wires its three click targets. Because
     * holders are recycled, the visibilities of the date labels, the cash marker and the ready row
     * are set in both directions.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binding reads the delivery from mItems at this position. The listeners attached below
        // capture the same position and look the item up again when tapped.
        final Delivery order = mItems.get(position);
        String currencySymbol = "";
        // A missing currency_symbol leaves the cash marker blank rather than showing a default
        // symbol.
        if (sharedpreferences.contains("currency_symbol")) {
            currencySymbol = sharedpreferences.getString("currency_symbol", "");
        }

        boolean routing = false;
        if (sharedpreferences.contains("routing")){
            routing = sharedpreferences.getBoolean("routing",false);
        }

        // With routing on, the route number is appended: name "Shop" with number.get(position)
        // equal to 3 gives "Shop (#3)".
        if(routing){
            holder.tvDeliveryName.setText(order.dropOff.name + " (#"+ number.get(position) + ")");
        }else{
            holder.tvDeliveryName.setText(order.dropOff.name);
        }


        holder.tvOrderNumber.setText(order.invoiceNumber);


            // Both strings join the single expectedDeliveryDate with a time, so times 10:00 and
            // 14:30 give "<date> 10:00" and "<date> 14:30". Each is passed to
            // Function.utcToLocalDate with yyyy-MM-dd HH:mm, the pattern these strings are built
            // in, as the third argument.
            try {
                String date_pickup = order.expectedDeliveryDate + " " +order.expectedPickUpTime;
                String date_dropoff = order.expectedDeliveryDate + " " + order.expectedDeliveryTime;



                // Each string is formatted three times: as day-and-month text, as 12-hour time,
                // and in the full yyyy-MM-dd HH:mm form that the day comparison below uses.
                String pickUpDate = Function.utcToLocalDate(date_pickup,"dd MMMM","yyyy-MM-dd HH:mm");
                String pickUpTime = Function.utcToLocalDate(date_pickup,"hh:mm a","yyyy-MM-dd HH:mm");

                String dropOffDate = Function.utcToLocalDate(date_dropoff,"dd MMMM","yyyy-MM-dd HH:mm");
                String dropOffTime = Function.utcToLocalDate(date_dropoff,"hh:mm a","yyyy-MM-dd HH:mm");

                String pickUpFullDate = Function.utcToLocalDate(date_pickup,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");
                String dropOffFullDate = Function.utcToLocalDate(date_dropoff,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");

                holder.tvPickUpDate.setText(pickUpDate);
                holder.tvPickUpTime.setText(pickUpTime);
                holder.tvDestinationDate.setText(dropOffDate);
                holder.tvDestinationTime.setText(dropOffTime);

                // Reformatting to dd/MM/yyyy and parsing back drops the time of day, so the
                // comparisons below are by calendar day only.
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date1 = myFormat.parse(Function.showDate(pickUpFullDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));
                Date date2 = myFormat.parse(Function.showDate(dropOffFullDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));
                String current_date = myFormat.format(System.currentTimeMillis());
                Date date3 = myFormat.parse(current_date);
                // If the drop-off day is today, both date labels are hidden and only times remain.
                // If the pickup day comes after the drop-off day, both labels show and the pickup
                // label is overwritten with the drop-off day, so both read the same date.
                // Otherwise each label shows its own date. Visibility is set in every branch
                // because a recycled holder may have hidden labels.
                if(date3.getTime() == date2.getTime()){
                    holder.tvPickUpDate.setVisibility(View.GONE);
                    holder.tvDestinationDate.setVisibility(View.GONE);
                }else if(date1.getTime() > date2.getTime()){
                    holder.tvPickUpDate.setVisibility(View.VISIBLE);
                    holder.tvDestinationDate.setVisibility(View.VISIBLE);
                    holder.tvPickUpDate.setText(dropOffDate);
                }else{
                    holder.tvPickUpDate.setVisibility(View.VISIBLE);
                    holder.tvDestinationDate.setVisibility(View.VISIBLE);
                }

            } catch (ParseException e) {
                // If parsing fails after the texts were set, the date labels' visibility stays as
                // the recycled view last had it.
                e.printStackTrace();
            }



        holder.tvPickUpName.setText(order.pickUp.name);
        holder.tvPickUpAddress.setText(order.pickUp.address);
        holder.tvPickUpAddress.getLineCount();
        holder.tvDeliveryAddress.setText(order.dropOff.address);
        // Only the payment method "cash", in any letter case, shows the marker, and its text is
        // the currency symbol alone.
        if(order.paymentmethod.equalsIgnoreCase("cash")){
            holder.tvOrderCash.setVisibility(View.VISIBLE);
            holder.tvOrderCash.setText(currencySymbol);
        }else{
            holder.tvOrderCash.setVisibility(View.GONE);
        }
        // Opens OrderActivity with the delivery's id under "delivery_id"; any failure to start it
        // is shown as a toast instead of being thrown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(mContext, OrderActivity.class).putExtra("delivery_id", mItems.get(position).id));
                }catch (Exception e){
                    Toast.makeText(mContext,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Without CALL_PHONE the tap only requests it, with request code 2, and opens no
                // dialog; the driver has to tap again once it is granted.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 2);

                } else {
                    try {
                        // A null phone on either side throws here and ends up as a toast, so the
                        // dialog opens only when both numbers are present.
                        String restaurantNumber = Objects.requireNonNull(mItems.get(position).pickUp.phone);
                        String customerNumber = Objects.requireNonNull(mItems.get(position).dropOff.phone);
                        callDialog(mContext,customerNumber,restaurantNumber);
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Hands both the pickup and the drop-off location to navigateDialog, where the driver
        // picks which one to route to.
        holder.llNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Location restaurantLocation = mItems.get(position).pickUp;
                Location customerLocation = mItems.get(position).dropOff;
                navigateDialog(mContext,customerLocation,restaurantLocation);

            }
        });

        long ordertime = mItems.get(position).ordertime;
        if(mItems.get(position).ordertime <= 0) {
            String dateg = mItems.get(position).placementTime.year + ":" + mItems.get(position).placementTime.month + ":" + mItems.get(position).placementTime.day + " " + mItems.get(position).placementTime.hour + ":" + mItems.get(position).placementTime.min + ":" + mItems.get(position).placementTime.sec;
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date output = null;

            try {

                output = format.parse(dateg);
                format.setTimeZone(TimeZone.getDefault());
                String dateg_local = format.format(output);

                Date start = format.parse(format.format(new Date()));
                Date end = format.parse(dateg_local);

                //milliseconds
                long different = start.getTime() - end.getTime();

                long totalMinutes = TimeUnit.MILLISECONDS.toSeconds(different) / 60;
                long elapsedMinutes = totalMinutes % 60;
                long totalHours = totalMinutes / 60;
                long elapsedHours = totalHours % 24;
                long timediff = (totalHours / 24 * 24 * 60) + (elapsedHours * 60) + elapsedMinutes;
                int sign = (timediff < 0 ? -1 : (timediff == 0 ? 0 : 1));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Badge text and colours follow the status. PLACED and STARTED share the started
        // background and text colour and differ only in wording. Any status other than the three
        // named ones is shown as on the way.
        if (mItems.get(position).status == Delivery.Status.PLACED) {
            holder.tvStatus.setText(mContext.getString(R.string.not_started));
            holder.tvStatus.setBackground(mContext.getDrawable(R.drawable.order_status_started_new));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.order_started_text));
        } else if (mItems.get(position).status == Delivery.Status.STARTED) {
            holder.tvStatus.setText(mContext.getString(R.string.started));
            holder.tvStatus.setBackground(mContext.getDrawable(R.drawable.order_status_started_new));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.order_started_text));
            // The ready row appears only for STARTED deliveries whose orderStatusAdmin, with
            // double quotes removed, equals Constant.READY_TO_PICKUP ignoring case. A value stored
            // as the constant wrapped in quotes still matches.
            if(mItems.get(position).orderStatusAdmin != null && !mItems.get(position).orderStatusAdmin.isEmpty()
                    && mItems.get(position).orderStatusAdmin.replace("\"", "").equalsIgnoreCase(Constant.READY_TO_PICKUP)) {
                holder.llReady.setVisibility(View.VISIBLE);
                holder.ivReady.setImageResource(R.drawable.ic_checkmark);
                holder.tvReady.setVisibility(View.VISIBLE);
            } else {
                // Hiding it again matters because a STARTED holder can be recycled for another
                // STARTED delivery that is not ready.
                holder.llReady.setVisibility(View.GONE);

            }

        } else if (mItems.get(position).status == Delivery.Status.PICKED_UP) {
            holder.tvStatus.setText(mContext.getString(R.string.picked_up));
            holder.tvStatus.setBackground(mContext.getDrawable(R.drawable.order_status_pick_up_new));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.order_pick_up_text));

        } else {
            holder.tvStatus.setText(mContext.getString(R.string.on_the_way));
            holder.tvStatus.setBackground(mContext.getDrawable(R.drawable.order_status_on_the_way_new));
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.order_on_the_way_text_new));
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from mItems, so any change to that list must be followed by a
        // notify call to keep the view in step.
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        long ordertime = mItems.get(position).ordertime;
        if(mItems.get(position).ordertime <= 0) {
            String dateg = mItems.get(position).placementTime.year + ":" + mItems.get(position).placementTime.month + ":" + mItems.get(position).placementTime.day + " " + mItems.get(position).placementTime.hour + ":" + mItems.get(position).placementTime.min + ":" + mItems.get(position).placementTime.sec;
            SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date output = null;

            try {

                output = format.parse(dateg);
                format.setTimeZone(TimeZone.getDefault());
                String dateg_local = format.format(output);

                Date start = format.parse(format.format(new Date()));
                Date end = format.parse(dateg_local);

                //milliseconds
                long different = start.getTime() - end.getTime();

                long totalMinutes = TimeUnit.MILLISECONDS.toSeconds(different) / 60;
                long elapsedMinutes = totalMinutes % 60;
                long totalHours = totalMinutes / 60;
                long elapsedHours = totalHours % 24;
                long timediff = (totalHours / 24 * 24 * 60) + (elapsedHours * 60) + elapsedMinutes;
                int sign = (timediff < 0 ? -1 : (timediff == 0 ? 0 : 1));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // STARTED, PLACED and PICKED_UP each get their own layout, and every other status uses the
        // arrived layout. This mapping must stay in line with the status branches in
        // onBindViewHolder, since the same holder fills every layout.
        if(mItems.get(position).status == Delivery.Status.STARTED){
            return VIEW_TYPE_START;
        }else if(mItems.get(position).status == Delivery.Status.PLACED){
            return VIEW_TYPE_PENDING;
        }else if(mItems.get(position).status == Delivery.Status.PICKED_UP){
            return VIEW_TYPE_PICKUP;
        }
        return VIEW_TYPE_ARRIVED;

    }

    /**
     * Shows a bottom dialog with rows to dial the customer, dial the pickup point, or text the
     * customer, and shows the numbers on those rows. The mContext parameter hides the field of the
     * same name.
     */
    @SuppressLint({"ResourceType", "SetTextI18n"})
    public void callDialog(Context mContext, String customerNumber, String restaurantNumber) {
        // Both dialogs share this window setup: no title, full width, content height, pinned to
        // the bottom, with a transparent window background so the layout's own shape shows.
        Dialog mDialog = new Dialog(mContext, R.style.anim_dialogue);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogue_call);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ConstraintLayout clCallCustomer = mDialog.findViewById(R.id.cl_call_customer);
        ConstraintLayout clCallPickup = mDialog.findViewById(R.id.cl_call_pickup);
        ConstraintLayout clTextCustomer = mDialog.findViewById(R.id.cl_text_customer);
        ConstraintLayout clCancel = mDialog.findViewById(R.id.cl_cancel);

        TextView tvCustomerNumber = mDialog.findViewById(R.id.tv_customer_number);
        TextView tvPickUpNumber = mDialog.findViewById(R.id.tv_pickup_number);
        TextView tvTextCustomerNumber = mDialog.findViewById(R.id.tv_text_customer_number);

        // The customer number appears on both the call row and the text row.
        tvCustomerNumber.setText(customerNumber);
        tvTextCustomerNumber.setText(customerNumber);
        tvPickUpNumber.setText(restaurantNumber);

        clCallPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL with a tel: URI opens the dialer prefilled with the number and
                // leaves placing the call to the user. The dialog closes once the dialer has been
                // started.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", restaurantNumber, null));
                mContext.startActivity(intent);
                mDialog.dismiss();
            }
        });

        clCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerNumber, null));
                mContext.startActivity(intent);
                mDialog.dismiss();
            }
        });
        clTextCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An smsto: URI with an empty sms_body opens a messaging app addressed to the
                // customer with no draft text. The zero transition switches without animation and
                // needs an Activity context.
                Uri smsToUri = Uri.parse("smsto:" + customerNumber);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                smsIntent.putExtra("sms_body", "");
                mContext.startActivity(smsIntent);
                ((Activity) mContext).overridePendingTransition(0, 0);
                mDialog.dismiss();
            }
        });
        clCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // With back and outside taps both unable to cancel, the dialog closes only through one of
        // its four rows.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Shows a bottom dialog for routing to the pickup or the drop-off point. Each row reads the
     * preferences on tap and tries, in this order, Waze when waze_status is "1", Yandex when
     * yandex_status is "1", 2GIS when gis_status is "1", and Google Maps otherwise. When several
     * flags are "1", the first one wins.
     */
    @SuppressLint("ResourceType")
    public void navigateDialog(Context mContext,Location customerLocation,Location restaurantLocation) {
        Dialog mDialog = new Dialog(mContext, R.style.anim_dialogue);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogue_navigation);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ConstraintLayout clNavigationCustomer = mDialog.findViewById(R.id.cl_navigation_to_customer);
        ConstraintLayout  clNavigatePickup = mDialog.findViewById(R.id.cl_navigate_to_pick_up);
        ConstraintLayout  clCancel = mDialog.findViewById(R.id.cl_cancel);
        clNavigatePickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target comes from geoPoint; only the Waze and Google Maps branches may send
                // the text address instead.
                LatLng restaurantLatLng = new LatLng(restaurantLocation.geoPoint.latitude, restaurantLocation.geoPoint.longitude);
                if (sharedpreferences.contains("waze_status")&& sharedpreferences.getString("waze_status","").equals("1")){
                    try {
                        String url;
                        // When "address_status" is "1", the text address is sent instead of
                        // coordinates, encoded so spaces or '&' in it cannot break the query.
                        if(sharedpreferences.getString("address_status","").equals("1")){
                            url = "waze://?q=" + Uri.encode(restaurantLocation.address) + "&navigate=yes";
                        }else {
                            // Coordinates go as latitude then longitude: 55.75 and 37.61 give
                            // q=55.75,37.61&navigate=yes.
                            url = "waze://?q=" + restaurantLatLng.latitude + "," + restaurantLatLng.longitude + "&navigate=yes";
                        }
                        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                    } catch ( ActivityNotFoundException ex  ) {
                        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.waze" ) );
                        mContext.startActivity(intent);
                    }
                }else if(sharedpreferences.contains("yandex_status")&&sharedpreferences.getString("yandex_status","").equals("1")){
                    // Installation is checked by asking the package manager for activities that
                    // match this action in the Yandex package; if there are none, the store page
                    // opens. The target goes in the lat_to and lon_to extras.
                    Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
                    boolean installed = mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                    if(installed) {
                        Log.d("yandex", "onClick: res_latitude :"+restaurantLatLng.latitude );
                        Log.d("yandex", "onClick: res_longitude :"+restaurantLatLng.longitude );
                        intent.putExtra("lat_to", restaurantLatLng.latitude);
                        intent.putExtra("lon_to", restaurantLatLng.longitude);
                        mContext.startActivity(intent);
                    }
                    else {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                        mContext.startActivity(intent1);
                    }
                }else if(sharedpreferences.contains("gis_status") && sharedpreferences.getString("gis_status","").equals("1")){
                    // The 2GIS route path takes longitude first: latitude 55.75 and longitude
                    // 37.61 give .../to/37.61,55.75.
                    String uri = String.format("dgis://2gis.ru/routeSearch/rsType/car/to/%s,%s", restaurantLatLng.longitude, restaurantLatLng.latitude);
                    Intent intent =new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    boolean installed = mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                    if(installed){
                        mContext.startActivity(intent);
                    }else {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=ru.dublgis.dgismobile"));
                        mContext.startActivity(intent2);
                    }

                }
                else {
                    try {
                        Uri gmmIntentUri;
                        if(sharedpreferences.getString("address_status","").equals("1")){
                            gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(restaurantLocation.address));
                        }else {
                            gmmIntentUri = Uri.parse("google.navigation:q=" + restaurantLatLng.latitude +","+restaurantLatLng.longitude);
                        }
                        Intent  mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Restricting the intent to the Google Maps package means a missing Maps
                        // app raises ActivityNotFoundException, which is shown as a toast, instead
                        // of the intent opening another map app.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mContext.startActivity(mapIntent);
                    } catch(ActivityNotFoundException e) {
                        Toast.makeText(mContext,mContext.getString(R.string.there_are_no_map_application_install),Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog closes after every branch, including the store fallbacks and the
                // toast case.
                mDialog.dismiss();
            }
        });

        // Uses the same app choice and fallbacks as the pickup row, but with the drop-off
        // location.
        clNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng customerLatLng = new LatLng(customerLocation.geoPoint.latitude, customerLocation.geoPoint.longitude);
                if (sharedpreferences.contains("waze_status")&& sharedpreferences.getString("waze_status","").equals("1")){
                    try {
                        String url;
                        if(sharedpreferences.getString("address_status","").equals("1")){
                            url = "waze://?q=" + Uri.encode(customerLocation.address) + "&navigate=yes";
                        }else {
                            url = "waze://?q=" + customerLatLng.latitude + "," + customerLatLng.longitude + "&navigate=yes";
                        }
                        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                    } catch ( ActivityNotFoundException ex  ) {
                        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.waze" ) );
                        mContext.startActivity(intent);
                    }
                }else if(sharedpreferences.contains("yandex_status")&&sharedpreferences.getString("yandex_status","").equals("1")){
                    Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexnavi");
                    boolean installed = mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                    if(installed) {
                        intent.putExtra("lat_to", customerLatLng.latitude);
                        intent.putExtra("lon_to", customerLatLng.longitude);
                        mContext.startActivity(intent);
                    }
                    else {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.yandex.yandexnavi"));
                        mContext.startActivity(intent1);
                    }
                }else if(sharedpreferences.contains("gis_status") && sharedpreferences.getString("gis_status","").equals("1")){
                    String uri = String.format("dgis://2gis.ru/routeSearch/rsType/car/to/%s,%s", customerLatLng .longitude, customerLatLng .latitude);
                    Intent intent =new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    boolean installed = mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                    if(installed){
                        mContext.startActivity(intent);
                    }else {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=ru.dublgis.dgismobile"));
                        mContext.startActivity(intent2);
                    }

                }
                else {
                    try {
                        Uri gmmIntentUri;
                        if(sharedpreferences.getString("address_status","").equals("1")){
                            gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(customerLocation.address));
                        }else {
                            gmmIntentUri = Uri.parse("google.navigation:q=" + customerLatLng.latitude +","+customerLatLng.longitude);
                        }
                        Intent  mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        mContext.startActivity(mapIntent);
                    } catch(ActivityNotFoundException e) {
                        Toast.makeText(mContext,mContext.getString(R.string.there_are_no_map_application_install),Toast.LENGTH_SHORT).show();
                    }
                }
                mDialog.dismiss();
            }
        });

        // Cancel only closes the dialog; it is the one way out other than the two route rows,
        // since back and outside taps are disabled below.
        clCancel.setOnClickListener(new View.OnClickListener() {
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
     * The id equals the position, so it changes whenever items move within the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fields without public are package-private rather than private because the binding class
     * assigns them directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_main)
        CardView clMain;
        @BindView(R.id.tv_order_number)
        public TextView tvOrderNumber;
        @BindView(R.id.tv_destination_time)
        public TextView tvDestinationTime;
        @BindView(R.id.tv_pick_up_name)
        public TextView tvPickUpName;
        @BindView(R.id.tv_pick_up_address)
        public TextView tvPickUpAddress;
        @BindView(R.id.tv_destination_name)
        public TextView tvDeliveryName;
        @BindView(R.id.tv_destination_address)
        public TextView tvDeliveryAddress;
        @BindView(R.id.ll_call)
        public LinearLayout llCall;
        @BindView(R.id.ll_navigation)
        public LinearLayout llNavigation;
        @BindView(R.id.tv_status)
        public TextView tvStatus;
        @BindView(R.id.iv_order_back)
        public ImageView ivOrderBack;
        @BindView(R.id.ll_update_status)
        LinearLayout llUpdateStatus;
        @BindView(R.id.iv_tick)
        ImageView ivTick;
        @BindView(R.id.tv_next_status)
        public TextView tvNextStatus;
        @BindView(R.id.tv_pick_up_time)
        public TextView tvPickUpTime;
        @BindView(R.id.tv_pick_up_date)
        public TextView tvPickUpDate;
        @BindView(R.id.tv_destination_date)
        public TextView tvDestinationDate;
        @BindView(R.id.tv_order)
        public TextView tvOrder;
        @BindView(R.id.tv_order_cash)
        public TextView tvOrderCash;
        @BindView(R.id.ll_ready)
        public LinearLayout llReady;
        @BindView(R.id.iv_ready)
        public ImageView ivReady;
        @BindView(R.id.tv_ready)
        public TextView tvReady;
        /**
         * ButterKnife.bind fills the annotated fields through the binding class, so a layout that
         * lacks any of the ids makes construction throw.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // These two views are hidden once, when the holder is created, and nothing in
            // onBindViewHolder shows them again.
            llUpdateStatus.setVisibility(View.GONE);
            ivOrderBack.setVisibility(View.GONE);
        }
    }
}
