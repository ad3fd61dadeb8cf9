/*
 * Keeps one driver's delivery lists in memory and reports changes over the shared Otto bus taken
 * from DataSource. The constructor registers the driver with that bus, so it receives
 * DeliveryStatusUpdateEvent through deliveryStatusUpdate until DataSource.releaseDriver
 * unregisters it. updateDeliveries refreshes active deliveries from service data and keeps each
 * delivery's timing across refreshes. updatePendingItems refreshes pending orders and posts a
 * PendingDeliveryItemEvent carrying the first one, possibly after auto-accepting through
 * DeliveryService. Callers set and read the finished lists for all, today and yesterday as whole
 * lists.
 */
package com.my.driver.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.my.driver.event.DeliveryListUpdateEvent;
import com.my.driver.event.DeliveryStatusUpdateEvent;
import com.my.driver.event.PendingDeliveryItemEvent;
import com.my.driver.service.DeliveryData;
import com.my.driver.service.DeliveryService;
import com.my.driver.service.ResponseObserver;
import com.my.driver.service.StandardResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;

public class Driver {

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public boolean isShiftRunning;
    public final String id;
    public final String compnayId;
    /**
     * Name of the SharedPreferences file that postPendingItems reads for the auto_accept_status
     * flag.
     */
    public final  String MyPREFERENCES = "MyPrefs";
    public final String name;
    public static final String COMPANYID = "COMPANY_ID";
    public static final String ID = "DRIVER_ID";
    public static final String NAME = "DRIVER_NAME";
    public static final String SHIFT_RUNNING = "DRIVER_SHIFT_RUNNING";

    // Keeps track of the ongoing delivery
    private final List<Delivery> mDeliveries;
    /**
     * Orders waiting for the driver; the first element is the one carried by each
     * PendingDeliveryItemEvent.
     */
    private final List<Delivery> mPendingItems;
    /**
     * Replaced wholesale by the updateFinished methods, so these references change over time and
     * earlier returned lists may no longer be the current ones.
     */
    private List<Delivery> finished_deliveries,finished_deliveries_today,finished_deliveries_yesterday;

    private final Bus mEventBus;

    public Driver(String compnayId, String id, String name) {
        this.id = id;
        this.compnayId=compnayId;
        this.name = name;
        mDeliveries = new ArrayList<>();
        mPendingItems = new ArrayList<>();
        finished_deliveries = new ArrayList<>();
        finished_deliveries_today=new ArrayList<>();
        finished_deliveries_yesterday=new ArrayList<>();
        // Registering here means a Driver receives bus events from the moment it exists;
        // DataSource.setDriverDetails releases the previous driver first, so only one is
        // registered.
        mEventBus = DataSource.getInstance().eventBus;
        mEventBus.register(this);
    }

    public List<Delivery> getDeliveries() {
        return mDeliveries;
    }

    public List<Delivery> getPendingItems() {
        return mPendingItems;
    }

    /*
    * Returns the delivery with the given id or null if not available
    * */
    public Delivery getDelivery(long deliveryId) {

        // Lookup the delivery if available
        for (Delivery delivery : mDeliveries) {
            // Linear scan of active deliveries only; the first match wins, and finished lists are
            // not searched.
            if (deliveryId == delivery.id)  {
                return delivery;
            }
        }

        // Matching delivery not found
        return null;
    }

    /**
     * Same linear scan as getDelivery, over the finished list last set or appended to; returns
     * null when no id matches.
     */
    public Delivery getFinishedDelivery(long deliveryId) {

        // Lookup the delivery if available
        for (Delivery delivery : finished_deliveries) {
            if (deliveryId == delivery.id)  {
                return delivery;
            }
        }

        // Matching delivery not found
        return null;
    }

    public Delivery getFinishedDeliveryToday(long deliveryId) {

        // Lookup the delivery if available
        for (Delivery delivery : finished_deliveries_today) {
            if (deliveryId == delivery.id)  {
                return delivery;
            }
        }

        // Matching delivery not found
        return null;
    }

    public Delivery getFinishedDeliveryYestterday(long deliveryId) {

        // Lookup the delivery if available
        for (Delivery delivery : finished_deliveries_yesterday) {
            if (deliveryId == delivery.id)  {
                return delivery;
            }
        }

        // Matching delivery not found
        return null;
    }

    /**
     * Appends without checking for a duplicate id, to whichever list updateFinishedDeliveries last
     * installed.
     */
    public void addfinishedorders(Delivery data) {
        finished_deliveries.add(data);
    }

    public void updateFinishedDeliveries(List<Delivery> data) {
        // Emptying before replacing means any caller still holding the previous list sees it
        // become empty; afterwards the field is the caller's own list, not a copy.
        finished_deliveries.clear();
        finished_deliveries = data;
    }

    public void updateFinishedDeliveriesToday(List<Delivery> data) {
        finished_deliveries_today.clear();
        finished_deliveries_today = data;
    }

    public void updateFinishedDeliveriesYesterday(List<Delivery> data) {
        finished_deliveries_yesterday.clear();
        finished_deliveries_yesterday = data;
    }

    /**
     * Empties the finished list in place and keeps the same list object, so references obtained
     * from getfinishedorders stay valid and see zero items.
     */
    public void setfinishedorders() {
        while (finished_deliveries.size() > 0) {
            finished_deliveries.remove(0);
        }
    }

    public List<Delivery> getfinishedorders() {
        return finished_deliveries;
    }

    public List<Delivery> getfinishedordersToday() {
        return finished_deliveries_today;
    }

    public List<Delivery> getfinishedordersYesterday() {
        return finished_deliveries_yesterday;
    }

    public void updatemyDeliveries(List<Delivery> aList) {

        Log.d("moja", "" + aList.size());
        // Refills the existing list instead of replacing it, so a reference from getDeliveries
        // keeps seeing the current contents; aList must be non-null because its size is logged
        // first.
        mDeliveries.clear();
        for (Delivery d: aList) {
            mDeliveries.add(d);
        }
        if (!mDeliveries.isEmpty()) {
            // DeliveryStateComparator orders by descending id, so the highest id comes first.
            Collections.sort(mDeliveries, new DeliveryStateComparator());
        }
    }

    /**
     * Same refill as updatemyDeliveries but with no sorting, so the order of aList is kept.
     */
    public void updatenewDeliveries(List<Delivery> aList) {
        mDeliveries.clear();
        for (int i = 0; i < aList.size(); i++) {
            mDeliveries.add(aList.get(i));
        }
    }

    /**
     * Snapshots each delivery's id and times, then refills the list from service data while
     * skipping COMPLETED orders. New entries are stamped, and the snapshot is then copied back
     * onto ids that existed before.
     */
    public void updateDeliveries(List<DeliveryData> aList) {

        List<Mydelivery> deliveryList = new ArrayList<>();

        for (int i = 0; i < mDeliveries.size(); i++) {
            deliveryList.add(new Mydelivery(mDeliveries.get(i).id,
                    mDeliveries.get(i).ordertime,
                    mDeliveries.get(i).starttime,
                    mDeliveries.get(i).default_time));
        }

        mDeliveries.clear();

        for (DeliveryData d: aList) {
            Delivery delivery=d.toDelivery();
            // Only COMPLETED is dropped; DELIVERED, CANCELED or a null status still enter the
            // active list.
            if (delivery.status != Delivery.Status.COMPLETED) {

                Calendar cal = Calendar.getInstance();
                // Minutes since midnight: at 14:30 this is 14 * 60 + 30 = 870.
                int currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                delivery.setStarttime(currentMinute);
                delivery.setDefaultTime(0);
                mDeliveries.add(delivery);
            }
        }

        // Restoring after the stamp means a delivery seen in the previous list keeps its old
        // starttime; only new ids keep the fresh minute value.
        if (!mDeliveries.isEmpty()) {
            for (int i = 0; i < mDeliveries.size(); i++) {
                for (int j = 0; j < deliveryList.size(); j++) {
                    if (mDeliveries.get(i).id == deliveryList.get(j).id) {
                        mDeliveries.get(i).ordertime = deliveryList.get(j).o_time;
                        mDeliveries.get(i).starttime = deliveryList.get(j).s_time;
                        mDeliveries.get(i).default_time = deliveryList.get(j).d_time;
                        // Each snapshot entry is used at most once, so if an id appears twice in
                        // the new data only its first copy gets the old times.
                        deliveryList.remove(j);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Posts only when the set of pending ids changes: old {3, 5} and new {5, 3} post nothing,
     * while {3} to {3, 8}, or {3} to an empty list, posts. The stored items are replaced either
     * way.
     */
    public void updatePendingItems(List<DeliveryData> aList, Context context, DeliveryService service, Driver driver) {

        if (!mPendingItems.isEmpty()) {

            Set<Long> oldId = new HashSet<>(mPendingItems.size());
            for(Delivery  d: mPendingItems) {
                oldId.add(d.id);
            }
            mPendingItems.clear();

            Set<Long> currentId = new HashSet<>(aList.size());
            for(DeliveryData d: aList) {
                currentId.add(d.id);
                mPendingItems.add(d.toDelivery());
            }

            if (!oldId.equals(currentId)) {
                postPendingItems(context, service, driver);
            }

        } else if (!aList.isEmpty()) {
            // Reached only when there were no previous items and the new list is non-empty, so
            // postPendingItems always runs here; two empty lists do nothing.
            mPendingItems.clear();
            for(DeliveryData d: aList) {
                mPendingItems.add(d.toDelivery());
            }

            postPendingItems(context, service, driver);
        }
    }

    /**
     * If the stored auto_accept_status is exactly "1", all orders are accepted through the service
     * and the event is posted only after a successful reply; with no orders left, or any other
     * value, the event is posted right away.
     */
    private void postPendingItems(final Context context, DeliveryService service, Driver driver) {

        try {
            Log.d("checkApiCallPending", "postPendingItems: ");
            SharedPreferences sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            if (sharedPreferences.contains("auto_accept_status") && sharedPreferences.getString("auto_accept_status", "").equals("1")) {
                if (mPendingItems.size() != 0) {
                    // The id comes from the driver argument, not from this object.
                    service.updateAllOrder(driver.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseObserver<StandardResponse>(context) {
                                @Override
                                public void onNext(StandardResponse deliveryResponse) {

                                    if (deliveryResponse.isSuccessful()) {
                                        Log.d("checkRefreshCall", "onNext: ");
                                        // Reads the head of the list when the reply arrives, so it
                                        // reflects any removals made while the call was in flight.
                                        mEventBus.post(new PendingDeliveryItemEvent(mPendingItems.isEmpty()? null : mPendingItems.get(0)));
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Failures go to ResponseObserver's own handling, and no event
                                    // is posted in that case.
                                    super.onError(throwable);
                                }
                            });
                } else {
                    mEventBus.post(new PendingDeliveryItemEvent(null));
                }

            } else {
                mEventBus.post(new PendingDeliveryItemEvent(mPendingItems.isEmpty()? null : mPendingItems.get(0)));
            }

        } catch (Exception e) {
            // Any exception thrown while reading preferences or starting the call is shown as a
            // short toast instead of propagating.
            Toast.makeText(context,e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only the first pending item with this id. It then always posts the new head, or null
     * when none remain, even if no id matched.
     */
    public void removePendingItem(long deliveryId) {

        Log.d("orders","removePendingItem: before loop : "+deliveryId);
         Iterator<Delivery> iter = mPendingItems.iterator();

        while (iter.hasNext()) {
            Delivery d = iter.next();
            Log.d("orders","removePendingItem: before condition in loop : "+d.id);

            if (d.id == deliveryId)  {
                Log.d("orders","removePendingItem: "+d.id);
                Log.d("orders","removePendingItem: passed: "+deliveryId);

                iter.remove();
                break;
            }
        }

        mEventBus.post(new PendingDeliveryItemEvent( mPendingItems.isEmpty()? null : mPendingItems.get(0)));
    }

    /**
     * Otto calls this for each DeliveryStatusUpdateEvent while the driver is registered. Only
     * active deliveries are searched, and an unknown id is ignored without posting
     * DeliveryListUpdateEvent.
     */
    @Subscribe
    public void deliveryStatusUpdate(DeliveryStatusUpdateEvent statusUpdate) {

        Delivery delivery = getDelivery(statusUpdate.deliveryId);

        if (delivery != null) {
            delivery.status = statusUpdate.status;
            mEventBus.post(new DeliveryListUpdateEvent());
        }
    }

    private class DeliveryStateComparator implements Comparator<Delivery> {
        @Override
        public int compare(Delivery leftDelivery, Delivery rightDelivery) {

            // Subtracting left from right gives descending order: ids 5 and 9 give 9 - 5 = 4, a
            // positive result, so 5 sorts after 9.
            return (int)(rightDelivery.id - leftDelivery.id);
        }
    }
}
