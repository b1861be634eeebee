/*
 * Plain holder with public title and url fields, both null until set.
 */
package unnamed;

/** One tab of the hot-search ranking: its title and the link of its card page. */
public class HotSearchTab {
    public String title;
    public String url;
}
