/*
 * A 48dp footer with one centred text that shows the list's load state. It reports taps together
 * with the state current at that moment.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The footer of a paged list: tells whether more can be loaded, is loading, failed or has ended.
 * States: 0 none, 1 more to load, 2 loading, 3 failed, 4 the end.
 */
public class ContainerLayout extends FrameLayout {
    /**
     * Indexed by state. Entry 0 has no text, so state 0 clears the label, and a state outside 0 to
     * 4 throws ArrayIndexOutOfBoundsException in setLoadState.
     */
    private static final int[] TEXTS = {0, R.string.load_state_more, R.string.loading, R.string.load_state_failed, R.string.load_state_end};
    private final TextView textView;
    private OnLoadStateClickListener listener;
    private int state;

    public ContainerLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(48)));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the stored state, so a tap on the failed footer arrives as
                    // 3 and a tap on the end footer as 4.
                    listener.onLoadStateClick(v, state);
                }
            }
        });
    }

    public void setOnLoadStateClickListener(OnLoadStateClickListener listener) {
        this.listener = listener;
    }

    public void setLoadState(int state) {
        this.state = state;
        textView.setText(TEXTS[state] == 0 ? "" : getResources().getString(TEXTS[state]));
    }

    /**
     * States 1 and 3 have no shortcut and are set through setLoadState.
     */
    public void reset() {
        setLoadState(0);
    }

    public void showLoading() {
        setLoadState(2);
    }

    public void showLoadEnd() {
        setLoadState(4);
    }

    public interface OnLoadStateClickListener {
        void onLoadStateClick(View view, int state);
    }
}
