/*
 * Receives a clicked item's view and its item position.
 */
package unnamed;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
