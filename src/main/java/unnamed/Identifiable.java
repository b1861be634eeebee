/*
 * Declares a single string key for an object; Comment returns its id.
 */
package unnamed;

public interface Identifiable {

    String getKey();

}
