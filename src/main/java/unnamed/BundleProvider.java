/*
 * Supplies a saved-state Bundle to whichever code asks for it.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {

    Bundle getSavedState();
}
