/*
 * Base RxJava observer for API calls that handles lost authorisation in one place. Subclasses
 * supply onNext. An error whose message is exactly 403 Forbidden or 401 Unauthorized logs the
 * account out and restarts at the login screen. Any other error, and completion, does nothing.
 */
package com.my.driver.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.my.driver.DeliveryApplication;
import com.my.driver.LoginActivity;
import com.my.driver.LoginSignupActivity;

import rx.Observer;

public abstract class ResponseObserver<T> implements Observer<T> {
    final Context mContext;
    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;

    public ResponseObserver(Context context) {
        mContext = context;
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if ("403 Forbidden".equals(e.getMessage()) || "401 Unauthorized".equals(e.getMessage())) {


            // Before logging out, it writes pic = 2 to MyPrefs and clears the static profile image
            // on LoginSignupActivity.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("pic","2");
            editor.apply();
            LoginSignupActivity.pro_img=null;


           ((DeliveryApplication)mContext.getApplicationContext()).logOutAccount();
            Intent intent = new Intent(mContext, LoginActivity.class);
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the
            // existing back stack so Back cannot return to signed-in screens.
            mContext.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
