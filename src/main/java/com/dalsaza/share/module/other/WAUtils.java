package com.dalsaza.share.module.other;

import unnamed.ProStatusStore;

public class WAUtils {
    /**
     * Delegates to the shared status store and keeps no state of its own.
     */
    public static boolean isAd() {
        return ProStatusStore.isAdEnabled();
    }
}
