/*
 * Carries one save job between components as a Parcelable, with an error slot the saving code can
 * fill after a failure.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for ImageSaveService to save: its URL and the id of its notifications (0 = a new
 * one each time). Tasks are equal when they save the same URL; the error is not parcelled.
 */
public class ImageSaveTask implements Parcelable {
    private final String url;
    private final int notificationId;
    /**
     * A task rebuilt from a parcel always starts with a null error.
     */
    private Throwable error;

    public ImageSaveTask(String url, int notificationId) {
        this.url = url;
        this.notificationId = notificationId;
    }

    public String getUrl() {
        return url;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        // Only the URL is compared, so two tasks for one URL with different notification ids or
        // errors count as the same job.
        return o instanceof ImageSaveTask && url.equals(((ImageSaveTask) o).url);
    }

    @Override
    public int hashCode() {
        // Hashes the URL alone to stay consistent with equals, so hash sets and maps keep at most
        // one task per URL.
        return url.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order, URL then id, is the order createFromParcel reads them back in.
        out.writeString(url);
        out.writeInt(notificationId);
    }

    public static final Creator<ImageSaveTask> CREATOR = new Creator<ImageSaveTask>() {
        public ImageSaveTask createFromParcel(Parcel in) {
            return new ImageSaveTask(in.readString(), in.readInt());
        }

        public ImageSaveTask[] newArray(int size) {
            return new ImageSaveTask[size];
        }
    };
}
