/*
 * Static helpers for network checks, boolean preferences, a sliding message banner and date
 * reformatting between time zones; the only shared state is the messageHidden flag, read and
 * written by the banner's animation callbacks.
 */
package com.my.driver.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Function {
    /**
     * True while the banner is hidden or sliding in; false only from the end of the slide-in to
     * the end of a slide-out.
     */
    static boolean messageHidden = true;

    /* checking internet connection availability */

    public static boolean isNetworkAvailable(Context mContext) {
        // Stays false when the context is null or when no active network reports that it is
        // connected.
        boolean result = false;
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                result = true;
        }
        return result;
    }

    /**
     * SharedPreferences methods
     **/

    public static void setBooleanPref(String pref, boolean value,
                                      Context mContext) {

        // Uses the same string both as the preferences file name and as the key inside it.
        SharedPreferences prefs = mContext.getSharedPreferences(pref,
                Activity.MODE_PRIVATE);/* pref is Key */
        SharedPreferences.Editor edt = prefs.edit();
        edt.putBoolean(pref, value);/* pref id Key, value is for value */
        // commit writes synchronously, so the value is stored by the time this returns.
        edt.commit();

    }

    public static boolean getBooleanpref(String pref, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(pref,
                Activity.MODE_PRIVATE);/* pref is Key */
        // Reads the same file-and-key pair; a key that was never set reads as true.
        return prefs.getBoolean(pref, true);/* pref is Key */
    }

    /**
     * Shows the message for 300 ms, holds it 2000 ms, then calls itself to slide it out unless it
     * was hidden meanwhile; a call while shown hides instead.
     */
    public static void showHideMessage(final String msg, final View llCustomToast, final TextView tvMsg) {
        // Not hidden means the banner is shown, so this call slides it down by its own height
        // while fading it out.
        if(!messageHidden){
            llCustomToast.animate().translationY(llCustomToast.getHeight()).alpha(0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    llCustomToast.setVisibility(View.GONE);
                    messageHidden=true;

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }else {
            tvMsg.setText(msg);
            llCustomToast.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    llCustomToast.setVisibility(View.VISIBLE);
                    // Keeps the flag true during the slide-in, so a second call within these 300
                    // ms takes the show branch again.
                    messageHidden=true;

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    messageHidden=false;
                    // Posts on the calling thread's Looper; the recheck skips the hide if the
                    // banner was already hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!messageHidden) showHideMessage(msg, llCustomToast, tvMsg);
                        }
                    }, 2000);


                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

    }

    public static String localToUtcDate(String dateFromJSON, String expectedFormat,String oldFormat) {
        Date date;
        String outPut = null;
        // The source pattern uses the device's default zone and locale, so the input is read as
        // local time.
        SimpleDateFormat sourceFormat = new SimpleDateFormat(oldFormat);
        try {
            date = sourceFormat.parse(dateFromJSON);
            SimpleDateFormat destFormat = new SimpleDateFormat(expectedFormat);
            // Example: on a device at UTC+2, "14:00" under "HH:mm" comes out as "12:00".
            destFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            outPut = destFormat.format(date);
        } catch (Exception e) {
            // On a parse failure the error is printed and null is returned.
            e.printStackTrace();
        }
        return outPut;
    }

    public static String utcToLocalDate(String dateFromJSON, String expectedFormat, String oldFormat) {
        Date date;
        String outPut = null;
        SimpleDateFormat sourceFormat = new SimpleDateFormat(oldFormat);

        try {
            // The reverse of localToUtcDate: "12:00" read as UTC prints as "14:00" on a UTC+2
            // device.
            sourceFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = sourceFormat.parse(dateFromJSON);
            SimpleDateFormat destFormat = new SimpleDateFormat(expectedFormat);
            destFormat.setTimeZone(TimeZone.getDefault());
            outPut = destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPut;
    }
    public static String showDate(String dateFromJSON, String expectedFormat, String oldFormat) {
        Date date;
        String outPut = null;
        // Only the pattern changes; both sides use the default zone, so no hours shift.
        SimpleDateFormat sourceFormat = new SimpleDateFormat(oldFormat);
        try {
            date = sourceFormat.parse(dateFromJSON);
            SimpleDateFormat destFormat = new SimpleDateFormat(expectedFormat);
            outPut = destFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPut;
    }

}
