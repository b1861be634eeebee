/*
 * Holds an album's id, its name and a mutable list of media that callers fill through getItems, so
 * the count is always the list's current size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the picker: a bucket of the media store, or all pictures; the first is its cover.
 */
public class AlbumItem {
    private final String id;
    private final String name;
    private final List<MediaItem> items = new ArrayList<>();

    public AlbumItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return items.size();
    }

    public MediaItem getCover() {
        // The first item added is the cover, so insertion order decides it; an empty album has no
        // cover.
        return items.isEmpty() ? null : items.get(0);
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
