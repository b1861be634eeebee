/*
 * Default PhotoOptions: no multi-select, no camera cell and the light style unless set otherwise.
 * The colour getters return the dark resource ids only for STYLE_DARK, so any other style value,
 * unknown ones included, gets the light ids. The selected-point drawable is the same for both
 * styles.
 */
package unnamed;

public class PhotoOptionsImpl implements PhotoOptions {
    private boolean multiSelect;
    private boolean showCamera;
    private int themeStyle = STYLE_LIGHT;

    @Override
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public boolean isShowCamera() {
        return showCamera;
    }

    @Override
    public void setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    @Override
    public int getBackgroundColor() {
        return themeStyle == STYLE_DARK ? R.color.photo_picker_background_dark : R.color.photo_picker_background;
    }

    @Override
    public int getSelectedAlbumColor() {
        return themeStyle == STYLE_DARK ? R.color.photo_picker_selected_album_dark : R.color.photo_picker_selected_album;
    }

    @Override
    public int getSelectedPointBackground() {
        return R.drawable.photo_picker_selected_point;
    }
}
