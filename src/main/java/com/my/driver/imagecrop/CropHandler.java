/*
 * Callbacks for an image crop flow: crop parameters, intent results, and crop, compression, cancel
 * or failure outcomes.
 */
package com.my.driver.imagecrop;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {

	public CropParams getCropParams();

	public void handleIntent(Intent intent, int requestCode);

	public void onPhotoCropped(Uri uri);

	public void onCompressed(Uri uri);

	public void onCancel();

	public void onFailed(String message);

}
