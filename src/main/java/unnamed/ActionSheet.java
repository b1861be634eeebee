/*
 * Plays a short spring-in on an icon. show sets the scale to 0.6 (and the rotation to -72 degrees
 * for style 2), then animates it back to full size and upright in 300 ms.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

/**
 * The pop played on a row's like or favourite icon when it turns on: style 1 (like) springs the
 * icon up, style 2 (favourite) springs it up with a turn.
 */
public class ActionSheet {
    private int style = 1;

    public static ActionSheet create(Activity activity) {
        return new ActionSheet();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void show(final View icon, Animator.AnimatorListener listener) {
        // Cancelling first means a quick second tap restarts from the small size instead of from
        // mid-animation.
        icon.animate().cancel();
        icon.setScaleX(0.6f);
        icon.setScaleY(0.6f);
        icon.setRotation(style == 2 ? -72f : 0f);
        icon.animate().scaleX(1f).scaleY(1f).rotation(0f).setDuration(300).setListener(listener).start();
    }
}
