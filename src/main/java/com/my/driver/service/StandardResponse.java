/*
 * Fields shared by most replies. isSuccessful accepts any casing of true, such as TRUE, and treats
 * a null success as false.
 */
package com.my.driver.service;

public class StandardResponse {
    // default fields for response
    public String success;
    public String message;
    public String response;

    public boolean isSuccessful() {
        return  "true".equalsIgnoreCase(this.success);
    }
}
