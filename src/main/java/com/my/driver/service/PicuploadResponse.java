/*
 * Upload reply carrying the stored picture's filePath.
 */
package com.my.driver.service;

import com.google.gson.annotations.SerializedName;

public class PicuploadResponse extends StandardResponse {
    @SerializedName("filePath")
    public String filePath;
}
