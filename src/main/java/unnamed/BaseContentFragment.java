/*
 * Template for content fragments. onCreate passes non-null arguments to onInitData, onCreateView
 * inflates getLayoutRes, and subclasses find their views through findView after that. Presenters
 * registered through setPresenter or addReleasable are kept in a set and detached in onDestroy.
 * Messages posted on the lazily created main-thread handler are also removed then.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * A fragment with a layout of its own: reads its arguments in onInitData, finds its views, and
 * detaches the presenters it holds when it is destroyed.
 */
public abstract class BaseContentFragment extends BaseFragment implements BaseMvpView {
    /**
     * A set, so a presenter registered twice is detached only once.
     */
    private final Set<MvpPresenter> releasables = new HashSet<>();
    private Handler handler;

    public abstract int getLayoutRes();

    /**
     * Receives the fragment's arguments before its view is created.
     */
    protected void onInitData(Bundle arguments) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            onInitData(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager add the view to the container
        // itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public View findView(int id) {
        // Returns null before onCreateView has returned a view and after the view is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * Called when the toolbar is tapped twice or the fragment's tab is tapped again.
     */
    public void setupToolbar(Toolbar toolbar) {
    }

    public String getTitle() {
        return null;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
        addReleasable(presenter);
    }

    @Override
    public void addReleasable(MvpPresenter presenter) {
        releasables.add(presenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every pending callback and message, so nothing posted on the
            // handler runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        for (MvpPresenter presenter : releasables) {
            presenter.detachView();
        }
        releasables.clear();
    }
}
