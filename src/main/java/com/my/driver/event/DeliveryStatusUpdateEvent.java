/*
 * Pairs a delivery id with a Delivery.Status. Both fields are public and can be reassigned.
 */
package com.my.driver.event;

import com.my.driver.data.Delivery;

public class DeliveryStatusUpdateEvent {
  public long deliveryId;
  public Delivery.Status status;

  public DeliveryStatusUpdateEvent(long id, Delivery.Status s) {
    deliveryId = id;
    status = s;
  }
}
