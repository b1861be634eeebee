/*
 * Two int codes for list loads and a test for the first; any other value counts as not a refresh.
 */
package unnamed;

/**
 * What a list update was: the first page again, or the next page.
 */
public class LoadState {
    public static final int REFRESH = 1;
    public static final int LOAD_MORE = 2;

    public static boolean isRefresh(int loadState) {
        return loadState == REFRESH;
    }
}
