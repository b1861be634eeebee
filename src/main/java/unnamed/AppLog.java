/*
 * Thin static wrapper over Timber. initLogger plants a tree whose log method is empty, so messages
 * from these calls are discarded unless another tree is planted.
 */
package unnamed;

import timber.log.Timber;

public class AppLog {

    public static void initLogger() {
        Timber.plant(new NoOpLogSink());
    }

    public static void logException(Throwable e) {
        Timber.e(e);
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logInfo(String message, Object... args) {
        Timber.i(message, args);
    }

    static class NoOpLogSink extends Timber.Tree {

        private NoOpLogSink() {

        }

        @Override
        protected void log(int level, String tag, String message, Throwable t) {
        }
    }
}
