/*
 * Asks a list to scroll to its top, with or without animation.
 */
package unnamed;

public interface OnScrollToTopListener {
    void scrollToTop(boolean animate);
}
