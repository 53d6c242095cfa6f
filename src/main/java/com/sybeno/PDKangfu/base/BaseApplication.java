package com.sybeno.PDKangfu.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no Context at hand.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
