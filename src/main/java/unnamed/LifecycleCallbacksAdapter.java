/*
 * Implements every LifecycleDispatcher.LifecycleCallbacks method with an empty body, so a subclass
 * overrides only the events it needs and can still be passed to addLifecycleCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LifecycleCallbacksAdapter implements LifecycleDispatcher.LifecycleCallbacks {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
