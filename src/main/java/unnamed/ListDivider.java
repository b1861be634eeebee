/*
 * A RecyclerView decoration fixed to the vertical orientation, its drawable taken from the
 * context's theme.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The theme's list divider under each row of a vertical list.
 */
public class ListDivider extends DividerItemDecoration {

    public ListDivider(Context context) {
        super(context, VERTICAL);
    }
}
