/*
 * A Service that returns no binder; its static helpers broadcast an order counter under one action
 * name, with a "type" extra that tells pending counts from current ones.
 */
package com.my.driver.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;


public class CounterBroadCastReceiver extends Service {

    /**
     * Built from the class name plus a suffix, so receivers must register for this exact string.
     */
    public static final String ACTION_LOCATION_BROADCAST = CounterBroadCastReceiver.class.getName() + "LocationBroadcast";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {

        super.onCreate();


    }

    public static void sendBroadcastMessage(Context mContext, int pendingListCounter) {
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra("pending", pendingListCounter);
        intent.putExtra("type", "pending");
        ((Activity) mContext).sendBroadcast(intent);
    }

    public static void sendBroadcastMessageCurrentOrder(Context mContext, int currentListCounter) {
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        // The current count still goes under the "pending" key; only the "type" extra differs.
        intent.putExtra("pending", currentListCounter);
        intent.putExtra("type", "current");
        ((Activity) mContext).sendBroadcast(intent);
    }


}
