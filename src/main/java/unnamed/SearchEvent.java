/*
 * Holds the immutable keyword payload that a search event carries.
 */
package unnamed;

/**
 * The EventBus event of a search: SearchActivity posts the keyword, SearchHomeFragment adds it
 * to the history it shows.
 */
public class SearchEvent {

    public static class SearchEventPayload {
        /**
         * Set once in the constructor to whatever the poster passed, null included.
         */
        private final String keyword;

        public SearchEventPayload(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
