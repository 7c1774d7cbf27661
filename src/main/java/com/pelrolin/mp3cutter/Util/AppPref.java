/*
 * Keeps one flag in the app's private "AppPref" preferences file: whether the disclosure was
 * accepted. setTermsAccept writes it, and IsTermsAccept reads it, giving false until it is first
 * set.
 */
package com.pelrolin.mp3cutter.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app settings kept in SharedPreferences.
 */
public class AppPref {
    private static final String PREF_NAME = "AppPref";
    private static final String TERMS_ACCEPT = "IsTermsAccept";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False until the disclosure screen has been accepted once.
     */
    public static boolean IsTermsAccept(Context context) {
        return getPreferences(context).getBoolean(TERMS_ACCEPT, false);
    }

    public static void setTermsAccept(Context context, boolean accepted) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following IsTermsAccept already sees the new value.
        getPreferences(context).edit().putBoolean(TERMS_ACCEPT, accepted).apply();
    }
}
