/*
 * Serializable holder for one message attachment, filled field by field through its setters; only
 * the URL and status can be read back here. Sizes and dimensions are kept as text, and the int
 * overload of setSize turns a number into that text.
 */
package unnamed;

import java.io.Serializable;

/**
 * A message's attached file: id, name, size, type, voice length, thumbnail, URL and picture size.
 * status is 0 until the server reports a state for the file.
 */
public class AttachmentInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
     * changing fields changes it.
     */
    private long fid;
    private String filename;
    private String size;
    private String extension;
    private String soundtime;
    private String thumbnail;
    private String url;
    private String width;
    private String height;
    private int status;

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSize(int size) {
        // Example: setSize(2048) stores "2048", exactly as setSize("2048") does.
        this.size = String.valueOf(size);
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSoundtime(String soundtime) {
        this.soundtime = soundtime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getStatus() {
        return status;
    }
}
