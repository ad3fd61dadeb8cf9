/*
 * Represents one order as handed to the driver: pickup and drop-off points, items, money amounts,
 * expected times, images and a status. Every value is copied once from a Builder into final fields
 * when build() runs. The exceptions are status and the three time counters, which stay writable so
 * Driver can update them in place. The record and its Builder are Serializable, so the nested
 * Location and OrderData values must be serializable too whenever a Delivery is written. Status
 * carries a numeric code for each state.
 */
package com.my.driver.data;

import com.my.driver.service.JsonTime;
import com.my.driver.service.OrderData;

import java.io.Serializable;
import java.util.List;

public class Delivery implements Serializable {

    /**
     * Contains the status of a single delivery
     */
    public enum Status implements Serializable {

        PLACED(1),

        STARTED(2),

        /* Order picked */
        PICKED_UP(3),

        /* Arrived at destination */
        ARRIVED(4),

        /* Task complete */
        COMPLETED(5),

        DELIVERED(6),

        CANCELED(7);

        /**
         * Numeric code fixed per constant, running 1 to 7 in declaration order, so PLACED is 1 and
         * CANCELED is 7, always one more than ordinal().
         */
        public final int value;
        Status(int val) {
            value = val;
        }
    }

    public final long id;
    public final String invoiceNumber;
    public final Location pickUp;
    public final Location dropOff;
    public final String orderItem;
    public final List<OrderData> orderItems;
    public final String delivery_ins;
    public final JsonTime placementTime;
    public final JsonTime arrivedTime;
    public final float tipAmount;
    public final float deliveryFee;
    public final float discountAmount;
    public final float totalCost;
    public final float tax;
    public final String expectedDeliveryDate;
    public final String expectedDeliveryTime;
    public final String expectedPickUpTime;
    public final float orderAmount;
    public final String paymentmethod;
    public final String customer_formatted_address;
    public final String resturant_formatted_address;
    /**
     * Left non-final because Driver.deliveryStatusUpdate writes a new status into a delivery
     * already in its list; it is null when the Builder never set one.
     */
    public Status status;
    public final String orderImage;
    public final String orderThumbImage;
    /**
     * The constructor zeroes these three counters. Driver.updateDeliveries sets starttime to the
     * minute of the day, and carries all three over from the previous list for ids that reappear.
     */
    public long ordertime;
    public long starttime;
    public long default_time;
    public final String orderStatusAdmin;
    public final long parentId;
    public final String dispatcherNote;

    /**
     * Copies the builder's fields one by one; lists and Locations are shared by reference, not
     * copied, so changing the builder's list afterwards also changes this delivery's orderItems.
     */
    private Delivery(final Builder builder) {
        id = builder.mId;
        invoiceNumber = builder.mInvoiceNumber;
        pickUp = builder.mPickUp;
        dropOff = builder.mDropOff;
        orderItem = builder.mOrderItem;
        orderItems = builder.mOrderItems;
        delivery_ins = builder.delivery_ins;
        tipAmount = builder.mTipAmount;
        deliveryFee = builder.mDeliveryFee;
        discountAmount = builder.mDiscountAmount;
        totalCost = builder.mTotalCost;
        tax = builder.mTax;
        status = builder.mStatus;
        expectedDeliveryDate = builder.expectedDeliveryDate;
        expectedDeliveryTime = builder.expectedDeliveryTime;
        expectedPickUpTime = builder.expectedPickUpTime;
        // orderAmount has no builder field of its own and always equals totalCost, so
        // setTotalCost(12.5f) yields 12.5 for both.
        orderAmount = totalCost;
        // Timing counters start at zero rather than coming from the builder.
        ordertime = 0;
        starttime = 0;
        default_time = 0;
        paymentmethod = builder.paymentmethod;
        orderStatusAdmin = builder.orderStatusAdmin;
        customer_formatted_address = builder.customer_formatted_address;
        resturant_formatted_address = builder.resturant_formatted_address;
        parentId = builder.parentId;
        dispatcherNote = builder.dispatcherNote;
        placementTime = builder.placementTime;
        arrivedTime = builder.arrivedTime;
        orderImage = builder.orderImage;
        orderThumbImage = builder.orderThumbImage;
    }

    /**
     * Called by Driver.updateDeliveries with the current minute of the day, e.g. 870 at 14:30.
     */
    public void setStarttime(long time) {
        starttime = time;
    }

    /**
     * Driver.updateDeliveries resets this to 0 for each fresh delivery before restoring earlier
     * values for known ids.
     */
    public void setDefaultTime(long default_time) {
        this.default_time = default_time;
    }

    /**
     * Collects values through chained setters that each return this. No setter is required, so
     * unset numbers stay 0 and unset objects stay null. The same builder can be reused to build
     * several deliveries.
     */
    public static final class Builder implements Serializable {
        String customer_formatted_address;
        String expectedPickUpTime;
        String expectedDeliveryTime;
        String expectedDeliveryDate;
        long mId;
        String mInvoiceNumber;
        Location mPickUp;
        Location mDropOff;
        String mOrderItem;
        List<OrderData> mOrderItems;
        String delivery_ins;
        float mTipAmount;
        float mDeliveryFee;
        float mDiscountAmount;
        float mTotalCost;
        float mTax;
        Status mStatus;
        String paymentmethod;
        String orderStatusAdmin;
        String resturant_formatted_address;
        long parentId;
        JsonTime placementTime;
        JsonTime arrivedTime;
        String dispatcherNote;
        String orderImage;
        String orderThumbImage;

        public Builder setId(long id) {
            mId = id;
            return this;
        }

        public Builder setInvoiceNumber(String invoiceNumber) {
            mInvoiceNumber = invoiceNumber;
            return this;
        }

        public Builder setPickUp(Location pickUp) {
            mPickUp = pickUp;
            return this;
        }

        public Builder setDropOff(Location dropOff) {
            mDropOff = dropOff;
            return this;
        }

        public Builder setOrderItem(String item) {
            mOrderItem = item;
            return this;
        }

        public Builder setOrderItems(List<OrderData> orderItems) {
            this.mOrderItems = orderItems;
            return this;
        }

        public Builder setPlacementTime(JsonTime placeTime) {
            this.placementTime = placeTime;
            return this;
        }

        public Builder setArrivedTime(JsonTime arriveTime) {
            this.arrivedTime = arriveTime;
            return this;
        }

        public Builder setDeliveryIns(String orderNotes_delivery) {
            this.delivery_ins = orderNotes_delivery;
            return this;
        }

        public Builder setTipAmount(float tipAmount) {
            this.mTipAmount = tipAmount;
            return this;
        }

        public Builder setDeliveryFee(float deliveryFee) {
            this.mDeliveryFee = deliveryFee;
            return this;
        }

        public Builder setDiscountAmount(float discount) {
            this.mDiscountAmount = discount;
            return this;
        }

        /**
         * Sets totalCost and, through the constructor, orderAmount as well.
         */
        public Builder setTotalCost(float totalCost) {
            this.mTotalCost = totalCost;
            return this;
        }

        public Builder setTax(float tax) {
            this.mTax = tax;
            return this;
        }

        /**
         * Without this call the built Delivery has a null status, which Driver.updateDeliveries
         * treats as not COMPLETED and so keeps.
         */
        public Builder setStatus(Status status) {
            this.mStatus = status;
            return this;
        }

        public Builder setPaymentMethod(String paymentmethod) {
            this.paymentmethod = paymentmethod;
            return this;
        }

        public Builder setCustomerFormattedAddress(String customer_formateted_address) {
            this.customer_formatted_address = customer_formateted_address;
            return this;
        }

        public Builder setExpectedDeliveryDate(String expectedDeliveryDate) {
            this.expectedDeliveryDate = expectedDeliveryDate;
            return this;
        }

        public Builder setExpectedDeliveryTime(String expectedDeliveryTime) {
            this.expectedDeliveryTime = expectedDeliveryTime;
            return this;
        }

        public Builder setExpectedPickUpTime(String expectedPickUpTime) {
            this.expectedPickUpTime = expectedPickUpTime;
            return this;
        }

        public Builder setRestaurantFormattedAddress(String restaurant_formatted_address) {
            this.resturant_formatted_address = restaurant_formatted_address;
            return this;
        }

        public Builder setParentId(long parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setDispatcherNote(String dispatcherNote) {
            this.dispatcherNote = dispatcherNote;
            return this;
        }

        public Builder setOrderImage(String imgURL) {
            this.orderImage = imgURL;
            return this;
        }

        public Builder setOrderThumbImage(String thumbUrl) {
            this.orderThumbImage = thumbUrl;
            return this;
        }

        public Builder setOrderStatusAdmin(String oStatusAdmin) {
            orderStatusAdmin = oStatusAdmin;
            return this;
        }

        /**
         * Performs no validation; each call returns a new Delivery from the builder's current
         * values.
         */
        public Delivery build() {
            return new Delivery(this);
        }
    }
}
