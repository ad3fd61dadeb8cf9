/*
 * Observer base for password updates. Subclasses handle results, completion is ignored, and every
 * error shows a long toast rather than logging out.
 */
package com.my.driver.service;

import android.content.Context;
import android.widget.Toast;

import rx.Observer;

public abstract class ResponseObserverUpdatePassword<T> implements Observer<T> {

    final Context mContext;

    public ResponseObserverUpdatePassword(Context context) {
        mContext = context;
    }
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(mContext, "Network connection failed on try, ResponseObserverUpdatePassword onError called", Toast.LENGTH_LONG).show();

    }
}
