/*
 * Stores the hot-word list as Gson JSON in the temporary preferences cache, with its save time
 * beside it under KEY + "_time".
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The hot words last loaded, kept on the device; they count as expired ten minutes after saving.
 */
public class HotSearchCache {
    private static final String KEY = "hot_searches";
    private static final long MAX_AGE = 10 * 60 * 1000L;

    private SharedPreferences prefs() {
        return PrefUtil.getTempCache();
    }

    public boolean isExpired() {
        // With nothing saved, the stored time reads 0, so the age is huge and the cache counts as
        // expired. A save 600,001 ms ago is expired, while one 600,000 ms ago is not.
        return System.currentTimeMillis() - prefs().getLong(KEY + "_time", 0) > MAX_AGE;
    }

    public ArrayList<HotWord> getHotSearches() {
        // Returns null when nothing has been saved, since Gson maps a null string to null.
        return new Gson().fromJson(prefs().getString(KEY, null), new TypeToken<ArrayList<HotWord>>() {
        }.getType());
    }

    public void save(ArrayList<HotWord> hotSearches) {
        prefs().edit().putString(KEY, new Gson().toJson(hotSearches))
                .putLong(KEY + "_time", System.currentTimeMillis()).apply();
    }
}
