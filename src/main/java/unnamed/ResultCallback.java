/*
 * A one-method callback that hands a single value of type T to whoever registered it.
 */
package unnamed;

/** A single answer. */
public interface ResultCallback<T> {
    void onResult(T value);
}
