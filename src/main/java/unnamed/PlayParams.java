/*
 * Mutable bundle of what to play, where each setter returns the same object so calls chain;
 * PlayerManager.play reads url and position and keeps the whole object for later status checks.
 */
package unnamed;

/** What PlayerManager plays: the video URL, its status, quality (0 standard, 1 high) and start position. */
public class PlayParams {
    public String url;
    public String statusId;
    public int quality;
    public long position;

    public PlayParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public PlayParams setStatusId(String statusId) {
        this.statusId = statusId;
        return this;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public PlayParams setQuality(Integer quality) {
        this.quality = quality;
        return this;
    }

    public PlayParams setPosition(long position) {
        this.position = position;
        return this;
    }
}
