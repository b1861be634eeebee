/*
 * Base screen that the app's activities extend: it forwards each lifecycle step to a
 * LifecycleDispatcher, sets up theme, toolbar wrapping and swipe-back during onCreate, and
 * releases presenters, posted callbacks and image requests in onDestroy. Subclasses shape it
 * through overridable switches and hooks such as getLayoutId, getMenuId, hasToolbarLayout,
 * isNetworkAware and handleIntent. A static weak reference tracks the activity most recently
 * created or resumed. Starts of other activities are gated by startAllowed, which a start clears
 * and onResume sets again. transitionEnabled turns off the animation of the next start only.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsaza.share.ui.widget.common.CommonToolBar;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements BaseMvpView {
    /**
     * Refreshed in onCreate and onResume; weak, so this static field alone does not keep a
     * finished activity from being collected.
     */
    private static WeakReference<BaseActivity> currentActivity;
    /**
     * Each dispatch call in this class runs before the matching super call; onDestroy clears the
     * dispatcher last.
     */
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();
    //是否允许开启Activity，以避免多次点击开启多个相同的Activity
    protected boolean startAllowed = true;
    //是否允许开启Activity时的转场动画,默认允许
    protected boolean transitionEnabled = true;
    /**
     * Presenters to detach in onDestroy; created on the first addReleasable, and being a HashSet,
     * a presenter added twice is detached once.
     */
    private Set<MvpPresenter> destroyListeners;
    //边缘滑动返回事件处理类
    private SwipeBackHelper swipeBackHelper;
    //标题栏
    private CommonToolBar toolBar;
    //主线程handler
    private Handler mainHandler;
    //网络状态接收广播
    private NetworkUtils.NetworkStateListener networkReceiver;

    /**
     * Returns the tracked activity only while it is still referenced and not destroyed; otherwise
     * null, so callers must check the result.
     */
    public static BaseActivity getCurrent() {
        if (currentActivity != null && currentActivity.get() != null && !currentActivity.get().isActivityDestroyed()) {
            return currentActivity.get();
        } else {
            return null;
        }
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    /**
     * @return 当前Activity名字
     */
    public String getActivityName() {
        return "BaseActivity";
    }

    /**
     * @return 是否接收事件总线及进行主题相关处理，默认true
     */
    public boolean isBusEnabled() {
        return true;
    }

    /**
     * 是否进行事件统计的总开关
     *
     * @return 默认为true
     */
    public boolean isEventTrackingEnabled() {
        return true;
    }

    /**
     * @return 是否控制status bar
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * @return 是否有自定义的标题栏，默认有
     */
    protected boolean hasToolbarLayout() {
        return true;
    }

    /**
     * @return 是否进行滑动返回，默认是
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices fall back on
        // isFinishing, which is already true once finish has been called.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? isFinishing() : isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(this);
        // Callbacks see onCreate before theming and before super.onCreate, so they run ahead of
        // the framework's fragment restoration.
        lifecycleDispatcher.dispatchCreate(this, savedInstanceState);
        setupBaseFeatures(savedInstanceState);
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // The swipe-back helper is built and initialised before initLayout sets the content view;
        // it stays null when swipe-back is off, hence the null checks here, in onPostCreate and in
        // onResume.
        initSwipeBack();
        //设置滑动返回部分的布局
        if (swipeBackHelper != null) {
            swipeBackHelper.init();
        }
        // Content comes after handleIntent, so a subclass can read its intent before getLayoutId
        // and the toolbar setup run.
        initLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    protected void onStart() {
        lifecycleDispatcher.dispatchStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Resuming makes this the current activity again, e.g. when returning from another screen
        // that had replaced it.
        currentActivity = new WeakReference<>(this);
        lifecycleDispatcher.dispatchResume(this);
        super.onResume();
        // Reopens the start gate closed by startActivityForResult, then runs the subclass hook and
        // registers the network receiver that onPause unregisters.
        allowStartActivity();
        afterResume();
        setNetworkListening(true);
        if (swipeBackHelper != null) {
            swipeBackHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        lifecycleDispatcher.dispatchPause(this);
        super.onPause();
        setNetworkListening(false);
    }

    @Override
    protected void onStop() {
        lifecycleDispatcher.dispatchStop(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        lifecycleDispatcher.dispatchSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
        //将状态转存到Fragment中，原Bundle保留
        SavedStateFragment savedStateFragment = SavedStateFragment.getOrCreate(getSupportFragmentManager());
        // Cloned, and outState is kept whole: onCreate and super.onCreate get only the bundle the
        // system hands back, and the fragments' own state, this fragment included, lives in it.
        // The clone is shallow, so nested values are shared.
        savedStateFragment.addSavedState((Bundle) outState.clone());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle given to super comes from the fragment, a copy of the one the system hands
        // back.
        super.onRestoreInstanceState(SavedStateFragment.getOrCreate(getSupportFragmentManager()).consumeSavedState(savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        lifecycleDispatcher.dispatchDestroy(this);
        super.onDestroy();
        // Drops every runnable and message still queued on the handler from getMainHandler so none
        // runs after destruction; nulling it means a later getMainHandler builds a new one.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        cancelImageRequests();
        notifyDestroyListeners();
        // Cleared only after dispatchDestroy has reached every callback and presenters have been
        // detached.
        lifecycleDispatcher.clearAll();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        lifecycleDispatcher.dispatchActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 仅在允许时启动，启动后到下次onResume前不再响应
     *
     * @param intent      Activity跳转目的地
     * @param requestCode 请求代码
     * @param options     启动参数
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this overload with requestCode -1, so
        // launchActivity and plain starts are gated too. Example: two quick taps start one screen;
        // the second call finds startAllowed false and does nothing until onResume.
        if (startAllowed) {
            // Blocked only once the start went out: a start that throws (no activity takes the
            // intent) leaves later starts allowed.
            super.startActivityForResult(intent, requestCode, options);
            startAllowed = false;
            applyStartTransition();
        }
    }

    /**
     * 先交给注册的返回处理器，未被消费时执行默认的返回
     */
    @Deprecated
    @Override
    public final void onBackPressed() {
        // Registered back handlers are asked newest first; only when none consumes the press does
        // the default back run.
        if (!lifecycleDispatcher.handleBackPress()) {
            performBackPress();
        }
    }

    public void performBackPress() {
        try {
            // An IllegalStateException from the default back handling is swallowed, so the press
            // then does nothing.
            super.onBackPressed();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so onFinish sees the activity already finishing;
        // finishWithoutAnimation skips this hook.
        runFinishHook();
    }

    public void finishWithoutAnimation() {
        super.finish();
        // Zero for both animations removes the exit transition; it is called right after finish so
        // it applies to this finish.
        overridePendingTransition(0, 0);
    }

    /**
     * 获取布局Id
     *
     * @return 布局Id
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Both setContentView overloads end in inflateContent, so every content view gets the
        // toolbar wrapper unless hasToolbarLayout is false.
        final View v = View.inflate(this, layoutResID, null);
        inflateContent(v);
    }

    @Override
    public void setContentView(View v) {
        inflateContent(v);
    }

    /**
     * @return menuid
     */
    protected int getMenuId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means no menu of this activity's own; any other id is inflated and, with
        // bus handling on, its icons are tinted for night mode.
        if (getMenuId() == 0) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(getMenuId(), menu);
            if (isBusEnabled()) {
                NightModeHelper.tintMenuIcons(menu);
            }
            return true;
        }
    }

    /**
     * 子类处理启动时的intent
     */
    protected void handleIntent(Intent i) {
    }

    public void initLayout() {
        // A layout id of 0 means the subclass sets its content itself.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    /**
     * 启动Activity后调用：转场动画被禁用时取消动画并恢复默认设置
     */
    protected final void applyStartTransition() {
        // Disabling is one-shot: the flag is set back to true and the pending start animation is
        // replaced by none. Example: disableTransition() then launchActivity opens without
        // animation, and the start after that animates again.
        if (!isTransitionEnabled()) {
            enableTransition();
            overridePendingTransition(0, 0);
        } else {
            onSkipTransition();
        }
    }

    protected final void runFinishHook() {
        if (shouldRunFinishHook()) {
            onFinish();
        }
    }

    protected void onSkipTransition() {
    }

    protected void onFinish() {
    }

    /**
     * 附着到此界面的Presenter在Activity销毁时释放
     */
    @Override
    public void setPresenter(MvpPresenter presenter) {
        addReleasable(presenter);
    }

    /**
     * 注册在Activity销毁时释放的对象
     */
    @Override
    public void addReleasable(MvpPresenter listener) {
        if (destroyListeners == null) {
            destroyListeners = new HashSet<>();
        }
        destroyListeners.add(listener);
    }

    protected void notifyDestroyListeners() {
        if (destroyListeners != null) {
            for (MvpPresenter listener : destroyListeners) {
                // Each presenter is detached from its view, then the set is emptied, so a second
                // call does nothing.
                listener.detachView();
            }
            destroyListeners.clear();
        }
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void launchActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    protected void cancelImageRequests() {
        // Image requests are cancelled by the tag getActivityName returns; a null name skips
        // cancelling.
        if (getActivityName() != null) {
            ImageLoaderManager.cancelRequests(getActivityName());
        }
    }

    /**
     * 在super.onCreate前调用，是否执行由isBusEnabled()决定
     */
    protected void setupBaseFeatures(Bundle bundle) {
        // With the bus off, no theme registration, tracking or background setup happens; tracking
        // needs both switches on.
        if (isBusEnabled()) {
            ThemeManager.getInstance().register(this);
            if (isEventTrackingEnabled()) {
                ThemeManager.getInstance().addActivity(this);
                ThemeManager.getInstance().trackActivity(this);
            }
            ThemeManager.getInstance().applyTheme(this);
            NightModeHelper.applyDefaultBackground(this);
        }
    }

    protected void afterResume() {
    }

    /**
     * 将内容布局放入带标题栏的公共布局中，hasToolbarLayout()为false时直接设置
     */
    protected void inflateContent(View view) {
        if (!hasToolbarLayout()) {
            super.setContentView(view);
        } else {
            // The common layout is set first; the content goes into its appbar_layout LinearLayout
            // at full width and height, and only then is the toolbar inside it wired up.
            super.setContentView(R.layout.activity_common_toobar);

            final LinearLayout content = (LinearLayout) findViewById(R.id.appbar_layout);
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (content != null) {
                content.addView(view, params);
                setupToolBar();
            } else {
                // If the wrapper lacks appbar_layout, the content view is not added and the status
                // bar is left untouched.
                return;
            }
        }
        // Status bar styling needs both the bus and status-bar switches, in either layout branch.
        if (isBusEnabled() && isStatusBarEnabled()) {
            NightModeHelper.applyStatusBar(this);
        }
    }

    //默认的标题栏设置
    public void setupToolBar() {
        // Looked up in the common toolbar layout; without it toolBar stays null, so getToolBar
        // returns null and setToolBarTitle does nothing.
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        if (toolBar != null) {
            // Titled before it becomes the action bar, which otherwise replaces an unset title
            // with the activity's label.
            toolBar.setTitle(getToolBarTitle());
            setSupportActionBar(toolBar);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon goes through onNavigationClick, which by default acts as
                    // the back key, registered back handlers included.
                    onNavigationClick(v);
                }
            });
            // A double tap on the toolbar calls onToolBarDoubleTap.
            toolBar.addDoubleTapListener(new OnDoubleTapListener() {
                @Override
                public void onDoubleTap(View v) {
                    onToolBarDoubleTap(toolBar);
                }
            });
        }
    }

    public CommonToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBarTitle(String title) {
        if (toolBar != null) {
            this.toolBar.setTitle(title);
        }
    }

    public void setToolBarTitleRes(int titleRes) {
        setToolBarTitle(getString(titleRes));
    }

    public void onNavigationClick(View v) {
        onBackPressed();
    }

    public void onToolBarDoubleTap(Toolbar toolbar) {
    }

    protected CharSequence getToolBarTitle() {
        return getTitle();
    }

    /**
     * 初始化滑动返回
     */
    protected void initSwipeBack() {
        // Built once, and only when both the subclass switch and the app setting allow it;
        // otherwise swipeBackHelper stays null.
        if (swipeBackHelper == null && isSwipeBackEnabled() && AppSettings.isSwipeBackOn()) {
            swipeBackHelper = new SwipeBackHelper(this);
        }
    }

    protected boolean shouldRunFinishHook() {
        return true;
    }

    /**
     * 是否接收网络状态变化
     */
    protected boolean isNetworkAware() {
        return false;
    }

    /**
     * 恢复允许启动新的Activity
     */
    public void allowStartActivity() {
        startAllowed = true;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            // Created lazily on the main looper, so its posts run on the UI thread whichever
            // thread calls.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 动态注册网络接收器
     */
    protected void setNetworkListening(boolean startListening) {
        // Registering in onResume and unregistering in onPause use the same receiver instance from
        // getNetworkReceiver; with isNetworkAware false neither happens.
        if (isNetworkAware()) {
            if (startListening) {
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(getNetworkReceiver(), filter);
            } else {
                unregisterReceiver(getNetworkReceiver());
            }
        }
    }

    /**
     * 获取网络状态接收器
     */
    protected BroadcastReceiver getNetworkReceiver() {
        // One receiver per activity, created on first use; its state changes reach
        // onNetworkChanged.
        if (networkReceiver == null) {
            networkReceiver = new NetworkUtils.NetworkStateListener() {
                @Override
                public void onStateChanged(boolean isNetworkConnected) {
                    onNetworkChanged(isNetworkConnected);
                }
            };
        }
        return networkReceiver;
    }

    public void onNetworkChanged(boolean availableInThisTime) {

    }

    //---------------------------------------------Transition---------------------------------------------

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void disableTransition() {
        this.transitionEnabled = false;
    }

    public void enableTransition() {
        this.transitionEnabled = true;
    }
}
