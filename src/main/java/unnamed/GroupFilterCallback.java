package unnamed;

/**
 * Receives a group filter result, either alone or with an error code.
 */
public interface GroupFilterCallback {
    void onResult(StatusGroupFilter filter);
    void onResultWithCode(int errorCode, StatusGroupFilter filter);
}
