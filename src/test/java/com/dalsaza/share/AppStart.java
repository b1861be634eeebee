/*
 * Starts the app under Robolectric from its launcher intent and, when an activity is named, starts
 * that one afterwards with extras parsed from a system property. follow() runs the chain of
 * activities each one starts, turning for-result starts into delivered results, and settle() idles
 * the main looper while a chain is in flight. run() then idles the looper for a while so that
 * network replies arrive, prints the surviving screen's class, its latest toast and its visible
 * texts, and draws its decor view to a PNG. start() wraps all of this in a stub server unless an
 * API url is already set.
 */
package com.dalsaza.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.dalsaza.share.stub.ApiStubServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its Android host. It starts the manifest's launcher activity
 * (and then, given -Dactivity=CLASS and -Dextras=key=value;..., that activity, as "am start -n"
 * would, with the account the launcher signed in),
 * follows each activity that is started, prints the class and visible texts of the screen that
 * stays and draws it to target/screens/CLASS.png. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The app's API is the stub server, unless -Dshare.api.url names another.
        ApiStubServer server = null;
        // An externally given url is left in place and no stub is started, so the finally block
        // only undoes what this method set.
        if (System.getProperty("share.api.url", "").isEmpty()) {
            server = new ApiStubServer().start();
            System.setProperty("share.api.url", server.url());
        }
        try {
            run();
        } finally {
            // Only the property this method set is cleared and only the server it started is
            // stopped.
            if (server != null) {
                System.clearProperty("share.api.url");
                server.stop();
            }
        }
    }

    private void run() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            // The launcher's path first, which signs in and saves the account as the app does.
            follow(launch(intent));
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
            // An unset property splits into one empty entry, which the eq > 0 test skips, as it
            // skips entries with no '=' or an empty key; "a=b=c" gives key "a" and value "b=c".
            for (String extra : System.getProperty("extras", "").split(";")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    // A value naming a class goes in as that class, as the fragment hosts read it.
                    String value = extra.substring(eq + 1);
                    // Class.forName either resolves the value to a loaded class, which goes in as
                    // a Serializable Class extra, or throws, so any other value falls back to a
                    // String extra.
                    try {
                        intent.putExtra(extra.substring(0, eq), Class.forName(value));
                    } catch (ClassNotFoundException e) {
                        intent.putExtra(extra.substring(0, eq), value);
                    }
                }
            }
        }
        Activity activity = follow(launch(intent));
        // What the screen loads from the server arrives on other threads: give it a moment, in
        // which its clock runs too (volley hands loaded images on after a delay).
        for (int i = 0; i < 100; i++) {
            // Each round moves the looper's clock 30 ms and also sleeps 30 ms of real time, so
            // that worker threads can post their replies; 100 rounds give about 3 s of each.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            Thread.sleep(30);
        }
        // Runs whatever the last round posted before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so an unmeasured decor view still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when it is missing so that the FileOutputStream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn to " + file.getPath());
    }

    /**
     * Follows the activities this one starts and returns the screen that stays. One started for a
     * result runs its own starts until it finishes, and its result goes back to the activity that
     * asked, which goes on from there.
     */
    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        // An intent without a component, such as an implicit one, ends the walk, because launch()
        // needs a class name.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            Activity started = launch(next);
            // A plain startActivity goes through with request code -1, so only a true for-result
            // start takes this branch; any other start replaces the current screen.
            if (forResult != null && forResult.requestCode >= 0) {
                settle(started);
                follow(started);
                settle(started);
                System.out.println("result " + shadowOf(started).getResultCode() + " to " + activity.getClass().getName());
                // Hands the finished child's code and data back through the shadow, as the
                // framework would call onActivityResult.
                shadowOf(activity).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                settle(activity);
            } else {
                activity = started;
            }
        }
        return activity;
    }

    /** Runs the main looper until the activity finishes or starts another one (at most 10 s). */
    private static void settle(Activity activity) throws InterruptedException {
        // 500 rounds of 20 ms cap the wait at about 10 s; it stops early once the activity
        // finishes or queues a new start, which follow() picks up.
        for (int i = 0; i < 500 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Precondition: the intent names a component whose class is an Activity on the test
        // classpath; the cast is not checked here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so any starts made in
        // those callbacks are already recorded when this returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    private static void printTexts(View view) {
        // isShown() is false when the view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print; empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
