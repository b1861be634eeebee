package unnamed;

/**
 * Receives a group filter result, either alone or with its position in the list.
 */
public interface GroupFilterCallback {
    void onResult(StatusGroupFilter filter);
    void onResultWithCode(int position, StatusGroupFilter filter);
}
