/*
 * Standard reply that also carries a travel duration as text.
 */
package com.my.driver.service;

public class EstimatedTimeResponse extends StandardResponse {
    public String duration;
}
