/*
 * Reacts to three kinds of broadcast. An intent whose extras carry messageId clears the matching
 * flag on FuseLocationUpdatesService and removes the message notification. A screen-off action
 * toggles a screen wake lock while battery saver is on. Boot completion restarts
 * FuseLocationUpdatesService when a shift is still stored. The checks run in that order and do not
 * depend on each other, so one intent can trigger more than one branch. The static wakeLock and
 * the service's static notification flags are the state shared with FuseLocationUpdatesService.
 */
package com.my.driver.delivery.fuselocation;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.my.driver.delivery.Storage;

@SuppressWarnings("ALL")
public class LocationServiceCheckReceiver extends BroadcastReceiver {

    private static final String TAG_BOOT_BROADCAST_RECEIVER = "BOOT_BROADCAST_RECEIVER";
    /** Kept across calls; FuseLocationUpdatesService releases it when it unregisters this receiver. */
    static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action becomes the empty string, so the contains and equals checks below cannot
        // throw.
        String action = intent.getAction() != null ? intent.getAction() : "";
        Log.d(TAG_BOOT_BROADCAST_RECEIVER, action);
        Bundle extras = intent.getExtras();
        Integer messageId = null;
        // getInt returns 0 when the key is missing, so messageId is non-null whenever extras exist; 0
        // matches neither id.
        if (extras != null)
            messageId = extras.getInt("messageId");

        if (messageId != null) {
            if (messageId == Constant.INTERNET_OFF_NOTIFICATION_ID) {
                FuseLocationUpdatesService.internetOFFNotification = false;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // This cancels the shared message notification id for both message kinds, not
                // messageId itself.
                notificationManager.cancel(Constant.NEW_MESSAGE_NOTIFICATION_ID);
            } else if (messageId == Constant.SCREEN_OFF_NOTIFICATION_ID) {
                FuseLocationUpdatesService.screenOFFNotification = false;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Constant.NEW_MESSAGE_NOTIFICATION_ID);
            }
        }

        // The action is matched with contains, so any action whose text includes the screen-off
        // action also triggers this.
        if (action.contains("android.intent.action.SCREEN_OFF")) {
            makeScreenOn(context);
        }

        // getSHIFT returns the empty string when no shift is stored, so the service restarts only
        // if a shift was open before the reboot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) && !Storage.getInstance().getSHIFT(context).equals("")) {
            // From Android O, a service started from the background must be started as a
            // foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(new Intent(context, FuseLocationUpdatesService.class));
            else
                context.startService(new Intent(context, FuseLocationUpdatesService.class));
            makeScreenOn(context);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void makeScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // One WakeLock serves every call, so the call after an acquire finds it held and releases it.
        if (wakeLock == null) wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "MyApp::MyWakelockTag");

        // This stays false below Lollipop, where isPowerSaveMode is not available, so the wake
        // lock is never acquired or released there.
        Boolean isPowerSaveMode = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            isPowerSaveMode = powerManager.isPowerSaveMode();


        if (isPowerSaveMode) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                // The warning is sent only while the flag is true. A broadcast carrying
                // SCREEN_OFF_NOTIFICATION_ID clears the flag, and after that this warning is no
                // longer sent.
                if (FuseLocationUpdatesService.screenOFFNotification)
                    FuseLocationUpdatesService.sendForegroundNewMessageNotification(context, Constant.SCREEN_OFF_NOTIFICATION_ID, "Screen ON?", "You can not turn off the screen when your battery saver is ON. Please turn OFF the battery saver first", 3, true);
            } else {
                // A second screen-off while the lock is held releases it, and ON_AFTER_RELEASE
                // keeps the screen lit briefly after that.
                wakeLock.release();
            }
        }
    }
}
