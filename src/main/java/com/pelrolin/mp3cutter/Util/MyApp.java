/*
 * Application subclass that loads the native-lib library when the class is initialized and stores
 * itself in static fields during onCreate, so getInstance returns null before then.
 */
package com.pelrolin.mp3cutter.Util;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        MyApp.context = this;
        super.onCreate();
        mInstance = this;
    }

    private static MyApp mInstance;

    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    static {
        System.loadLibrary("native-lib");
    }

}
