package unnamed;

/**
 * SearchResultsFragment forwards keywords to tab fragments that implement this interface.
 */
public interface KeywordSearchable {

    /**
     *
     * @param keyword 关键字
     * @param isAutoSearch 是否自动搜索
     */
    void applyKeyword(String keyword, boolean isAutoSearch);
}
