package unnamed;

/**
 * Page-number paging from page 1, 20 to a page.
 */
public class PageCounter extends PagingState {
}
