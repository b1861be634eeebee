/*
 * Reports whether ads are enabled by asking the app settings.
 */
package com.dalsaza.share.module.other;

import unnamed.AppSettings;

public class WAUtils {
    public static boolean isAd() {
        return AppSettings.isAdEnabled();
    }
}
