/*
 * Holds a media-store picture's file path, album id and orientation, all fixed at construction;
 * being Serializable lets it travel in a bundle or intent.
 */
package unnamed;

import java.io.Serializable;

/**
 * A picture of the device's media store, as the picker lists it and returns it under
 * "single_photo".
 */
public class MediaItem implements Serializable {
    private final String path;
    private final String albumId;
    private final int orientation;

    public MediaItem(String path, String albumId, int orientation) {
        this.path = path;
        this.albumId = albumId;
        this.orientation = orientation;
    }

    public String getPath() {
        return path;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * The picker lists pictures only.
     */
    public boolean isVideo() {
        return false;
    }

    public String getThumbnailPath() {
        // The thumbnail comes from the same file as the picture.
        return path;
    }

    /**
     * The rotation, in degrees, the picture is shown with.
     */
    public int getDecodeOption() {
        return orientation;
    }
}
