/*
 * Nothing is queued or batched; each call logs at once.
 */
package unnamed;

/**
 * Stands in for the app's analytics service (an outside event-tracking service, not served): an
 * event goes to the debug log only, nothing is sent.
 */
public class Analytics {
    public static void logEvent(String event) {
        AppLog.logDebug("event %s", event);
    }
}
