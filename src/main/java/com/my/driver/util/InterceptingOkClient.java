/*
 * A Retrofit OkClient that runs each request normally, then saves the cookies from its response
 * into the SharedPreferences passed to the constructor.
 */
package com.my.driver.util;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class InterceptingOkClient extends OkClient{

    public SharedPreferences sharedpreferences;

    public InterceptingOkClient(SharedPreferences preferences){
        super();
        this.sharedpreferences =  preferences;
    }

    /**
     * Copies the name=value part of every Set-Cookie header of each response into preferences.
     */
    @Override
    public Response execute(Request request) throws IOException {

        Response response = super.execute(request);

        ArrayList<String> cookies = new ArrayList<>();
        for (Header header : response.getHeaders()) {
            // Header names are matched case-insensitively, so "set-cookie" counts as well.
            if (header.getName().equalsIgnoreCase("Set-Cookie"))
                cookies.add(header.getValue().split(";")[0]);
        }

        if (cookies.size() > 0) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            // Stored as the list's toString, e.g. "[a=1, b=2]"; a response without cookies leaves
            // the earlier value in place.
            editor.putString("my_cookies", cookies.toString());
            editor.apply();
        }

        return response;
    }
}
