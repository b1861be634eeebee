/*
 * Holds lifecycle callbacks and back-press handlers for one activity. BaseActivity calls each
 * dispatch method from the matching lifecycle step; each copies the callback list under its lock
 * and calls every callback in the order added. Back presses go to handlers newest first until one
 * consumes the press. clearAll empties both lists, which BaseActivity does at the end of
 * onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class LifecycleDispatcher {

    /**
     * Guarded by its own monitor for add, remove and snapshot; dispatch loops run over a copy, so
     * a callback may add or remove callbacks while being called without changing the current
     * round.
     */
    private final ArrayList<LifecycleCallbacks> callbacks = new ArrayList<LifecycleCallbacks>();
    /**
     * Handlers stay until clearAll; there is no removal of a single handler.
     */
    private final ArrayList<BackPressHandler> backPressHandlers = new ArrayList<BackPressHandler>();

    public void clearAll() {
        callbacks.clear();
        backPressHandlers.clear();
    }

    /**
     * 按加入的倒序处理返回事件，后加入的先处理，直到某个handler返回true为止
     */
    public void addBackPressHandler(BackPressHandler handler) {
        backPressHandlers.add(handler);
    }

    public void addLifecycleCallback(LifecycleCallbacks callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeLifecycleCallback(LifecycleCallbacks callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    void dispatchCreate(Activity activity, Bundle savedInstanceState) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onCreate(activity, savedInstanceState);
            }
        }
    }

    void dispatchStart(Activity activity) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onStart(activity);
            }
        }
    }

    void dispatchResume(Activity activity) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onResume(activity);
            }
        }
    }

    void dispatchPause(Activity activity) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onPause(activity);
            }
        }

    }

    void dispatchStop(Activity activity) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onStop(activity);
            }
        }
    }

    void dispatchSaveInstanceState(Activity activity, Bundle outState) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onSaveInstanceState(activity, outState);
            }
        }
    }

    void dispatchDestroy(Activity activity) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onDestroy(activity);
            }
        }
    }

    void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Object[] copy = snapshotCallbacks();
        if (copy != null) {
            for (Object aCopy : copy) {
                ((LifecycleCallbacks) aCopy).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public boolean handleBackPress() {
        boolean consume = false;

        // Walks from the last added down. Example: handlers A then B are added; B is asked first,
        // and if it returns true A is never asked and true is returned; if both return false the
        // result is false.
        for (int i = backPressHandlers.size() - 1; i >= 0; i--) {
            BackPressHandler handler = backPressHandlers.get(i);

            if (handler.consumeBackPress()) {
                consume = true;
                break;
            }
        }

        return consume;
    }

    private Object[] snapshotCallbacks() {
        Object[] copy = null;
        synchronized (callbacks) {
            // An empty list gives null rather than an empty array, which is why every dispatch
            // method checks for null.
            if (callbacks.size() > 0) {
                copy = callbacks.toArray();
            }
        }
        return copy;
    }

    public interface LifecycleCallbacks {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onDestroy(Activity activity);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public interface BackPressHandler {
        boolean consumeBackPress();
    }

    /**
     * Empty implementation of every callback, used like LifecycleCallbacksAdapter by overriding
     * only the needed methods.
     */
    public static class EmptyLifecycleCallbacks implements LifecycleCallbacks {

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onStart(Activity activity) {

        }

        @Override
        public void onResume(Activity activity) {

        }

        @Override
        public void onPause(Activity activity) {

        }

        @Override
        public void onStop(Activity activity) {

        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        }
    }

    /**
     * Never consumes, so the next older handler or the default back runs.
     */
    public static class NoOpBackPressHandler implements BackPressHandler {
        @Override
        public boolean consumeBackPress() {
            return false;
        }
    }
}
