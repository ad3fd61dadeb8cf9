/*
 * Standard reply with no extra fields, used by geofence checks.
 */
package com.my.driver.service;

public class GeofencingResponse extends StandardResponse {
}
