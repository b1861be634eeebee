/*
 * Callback that receives the view on which a double tap happened.
 */
package unnamed;

import android.view.View;

public interface OnDoubleTapListener {
    void onDoubleTap(View v);
}
