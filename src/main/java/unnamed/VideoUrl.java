/*
 * Gson model of a video lookup answer, made Parcelable so it can be passed between screens. getUrl
 * picks the high-quality URL only when asked for quality 1 and one exists, and otherwise gives the
 * standard URL. isEmpty tests the standard URL alone. The orientation checks compare width with
 * height, so a square video, or one without a size, is neither vertical nor horizontal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A status's video as the video lookup answers it: its title, the standard and high quality
 * URLs, its web page and its frame size.
 */
public class VideoUrl implements Parcelable {
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("hd_url")
    private String hdUrl;
    @SerializedName("page_url")
    private String pageUrl;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVertical() {
        return height > width;
    }

    public boolean isHorizontal() {
        return width > height;
    }

    public boolean hasHighQuality() {
        return !TextUtils.isEmpty(hdUrl);
    }

    /** The URL of the quality (1 high, else standard); standard when there is no high one. */
    public String getUrl(int quality) {
        // Example: quality 1 with an empty hd_url returns url, and quality 0 returns url even when
        // hd_url is set.
        return quality == 1 && hasHighQuality() ? hdUrl : url;
    }

    public boolean isEmpty() {
        // Checks only the standard URL, the one getUrl always falls back to, so a video that has
        // only hd_url counts as empty.
        return TextUtils.isEmpty(url);
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in CREATOR field for field; a new field
        // has to be added at the same place in both.
        out.writeInt(type);
        out.writeString(title);
        out.writeString(url);
        out.writeString(hdUrl);
        out.writeString(pageUrl);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Creator<VideoUrl> CREATOR = new Creator<VideoUrl>() {
        public VideoUrl createFromParcel(Parcel in) {
            // Fields are set directly on an instance made with the implicit no-argument
            // constructor.
            VideoUrl videoUrl = new VideoUrl();
            videoUrl.type = in.readInt();
            videoUrl.title = in.readString();
            videoUrl.url = in.readString();
            videoUrl.hdUrl = in.readString();
            videoUrl.pageUrl = in.readString();
            videoUrl.width = in.readInt();
            videoUrl.height = in.readInt();
            return videoUrl;
        }

        public VideoUrl[] newArray(int size) {
            return new VideoUrl[size];
        }
    };
}
