/*
 * Shows a new-order offer in a custom layout with the pickup and destination names, addresses,
 * local times and dates, and lets the driver accept, reject or cancel it. Order details arrive
 * only through the many-argument constructor. onCreateDialog inflates the view, converts the UTC
 * times, sets up the three text buttons and shows the dialog itself before filling in the names.
 * Accept and reject report true or false to an AlertDialogFragment listener; cancel writes two
 * order preferences instead, and all three clear the app's notifications. Dismissal resets
 * LoginSignupActivity.flag_popup to 0.
 */
package com.my.driver.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.driver.LoginSignupActivity;
import com.my.driver.R;
import com.my.driver.util.Function;
import com.my.driver.util.FunctionsNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertDialogFragmentForNewOrderOnly extends DialogFragment {
    private String type;
    private String pickName;
    private String pickAddress;
    private String deliveryName;
    private String deliveryAddress;
    /**
     * A value above zero marks a re-drop and makes the re-drop icon visible.
     */
    private long parentId;
    private String expectedPickUpTime;
    private long deliveryId;

    private static final String STATE_TITLE_STRING = "title_string";
    private static final String STATE_MESSAGE_STRING = "message_string";
    private CharSequence mTitle;
    private CharSequence pickUpName;
    private AlertDialogFragment.OnActionClickListener mActionListener;
    TextView tvPickUpName, tvPickUpAddress, tvPickUpTime, tvPickUpDate, tvDestinationName, tvDestinationAddress,
            tvDestinationTime, tvDestinationDate, tvReject, tvAccept, tvCancel, tvTitle;
    ImageView ivReDrop, ivCurrency;
    private String expectedDeliveryTime;
    private String expectedDeliveryDate;



    /**
     * The framework uses this no-argument constructor when it recreates the fragment, which leaves
     * every order field null or zero.
     */
    public AlertDialogFragmentForNewOrderOnly() {
    }

    /**
     * Both expected times are paired with the same expectedDeliveryDate; the date is parsed as
     * "yyyy-MM-dd" and the times as "HH:mm", all in UTC.
     */
    public AlertDialogFragmentForNewOrderOnly(String type, String pickUpName,
                                              String pickUpAddress, String name, String deliveryAddress,
                                              long parentId, String expectedDeliveryDate,
                                              String expectedDeliveryTime,
                                              String expectedPickUpTime, long deliveryId) {
        this.type = type;
        this.pickName = pickUpName;
        this.pickAddress = pickUpAddress;
        this.deliveryName = name;
        this.deliveryAddress = deliveryAddress;
        this.parentId = parentId;
        this.expectedDeliveryDate = expectedDeliveryDate;
        this.expectedDeliveryTime = expectedDeliveryTime;
        this.expectedPickUpTime = expectedPickUpTime;
        this.deliveryId = deliveryId;
    }

    public AlertDialogFragmentForNewOrderOnly setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }


    public AlertDialogFragmentForNewOrderOnly setOnActionClickListener(AlertDialogFragment.OnActionClickListener listener) {
        mActionListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

         // Only the title and pickUpName come back from the bundle; the order fields set by the
         // constructor are not saved.
         if (savedInstanceState != null) {
            mTitle = savedInstanceState.getCharSequence(STATE_TITLE_STRING);
            pickUpName = savedInstanceState.getCharSequence(STATE_MESSAGE_STRING);
        }
        // Inflated with a null parent because the AlertDialog hosts the view once setView attaches
        // it.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_new_order_accept_reject, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        ivCurrency = v.findViewById(R.id.iv_currency);
        ivReDrop = v.findViewById(R.id.iv_re_drop);
        tvPickUpName = v.findViewById(R.id.tv_pick_up_name);
        tvPickUpAddress = v.findViewById(R.id.tv_pick_up_address);
        tvPickUpTime = v.findViewById(R.id.tv_pick_up_time);
        tvPickUpDate = v.findViewById(R.id.tv_pick_up_date);
        tvDestinationName = v.findViewById(R.id.tv_destination_name);
        tvDestinationAddress = v.findViewById(R.id.tv_destination_address);
        tvDestinationTime = v.findViewById(R.id.tv_destination_time);
        tvDestinationDate = v.findViewById(R.id.tv_destination_date);
        tvReject = v.findViewById(R.id.tv_reject);
        tvAccept = v.findViewById(R.id.tv_accept);
        tvCancel = v.findViewById(R.id.tv_cancel);
        tvTitle = v.findViewById(R.id.tv_title);
        Log.d("newDialog", "onCreateDialog: " + pickName);
        // Lets long addresses scroll inside their text views instead of being cut off.
        tvDestinationAddress.setMovementMethod(new ScrollingMovementMethod());
        tvPickUpAddress.setMovementMethod(new ScrollingMovementMethod());
        try {
            // Joins date and time into "yyyy-MM-dd HH:mm", the pattern that every utcToLocalDate
            // call below parses.
            String expectedPickupTimeString = expectedDeliveryDate + " "+expectedPickUpTime;
            String expectedDestinationTimeString = expectedDeliveryDate + " "+expectedDeliveryTime;

            // "dd MMMM" gives the day and full month name in the device language, and "hh:mm a" a
            // 12-hour time with an AM/PM marker.
            String localExpectedDatePickUp = Function.utcToLocalDate(expectedPickupTimeString, "dd MMMM", "yyyy-MM-dd HH:mm");
            String localExpectedTimePickUp = Function.utcToLocalDate(expectedPickupTimeString, "hh:mm a", "yyyy-MM-dd HH:mm");
            String localExpectedDateDestination = Function.utcToLocalDate(expectedDestinationTimeString, "dd MMMM", "yyyy-MM-dd HH:mm");
            String localExpectedTimeDestination = Function.utcToLocalDate(expectedDestinationTimeString, "hh:mm a", "yyyy-MM-dd HH:mm");
            // The same pattern goes in and out, so these calls only shift the UTC timestamp into
            // local time for the day comparison below.
            String newExpectedPickUpDate = Function.utcToLocalDate(expectedPickupTimeString, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
            String newExpectedDestinationDate = Function.utcToLocalDate(expectedDestinationTimeString, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
            tvPickUpDate.setText(localExpectedDatePickUp);
            tvPickUpTime.setText(localExpectedTimePickUp);
            tvDestinationDate.setText(localExpectedDateDestination);
            tvDestinationTime.setText(localExpectedTimeDestination);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Passing through "dd/MM/yyyy" drops the time of day, leaving local midnight of that
            // day for the comparison.
            Date datePickup = dayFormat.parse(Function.showDate(newExpectedPickUpDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));
            Date dateDestination = dayFormat.parse(Function.showDate(newExpectedDestinationDate,"dd/MM/yyyy","yyyy-MM-dd HH:mm"));
            // Today's date, cut down to the day the same way.
            Date dateCurrent = dayFormat.parse(dayFormat.format(System.currentTimeMillis()));
            // When delivery falls on today the dates add nothing, so both date labels are hidden.
            if (dateCurrent.getTime() == dateDestination.getTime()){
                tvPickUpDate.setVisibility(View.GONE);
                tvDestinationDate.setVisibility(View.GONE);
            }else if (datePickup.getTime()> dateDestination.getTime()){
                tvPickUpDate.setVisibility(View.VISIBLE);
                tvDestinationDate.setVisibility(View.VISIBLE);
                tvPickUpDate.setText(localExpectedDateDestination);
            }else{
                tvPickUpDate.setVisibility(View.VISIBLE);
                tvDestinationDate.setVisibility(View.VISIBLE);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stores the delivery id as text under "orderId" through FunctionsNew before any button is
        // pressed.
        FunctionsNew.setPrefData("orderId", String.valueOf(deliveryId), getActivity());
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject dismisses before reporting false, while accept below reports true before
                // dismissing.
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onActionClick(false);
                }

                // cancelAll removes every notification this app has posted, not only the one for
                // this order.
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancelAll();
            }
        });

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onActionClick(true);
                }
                dismiss();
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancelAll();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports nothing to the listener; it only sets these two flags to true in
                // the "orderPreference" file.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("orderPreference", Context.MODE_PRIVATE).edit();
                editor.putBoolean("orderValue", true);
                editor.putBoolean("waitingOrderValue", true);
                editor.apply();
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                    notificationManager.cancelAll();
            }
        });


        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the driver has to use one of the three
        // text buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (parentId > 0) {
            ivReDrop.setVisibility(View.VISIBLE);
        } else {
            ivReDrop.setVisibility(View.GONE);
        }

        // The text is filled in after show; the views were already looked up above, so this still
        // updates the visible dialog.
        tvPickUpName.setText("" + pickName);
        tvPickUpAddress.setText("" + pickAddress);
        tvDestinationName.setText("" + deliveryName);
        tvDestinationAddress.setText("" + deliveryAddress);

        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.order_arrive_bg));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(Color.RED);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE_STRING, mTitle);
        outState.putCharSequence(STATE_MESSAGE_STRING, pickUpName);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including those that the three text buttons trigger.
        LoginSignupActivity.flag_popup = 0;
    }
}
