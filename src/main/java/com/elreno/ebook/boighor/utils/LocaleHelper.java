package com.elreno.ebook.boighor.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the app's language (preference LANGUAGE, Bengali by
 * default).
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Locale locale = new Locale(OptionsUtils.getStringPrefs(context, "LANGUAGE", "bn"));
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
