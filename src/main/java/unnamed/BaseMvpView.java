package unnamed;

/**
 * Marker that extends MvpView without adding members.
 */
public interface BaseMvpView extends MvpView {
}
