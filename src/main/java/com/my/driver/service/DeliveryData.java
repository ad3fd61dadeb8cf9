/*
 * Serializable Gson model of one order as the server sends it, with flat fields for prices, times,
 * addresses and the coordinates of both ends. toDelivery copies these values into a Delivery
 * builder. It packs the restaurant fields into a pick-up Location and the customer fields into a
 * drop-off Location, and turns the raw orderStatus string into a Delivery.Status before building.
 * Several Java names differ from their JSON keys, so the annotations, not the field names, decide
 * what gets read.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;
import com.my.driver.data.Delivery;
import com.my.driver.data.Location;

import java.io.Serializable;
import java.util.List;

public class DeliveryData implements Serializable {

    /**
     * The JSON key orderId is read into id, which toDelivery passes to setId.
     */
    @SerializedName("orderId")
    public long id;

    @SerializedName("parentId")
    public long parentId;

    @SerializedName("orderNumber")
    public String number;

    @SerializedName("placementTime")
    public JsonTime placementTime;

    @SerializedName("deliveryInstruction")
    public String deliveryInstruction;

    @SerializedName("arrivedTime")
    public JsonTime arrivedTime;

    /**
     * Money values are primitive floats, so a missing key reads as 0 and is passed on unchanged.
     */
    @SerializedName("deliveryFee")
    public float deliveryFee;

    @SerializedName("tip")
    public float tipAmount;

    @SerializedName("discountAmount")
    public float discountAmount;

    @SerializedName("totalCost")
    public float totalCost;

    @SerializedName("tax")
    public float tax;

    @SerializedName("paymentMethod")
    public String paymentmethod;

    @SerializedName("orderStatusAdmin")
    public String orderStatusAdmin;

    @SerializedName("customerFormattedAddress")
    public String customerFormattedAddress;

    @SerializedName("resturantFormattedAddress")
    public String resturantFormattedAddress;

    @SerializedName("dispatcherNote")
    public String dispatcherNote;

    @SerializedName("orderImage")
    public String orderImage;

    @SerializedName("orderThumbImage")
    public String orderThumbImage;

    /**
     * The item list comes from the orderItems key and goes to setOrderItems as is; it is separate
     * from the single orderItem string below.
     */
    @SerializedName("orderItems")
    public List<OrderData> orders;

    /**
     * Coordinates are primitive doubles, so a missing key leaves 0.0 rather than null, and that
     * zero is what goes into the Location.
     */
    @SerializedName(value =  "deliveryLatitude")
    public double customerLatitude;

    @SerializedName(value = "deliveryLongitude")
    public double customerLongitude;

    @SerializedName(value = "pickupLatitude")
    public double restaurantLatitude;

    @SerializedName(value = "pickupLongitude")
    public double restaurantLongitude;


    @SerializedName(value = "expectedPickUpTime")
    public String expectedPickUpTime;

    @SerializedName(value = "expectedDeliveryTime")
    public String expectedDeliveryTime;

    @SerializedName(value = "expectedDeliveryDate")
    public String expectedDeliveryDate;

    /**
     * This field has no SerializedName, so under Gson's default naming it binds to a key spelled
     * orderStatus; toDelivery maps it to a Delivery.Status.
     */
    public String orderStatus;

    public String orderItem;

    // restaurant data
    @SerializedName("resturantName")
    public String restaurantName;

    /**
     * The annotation strings must match the server keys exactly, including the resturant spelling.
     */
    @SerializedName("resturantAddress")
    public String restaurantAddress;

    @SerializedName("resturantPhone")
    public String restaurantPhone;

    // customer data
    public String customerName;
    /**
     * customerName, customerAddress and customerPhone have no annotation, so they bind by field
     * name; they feed the drop-off Location together with the delivery coordinates.
     */
    public String customerAddress;
    public String customerPhone;

    /**
     * Builds a new Delivery on each call without changing this object: the restaurant fields
     * become the pick-up and the customer fields become the drop-off.
     */
    public Delivery toDelivery() {

        Delivery.Builder deliveryBuilder = new Delivery.Builder()
                .setId(id)
                .setInvoiceNumber(number)
                .setOrderItem(orderItem)
                .setExpectedDeliveryDate(expectedDeliveryDate)
                .setExpectedDeliveryTime(expectedDeliveryTime)
                .setExpectedPickUpTime(expectedPickUpTime)
                .setOrderItems(orders)
                .setPlacementTime(placementTime)
                .setArrivedTime(arrivedTime)
                .setDeliveryIns(deliveryInstruction)
                .setTipAmount(tipAmount)
                .setDeliveryFee(deliveryFee)
                .setDiscountAmount(discountAmount)
                .setTotalCost(totalCost)
                .setTax(tax)
                .setPaymentMethod(paymentmethod)
                .setOrderStatusAdmin(orderStatusAdmin)
                .setCustomerFormattedAddress(customerFormattedAddress)
                .setRestaurantFormattedAddress(resturantFormattedAddress)
                .setParentId(parentId)
                .setDispatcherNote(dispatcherNote)
                .setOrderImage(orderImage)
                .setOrderThumbImage(orderThumbImage);


        Location pickUp = new Location.Builder()
                .setName(restaurantName)
                .setAddress(restaurantAddress)
                .setPhone(restaurantPhone)
                .setLatitude(restaurantLatitude)
                .setLongitude(restaurantLongitude)
                .build();

        deliveryBuilder.setPickUp(pickUp);

        Location dropOff = new Location.Builder()
                .setName(customerName)
                .setAddress(customerAddress)
                .setPhone(customerPhone)
                .setLatitude(customerLatitude)
                .setLongitude(customerLongitude)
                .build();

        deliveryBuilder.setDropOff(dropOff);

        // status from orderStatus
        Delivery.Status status = getStatusFromOrderStatus(orderStatus);
        deliveryBuilder.setStatus(status);

        // build() is reached with every builder field set from this object, including zero or null
        // values for keys that were absent.
        return deliveryBuilder.build();
    }

    /**
     * Maps server status strings to Delivery.Status. READY_TO_DELIVER becomes ARRIVED and
     * ALREADY_DELIVERED becomes COMPLETED; any other, unknown or missing value falls back to PLACED.
     * Matching is case-sensitive.
     */
    private Delivery.Status getStatusFromOrderStatus(String orderStatus) {
        if (orderStatus == null) return Delivery.Status.PLACED;
        // The null check above comes first because a switch on a null String throws
        // NullPointerException.
        switch (orderStatus) {
            case "STARTED":
                return Delivery.Status.STARTED;
            case "PICKED_UP":
                return Delivery.Status.PICKED_UP;
            case "READY_TO_DELIVER":
                return Delivery.Status.ARRIVED;
            case "ALREADY_DELIVERED":
                return Delivery.Status.COMPLETED;
            default:
                return Delivery.Status.PLACED;
        }
    }
}
