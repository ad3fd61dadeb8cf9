/*
 * Profile picture reply with no fields beyond the standard ones.
 */
package com.my.driver.service;

public class UpdatepropicResponse extends StandardResponse {
}
