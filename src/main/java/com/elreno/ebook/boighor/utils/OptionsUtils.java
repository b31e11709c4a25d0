/*
 * Wraps one private SharedPreferences file, named by PREFS, with string and boolean getters and
 * setters. It also builds the paths of files kept under the app's internal files directory and
 * copies streams into them.
 */
package com.elreno.ebook.boighor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's preferences (one file) and the paths of downloaded book files.
 */
public class OptionsUtils {
    private static final String PREFS = "boighor";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePrefs(Context context, String key, String value) {
        // apply writes to disk in the background, and readers in this process see the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Calling this on a key saved as a boolean throws ClassCastException, so each key must always
     * be saved with one type.
     */
    public static String getStringPrefs(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBooleanPref(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * Book files, covers and samples all live in filesDir/Boighor/Images/.
     */
    public static String getFilePath(String name, Context context) {
        // This only builds the path; it does not create the Boighor/Images folders.
        return context.getFilesDir() + "/Boighor/Images/" + name;
    }

    public static boolean isExistsFile(String name, Context context) {
        return new File(getFilePath(name, context)).exists();
    }

    /**
     * Copies in to out and closes both. A failure is only logged.
     */
    public static void copy(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. Only the bytes read are written, so a last
            // buffer that is only partly filled adds no extra bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
