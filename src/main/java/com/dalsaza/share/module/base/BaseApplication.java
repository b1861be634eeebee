/*
 * Android application class that stores itself for getInstance, then starts logging and image
 * loading in onCreate.
 */
package com.dalsaza.share.module.base;

import android.app.Application;

import unnamed.AppLog;
import unnamed.ImageLoaderManager;

/**
 * The application: keeps itself for AppContext and sets up logging and image loading once.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so getInstance returns null until then.
        instance = this;
        AppLog.initLogger();
        // An empty path and 0 percent take ImageLoaderManager's defaults.
        ImageLoaderManager.init(this, null, 0);
    }

    /** Whether the screen is off (not interactive); RemindScheduler stops after three such reminds. */
    public boolean isScreenOff() {
        return !((android.os.PowerManager) getSystemService(POWER_SERVICE)).isInteractive();
    }
}
