package com.elreno.ebook.boighor.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the app's one language, Bengali.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale("bn"));
        return context.createConfigurationContext(configuration);
    }
}
