/*
 * Lazily creates one Handler on the main looper on first use, through holder-class initialization.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public static Handler getMainHandler() {
        return HandlerHolder.handler;
    }

    static class HandlerHolder {

        private static final Handler handler = new Handler(Looper.getMainLooper());

    }
}
