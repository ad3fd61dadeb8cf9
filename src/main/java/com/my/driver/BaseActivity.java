/*
 * Wraps each activity's base context with LanguageHelper.onAttach before the activity attaches it.
 */
package com.my.driver;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.onAttach(newBase));
    }
}
