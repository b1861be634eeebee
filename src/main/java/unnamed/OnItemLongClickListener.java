/*
 * Receives a long-clicked item's view and position; returning true consumes the click.
 */
package unnamed;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View v, int position);
}
