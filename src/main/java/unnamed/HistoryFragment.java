/*
 * Search-list fragment created with empty arguments. Every keyword update hands the whole text
 * straight to SearchUserFragment's search, so each change of the text starts a new search.
 */
package unnamed;

/**
 * The search list under a search box: the users found by what is typed (UserSearchActivity
 * searches on every change of the text and on submit).
 */
public class HistoryFragment extends SearchUserFragment {

    /**
     * mode is the search box's mode (2: the box stays open, as UserSearchActivity shows it); the
     * list is the same in each.
     */
    public static HistoryFragment newInstance(int mode) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(createArguments(null, null));
        return fragment;
    }

    /**
     * The text typed so far; null or empty clears the list.
     */
    public void updateKeywords(String keywords) {
        search(keywords);
    }
}
