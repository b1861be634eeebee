/*
 * Maps animation progress through a cubic ease-out, 1 - (1 - t)^3.
 */
package unnamed;

import android.animation.TimeInterpolator;

/**
 * The profile header's circular reveal: fast at first, slowing to the end.
 */
public class RevealInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        // For example, input 0.5 gives 1 - 0.125 = 0.875, while 0 maps to 0 and 1 to 1.
        return 1f - rest * rest * rest;
    }
}
