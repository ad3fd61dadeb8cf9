/*
 * Standard reply that also holds a raw Retrofit Response, image.
 */
package com.my.driver.service;

import retrofit.client.Response;

public class ImageResponse  extends StandardResponse {
    public Response image;
}
