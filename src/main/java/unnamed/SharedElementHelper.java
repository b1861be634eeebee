/*
 * Builds shared-element pairs for activity scene transitions and launches activities with them.
 * The window's status-bar and navigation-bar background views are added to each set, so they take
 * part in the transition. When there is no view to share, the activity is launched the ordinary
 * way.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedElementHelper {

	/**
	 * 生成共享元素对数组
	 */
	public static Pair<View, String>[] buildTransitionPairs(Activity activity, boolean includeStatusBar, Pair<View, String> ... transitionPairs) {
		//窗口装饰视图
		View decorView = activity.getWindow().getDecorView();
		//状态栏背景
		View statusBarView = includeStatusBar ? decorView.findViewById(android.R.id.statusBarBackground) : null;
		//导航栏背景
		View navigationBarView = decorView.findViewById(android.R.id.navigationBarBackground);
		// Pairs are ordered as status bar, navigation bar, then the caller's pairs.
		List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>(3);
		addPairIfNotNull(statusBarView, pairs);
		addPairIfNotNull(navigationBarView, pairs);
		//如果传入一个空的shared element
		//而且只有这一个，则也当没有处理
		if (transitionPairs != null && (transitionPairs.length != 1 || transitionPairs[0] != null)) {
			pairs.addAll(Arrays.asList(transitionPairs));
		}
		Pair<View, String>[] result = new Pair[pairs.size()];
		return pairs.toArray(result);
	}

	private static void addPairIfNotNull(View view, List<Pair<View, String>> pairs) {
		if (view != null) {
			// Each pair uses the view's own transition name.
			pairs.add(new Pair<View, String>(view, view.getTransitionName()));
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
			ActivityLauncher2.startActivity(context, intent);
		} else {
			// With a non-null shareView, the context must be an Activity, or this cast throws
			// ClassCastException.
			Activity activity = (Activity) context;
			//禁用常规动画
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).disableTransition();
			}
			activity.getWindow().setAllowEnterTransitionOverlap(false);
			//使用共享元素的方式实现跳转
			Pair<View, String>[] pairs = buildTransitionPairs(activity, false, new Pair<View, String>(shareView, transitionName));
			ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs).toBundle());
		}
	}
}
