/*
 * Lets a caller follow a load and cancel it through the LoadRequest it is handed.
 */
package unnamed;

/** The answer of a load: onStart with the request first, then onResult or onError. */
public interface LoadCallback<T> {
    void onStart(LoadRequest request);

    void onError(Throwable throwable);

    void onResult(T result);
}
