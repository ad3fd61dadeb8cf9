/*
 * Handles the broadcasts around LocationService: dismissing the new-order notification clears the
 * service's pending ids, each screen-off toggles a shared wake lock, and boot or any other
 * broadcast starts the service when it is not running and Storage holds a non-empty shift value. A
 * null action is compared as an empty string.
 */
package com.my.driver.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

public class LocationStopReceiver extends BroadcastReceiver {

    private static final String TAG_BOOT_BROADCAST_RECEIVER = "BOOT_BROADCAST_RECEIVER";
    /** The screen-off lock, kept across broadcasts; LocationService releases it at destroy. */
    static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(LocationStopReceiver.class.getSimpleName(), "Service Stops! Oops!!!!");
        String receivedAction = intent.getAction();
        if (receivedAction == null) {
            receivedAction = "";
        }
        Log.d(TAG_BOOT_BROADCAST_RECEIVER, receivedAction);

        Bundle b = intent.getExtras();
        Integer notificationId = null;

        if (b != null) {
            // getInt gives 0 when the key is absent, so any intent with extras yields a non-null
            // id; only 1956, from the new-order delete intent, takes the first branch.
            notificationId = b.getInt("NotificationID");
        }

        if (notificationId != null && (notificationId == LocationService.NEW_ORDER_NOTIFICATION_ID)) {
            LocationService.mPendingOrder.clear();
        } else if (receivedAction.contains(Intent.ACTION_SCREEN_OFF)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Created once; ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, and
            // ON_AFTER_RELEASE keeps it lit a little longer after release.
            if (wakeLock == null) wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "MyApp::MyWakelockTag");
            Log.e("LOCK", "invoked");
            try {
                // One lock serves every broadcast: a screen-off takes it and the next one lets it go.
                if (!wakeLock.isHeld()) {
                    // acquire without a timeout holds the lock until the next screen-off or
                    // LocationService's destroy releases it.
                    wakeLock.acquire();
                } else {
                    wakeLock.release();
                }

            } catch (Exception e) {
                Log.d("checkException", "exception");
            }

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(receivedAction)) {
            // boot

            if(!LocationService.isRunning && !Storage.getInstance().getSHIFT(context).equals("")) {
                Log.d(TAG_BOOT_BROADCAST_RECEIVER, "service run kore na tai ami run korlam");
                // Runs only with a stored shift, so a reboot resumes tracking for an unfinished
                // shift and does nothing after one was ended.
                startServiceDirectly(context);
            }
        } else {

            // Restart the service if a shift is active but the service is not running
            if (!LocationService.isRunning  && !Storage.getInstance().getSHIFT(context).equals("")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // startForegroundService obliges the service to call startForeground soon,
                    // which LocationService does in onCreate.
                    context.startForegroundService(new Intent(context, LocationService.class));
                } else {
                    context.startService(new Intent(context, LocationService.class));
                }
            }

        }

    }

    private void startServiceDirectly(Context context) {

        Log.d(TAG_BOOT_BROADCAST_RECEIVER, "BootDeviceReceiver onReceive start service directly.");
        // Start the location service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LocationService.class));
        } else {
            context.startService(new Intent(context, LocationService.class));
        }


    }
}
