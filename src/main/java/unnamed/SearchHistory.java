/*
 * Keeps the search history as a JSON array of strings under one key in PrefUtil's temp-cache
 * preferences. Every operation reads the whole list, edits it in memory and writes it back with
 * Gson, so no in-memory copy can fall out of step. getInstance hands out one lazily created
 * singleton and is synchronized.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The searched keywords, newest first, kept on the device; getHistoryList reads them anew each time.
 */
public class SearchHistory {
    private static final String KEY = "search_history";
    private static SearchHistory instance;

    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return PrefUtil.getTempCache();
    }

    public List<String> getHistoryList() {
        // A missing key passes null JSON, which Gson turns into null, so an empty list is returned
        // instead.
        List<String> saved = new Gson().fromJson(prefs().getString(KEY, null), new TypeToken<ArrayList<String>>() {
        }.getType());
        return saved != null ? saved : new ArrayList<String>();
    }

    /** The keyword goes to the top; an earlier search of it goes. An empty one is not kept. */
    public void add(String keyword) {
        if (DataUtils.isEmpty(keyword)) {
            return;
        }
        List<String> keywords = getHistoryList();
        // Removing the earlier copy first keeps each keyword once: history [b, a] plus a becomes
        // [a, b].
        keywords.remove(keyword);
        keywords.add(0, keyword);
        save(keywords);
    }

    public void removeAt(int index) {
        List<String> keywords = getHistoryList();
        // An index outside the list throws IndexOutOfBoundsException before anything is saved.
        keywords.remove(index);
        save(keywords);
    }

    public void clear() {
        save(new ArrayList<String>());
    }

    private void save(List<String> keywords) {
        // apply writes to disk later, but the preferences in memory change at once, so the next
        // read already sees the list.
        prefs().edit().putString(KEY, new Gson().toJson(keywords)).apply();
    }
}
