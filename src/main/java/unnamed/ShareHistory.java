/*
 * Lists the activities that can take a share intent, ordered by how often each was picked.
 * setIntent must come first: it queries the package manager and sorts the results by counts stored
 * per component in a named preferences file. size and get read that sorted list. getIntent
 * increments the chosen component's count and returns a copy of the base intent aimed at it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps that take a share intent, the most used first: each pick made through getIntent is
 * counted in the history file (preferences of that name).
 */
public class ShareHistory {
    private final Context context;
    private final SharedPreferences history;
    private Intent intent;
    /**
     * Starts empty, so size is 0 until setIntent runs.
     */
    private List<ResolveInfo> activities = new ArrayList<>();

    private ShareHistory(Context context, String historyFile) {
        this.context = context;
        this.history = context.getSharedPreferences(historyFile, Context.MODE_PRIVATE);
    }

    public static ShareHistory open(Context context, String historyFile) {
        return new ShareHistory(context, historyFile);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        activities = new ArrayList<>(context.getPackageManager().queryIntentActivities(intent, 0));
        // Sorted by count, highest first: apps picked 5, 0 and 2 times come out as 5, 2, 0. The
        // sort is stable, so ties keep the package manager's order.
        Collections.sort(activities, (a, b) -> count(b) - count(a));
    }

    private int count(ResolveInfo info) {
        // Counts are keyed by the flattened component name, which joins the package and the class.
        return history.getInt(name(info).flattenToString(), 0);
    }

    private static ComponentName name(ResolveInfo info) {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public int size() {
        return activities.size();
    }

    public ResolveInfo get(int index) {
        return activities.get(index);
    }

    /** The share intent aimed at the app at this index; the pick is counted. */
    public Intent getIntent(int index) {
        ResolveInfo info = activities.get(index);
        // The new count is saved, but the list is not re-sorted until the next setIntent.
        history.edit().putInt(name(info).flattenToString(), count(info) + 1).apply();
        // The copy keeps the base intent free of a component, so later picks start from the same
        // intent.
        return new Intent(intent).setComponent(name(info));
    }
}
