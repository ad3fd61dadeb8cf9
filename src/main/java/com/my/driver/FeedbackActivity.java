/*
 * Shows a tip prompt once a delivery is done. onCreate looks up the delivery by id from the shared
 * driver data, then posts a task that opens a modal dialog one second later. Adding a tip sends it
 * to the server and adds tip, fixed fee and the stored running total into the "total_amount"
 * preference; either button then restarts the delivery list as a fresh task. An Otto handler, when
 * auto-accept is on, accepts a pending delivery for the driver, and on a response it clears
 * notifications and stops the location service. The static delivery and preferences fields are set
 * in onCreate and read later by the dialog's click listener.
 */
package com.my.driver;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.my.driver.data.DataSource;
import com.my.driver.data.Delivery;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.delivery.fuselocation.FuseLocationUpdatesService;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.model.BodyDataOrder;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.my.driver.util.Function;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Log tag used by handlePendingItem.
     */
    private static final String TAG = "orders";

    public static final String EXTRA_DELIVERY_ID = "delivery_id";

    /**
     * Static, so every instance shares it. Each onCreate reassigns it, and the Otto handler and
     * the tip listener read it.
     */
    public static SharedPreferences sharedpreferences;
    Context mContext=this;
    private DataSource mDataSource;
    /**
     * Static and set in onCreate. The tip listener reads its id and tipAmount. It is null when the
     * id is not found among the driver's deliveries.
     */
    public static Delivery mDelivery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataSource = DataSource.getInstance();
        // MyPREFERENCES is an instance field with an initializer, so it is already set when
        // onCreate runs, even though it is declared further down.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        final Intent intent = getIntent();
        setContentView(R.layout.activity_feedback);
        final long deliveryId;
        // A restored instance reads the id that onSaveInstanceState put in the saved bundle.
        if (savedInstanceState != null) {
            deliveryId = savedInstanceState.getLong(EXTRA_DELIVERY_ID, 0);

        } else {
            // A missing extra gives id 0, which is then looked up like any other id.
            deliveryId = intent.getLongExtra(EXTRA_DELIVERY_ID, 0);

        }
        mDelivery = mDataSource.getDriver().getDelivery(deliveryId);

        // finish() does not leave onCreate, so the delayed task below is still posted. When it
        // runs, isFinishing() is true and it takes its else branch.
        if(mDelivery == null ){
            DeliveryListActivity.startFresh(this);
            this.finish();
        }
        LoginSignupActivity.begin_shift_mode = 1;
        // The Handler is created on the main thread, so the task runs on the UI thread after 1000
        // ms, which the dialog needs.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The dialog is shown only while the activity is neither finishing nor being
                    // recreated for a configuration change. Otherwise the list is opened from the
                    // application context and this activity closes.
                    if (!isFinishing() && !isChangingConfigurations() && getApplicationContext() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        // addTipDialog is called inside this try, so a failure while building the
                        // dialog, such as a bad colour string or an unexpected background type,
                        // ends up as the toast below.
                        addTipDialog(mContext);
                    } else {
                        DeliveryListActivity.startFresh(getApplicationContext());
                        FeedbackActivity.this.finish();
                        return;
                    }

                } catch (Exception e) {
                    Toast.makeText(FeedbackActivity.this.mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            }

        }, 1000);


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id from the launching intent, not from mDelivery, so a restored instance looks
        // up the same id again, or 0 if the intent had none.
        outState.putLong(EXTRA_DELIVERY_ID, getIntent().getLongExtra(EXTRA_DELIVERY_ID, 0));
    }

    /**
     * Name of the private preferences file that holds auto_accept_status, fixed_delivery_fee and
     * total_amount.
     */
    public final String MyPREFERENCES = "MyPrefs";

    /**
     * Reads the delivery from the static field on the event class, not from the event parameter.
     * It goes on only when the stored auto_accept_status string is exactly "1".
     */
    @Subscribe
    public void pendingItemsUpdate(final PendingDeliveryItemEvent event) {
        if(PendingDeliveryItemEvent.delivery != null) {
            if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {
                showPendingItemDialog(PendingDeliveryItemEvent.delivery);
            }
        }
    }

    /**
     * Despite its name, this shows no dialog. It checks the auto-accept setting and the network
     * again, then asks the server to accept the delivery for the current driver.
     */
    private void showPendingItemDialog(Delivery delivery) {
        final long mPendingItemId = delivery.id;
        if (sharedpreferences.contains("auto_accept_status") && sharedpreferences.getString("auto_accept_status", "").equals("1")) {

            if (Function.isNetworkAvailable(this)) {
                try {
                    DeliveryApplication app = (DeliveryApplication) getApplication();

                    // A response is passed to handlePendingItem with isSuccess true. Errors go to
                    // ResponseObserver's own handling.
                    final ResponseObserver startObserver = new ResponseObserver<StandardResponse>(this) {

                        @Override
                        public void onNext(StandardResponse standardResponse) {
                            handlePendingItem(standardResponse, mPendingItemId, true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    };


                    LoginSignupActivity.flag_popup = 0;
                    final JSONObject params = new JSONObject();

                    try {
                        params.put("carrierId", mDataSource.getDriver().id);

                        BodyDataOrder patchOrderData = new BodyDataOrder();
                        // The driver id is parsed as an int. A non-numeric id throws here, the
                        // catch below only prints the trace, and no request is sent.
                        patchOrderData.setCarrierId(Integer.parseInt(mDataSource.getDriver().id));
                        // observeOn moves the callbacks to the main thread, where
                        // handlePendingItem touches system services.
                        app.getService().acceptDelivery(mPendingItemId, patchOrderData).observeOn(AndroidSchedulers.mainThread()).subscribe(startObserver);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                catch (Exception e)
                {
                    Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(FeedbackActivity.this, getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Only the id is used, and only for the log. The method cancels every notification this app
     * has posted and stops the location updates service.
     */
    private void handlePendingItem(StandardResponse standardResponse, long mPendingItemId, boolean isSuccess) {
        Log.d(TAG, "handlePendingItem: " + mPendingItemId);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null)
            notificationManager.cancelAll();


        FuseLocationUpdatesService.stop();
    }



    /**
     * The parameter shadows the field. The click listener casts it to Activity to reach the
     * application, so the caller must pass an activity context, as onCreate does.
     */
    public void addTipDialog(final Context mContext) {
        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_add_tip);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.CENTER);

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        final Button btn_add = mDialog.findViewById(R.id.btn_add);
        final Button btn_cancel = mDialog.findViewById(R.id.btn_cancel);

        final EditText et_tip = mDialog.findViewById(R.id.et_tip);

        // The cast needs the field's background to be a GradientDrawable. A 5 px black stroke is
        // then drawn on it.
        GradientDrawable mDrawable = (GradientDrawable) et_tip.getBackground();
        mDrawable.setStroke(5, Color.BLACK);
        Drawable addButtonBackground = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.bg_button_main_dummy));
        // Color.parseColor throws IllegalArgumentException if PRIMARY_COLOR_VALUE is not a colour
        // string such as "#RRGGBB".
        DrawableCompat.setTint(addButtonBackground, Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        btn_add.setBackground(addButtonBackground);



        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows the "insert tip amount" toast and keeps the dialog open.
                if (!et_tip.getText().toString().equals("") && et_tip.getText().toString() != null) {
                    if (Function.isNetworkAvailable(mContext)) {
                        try {
                            DeliveryApplication app = (DeliveryApplication) ((Activity) mContext).getApplication();
                            // The raw text is sent as the tip. The empty onNext means the total
                            // below is updated right after subscribing, without waiting for the
                            // server.
                            app.getService().addTip(mDelivery.id, et_tip.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<StandardResponse>(mContext) {
                                @Override
                                public void onNext(StandardResponse standardResponse)  {

                                }

                                @Override
                                public void onError(Throwable e) {

                                    super.onError(e);
                                }
                            });
                        }
                        catch (Exception e)
                        {

                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The fee stays 0 when fixed_delivery_fee is absent.
                        float delivery_fee=0;
                        if(sharedpreferences.contains("fixed_delivery_fee"))
                        {
                            delivery_fee = Float.parseFloat(sharedpreferences.getString("fixed_delivery_fee", ""));
                        }
                        try
                        {
                            // Example: tipAmount 2.0, fee "3.5" and entry "5" give 10.5; with a
                            // stored total of "20.00" it becomes 30.5, saved as "30.50". A
                            // non-numeric entry throws here, so the toast shows and nothing is
                            // saved, although the tip request above was already sent.
                            float total_amount=mDelivery.tipAmount+delivery_fee+Float.parseFloat(et_tip.getText().toString());
                            if(sharedpreferences.contains("total_amount"))
                            {
                                total_amount=total_amount+Float.parseFloat(sharedpreferences.getString("total_amount", ""));
                            }

                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            // Formatted with a point, whatever the device locale, so the next
                            // Float.parseFloat of this value reads it back.
                            editor.putString("total_amount", ""+String.format(Locale.US, "%.02f",total_amount));
                            editor.apply();

                            mDialog.dismiss();
                            // NEW_TASK with CLEAR_TASK empties the task, this activity included,
                            // so the delivery list becomes the only screen.
                            mContext.startActivity(new Intent(mContext,DeliveryListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        }
                        catch (Exception e)
                        {
                            Toast.makeText(mContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, FeedbackActivity.this.getString(R.string.plz_check_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(mContext, FeedbackActivity.this.getString(R.string.plz_insert_tip_amount), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Cancel makes no server call and leaves the total unchanged. It just returns to a
                // fresh delivery list.
                FeedbackActivity.this.startActivity(new Intent (mContext,DeliveryListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            }
        });
        // With back and outside taps blocked, the two buttons are the only way out of the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

}
