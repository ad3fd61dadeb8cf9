/*
 * Makes a context's resources use the language code stored under Constant.SELECTED_LANGUAGE,
 * returning a reconfigured copy of the context.
 */
package com.my.driver;

import android.content.Context;
import android.content.res.Configuration;

import com.my.driver.delivery.fuselocation.Constant;

import java.util.Locale;

/**
 * Applies the language the driver chose (stored under Constant.SELECTED_LANGUAGE) to a context.
 */
public class LanguageHelper {

    public static Context onAttach(Context context) {
        String language = context.getSharedPreferences(DeliveryApplication.MyPREFERENCES, Context.MODE_PRIVATE)
                .getString(Constant.SELECTED_LANGUAGE, "");
        // Empty means no choice was made, so the original context is returned and the device's
        // language stays.
        if (language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        // Also changes the default locale for the whole process.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
