package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedElementHelper {

	/**
	 * 生成TransitionPair数组
	 */
	public static TransitionPair[] buildTransitionPairs(Activity activity, boolean includeStatusBar, TransitionPair ... transitionPairs) {
		//窗口装饰视图
		View decorView = activity.getWindow().getDecorView();
		//状态栏背景
		View statusBarView = includeStatusBar ? decorView.findViewById(android.R.id.statusBarBackground) : null;
		//导航栏背景
		View navigationBarView = decorView.findViewById(android.R.id.navigationBarBackground);
		// Sized for the usual case: status bar, navigation bar and one shared element.
		List<TransitionPair> pairs = new ArrayList<TransitionPair>(3);
		addPairIfNotNull(statusBarView, pairs);
		addPairIfNotNull(navigationBarView, pairs);
		//如果传入一个空的shared element
		//而且只有这一个，则也当没有处理
		if (transitionPairs != null && (transitionPairs.length != 1 || transitionPairs[0] != null)) {
			pairs.addAll(Arrays.asList(transitionPairs));
		}
		TransitionPair[] result = new TransitionPair[pairs.size()];
		return pairs.toArray(result);
	}

	private static void addPairIfNotNull(View view, List<TransitionPair> pairs) {
		if (view != null) {
			pairs.add(new TransitionPair(view, view.getTransitionName()));
		}
	}

	/**
	 * 使用共享元素Transition启动Activity
	 */
	public static void startActivityWithTransition(Context context, Intent intent, View shareView, int transitionRes) {
		startActivityWithTransition(context, intent, shareView, context.getString(transitionRes));
	}

	/**
	 * 使用共享元素Transition启动Activity
	 */
	public static void startActivityWithTransition(Context context, Intent intent, View shareView, String transitionName) {
		if (shareView == null) {
			//如果共享View为空
			//则按照常规方式启动Activity
			ActivityStarter.start(context, intent);
		} else {
			// Whenever shareView is non-null, the context must be an Activity, or this cast
			// throws.
			Activity activity = (Activity) context;
			//禁用常规动画
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).disableTransition();
			}
			// The new activity's enter transition waits until the exit transition has finished
			// instead of overlapping it.
			activity.getWindow().setAllowEnterTransitionOverlap(false);
			//使用共享元素的方式实现跳转
			TransitionPair[] pairs = buildTransitionPairs(activity, false, new TransitionPair(shareView, transitionName));
			ActivityLauncher.startActivity(activity, intent, TransitionOptions.makeSceneTransition(activity, pairs).toBundle());
		}
	}
}
