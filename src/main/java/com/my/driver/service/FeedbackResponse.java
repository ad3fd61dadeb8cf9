/*
 * Standard reply that also returns a feedback value as text.
 */
package com.my.driver.service;

public class FeedbackResponse extends StandardResponse {
    public String feedback;
}
