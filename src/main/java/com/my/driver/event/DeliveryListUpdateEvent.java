/*
 * Empty marker type with no fields, so the type alone is its content.
 */
package com.my.driver.event;

public class DeliveryListUpdateEvent {
}
