/*
 * Serializable contract for the picker's options, passed through an intent extra. Besides the
 * flags, it maps the chosen theme style to the colour and drawable resource ids the picker uses.
 */
package unnamed;

import java.io.Serializable;

/**
 * What the photo picker's caller asks of it (extra "custom_theme"): one picture or several, the
 * camera cell, and the theme style (light or dark).
 */
public interface PhotoOptions extends Serializable {
    int STYLE_LIGHT = 1;
    int STYLE_DARK = 2;

    /**
     * The picker returns one picture ("single_photo"); no caller asks for several.
     */
    void setMultiSelect(boolean multiSelect);

    void setShowCamera(boolean showCamera);

    boolean isShowCamera();

    void setThemeStyle(int themeStyle);

    int getBackgroundColor();

    int getSelectedAlbumColor();

    int getSelectedPointBackground();
}
