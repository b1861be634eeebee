/*
 * Loading this class loads the native library senc, which backs check and getName; sp and ct hand
 * back the app-wide settings and application context.
 */
package com.dalsaza.share.module.other;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppContext;
import unnamed.AppSettings;

public class SAUtils {
    static {
        System.loadLibrary("senc");
    }

    public static native boolean check();
    public static native String getName();

    public static SharedPreferences sp() {
        return AppSettings.getAppSettings();
    }

    public static Context ct() {
        return AppContext.getApplication();
    }

}
