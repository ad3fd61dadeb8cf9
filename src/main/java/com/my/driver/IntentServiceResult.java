package com.my.driver;

/**
 * Bus event telling the finished-orders screen that an order's status changed.
 */
public class IntentServiceResult {
}
