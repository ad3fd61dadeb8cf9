/*
 * Constructing an instance stores the delivery in a static field, so getDelivery returns the most
 * recently constructed delivery to every caller.
 */
package com.my.driver.event;

import com.my.driver.data.Delivery;

public class PendingDeliveryItemEvent {

    public static Delivery delivery;

    public PendingDeliveryItemEvent(Delivery delivery) {
        PendingDeliveryItemEvent.delivery = delivery;
    }

    public static Delivery getDelivery() {
        return delivery;
    }
}
