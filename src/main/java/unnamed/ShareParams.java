/*
 * Carries one share. setData derives the title, text and link from a Status or a User, and a
 * String data is taken as a picture path. getType derives the content kind from data and url.
 * getShareText joins text and link for apps and the clipboard. The object is Serializable except
 * for its transient bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What a share sends: a status, a profile (User), a picture path, or a card's text and link; with
 * the target the user picked (11/12/13 a WeChat chat, Moments or favourites, 3 QQ, 4 the
 * clipboard, 0 another app) and the kind of content the SDKs send (1 text, 2 image, 3 web page).
 */
public class ShareParams implements Serializable {
    private Serializable data;
    /**
     * Transient, so a serialized copy arrives with a null bitmap.
     */
    private transient Bitmap bitmap;
    private int target;
    private String title;
    private String text;
    private String url;
    /**
     * Public and set directly; ShareActivity copies it from one params object to another.
     */
    public String imageUrl;

    public ShareParams() {
    }

    public ShareParams(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public void setData(Serializable data) {
        this.data = data;
        // Other data, such as a String path, leaves title, text and url unchanged.
        if (data instanceof Status) {
            Status status = (Status) data;
            // A status without user info gets a null title.
            title = status.getUserInfo() != null ? status.getUserInfo().getName() : null;
            text = status.getContent();
            url = "https://m.weibo.cn/status/" + status.getId();
        } else if (data instanceof User) {
            User user = (User) data;
            title = user.getName();
            text = user.getSign();
            url = "https://m.weibo.cn/u/" + user.getUid();
        }
    }

    public Serializable getData() {
        return data;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The target the user picked: WeChat 11/12/13, QQ 3, clipboard 4. */
    public void setShareType(int target) {
        this.target = target;
    }

    public int getTarget() {
        return target;
    }

    /** The content kind: 2 a picture (the data is its path), 3 a link, else 1 text. */
    public int getType() {
        if (data instanceof String) {
            // String data comes before any url, so a picture share is type 2 even when it has a
            // link.
            return 2;
        }
        return DataUtils.isEmpty(url) ? 1 : 3;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /** The text an app or the clipboard gets: the text followed by the link. */
    public String getShareText() {
        StringBuilder sb = new StringBuilder();
        if (!DataUtils.isEmpty(text)) {
            sb.append(text);
        }
        if (!DataUtils.isEmpty(url)) {
            // The space goes only between parts. Text "hi" with a url gives "hi" plus a space and
            // the url, a url alone gives just the url, and neither gives an empty string.
            sb.append(sb.length() > 0 ? " " : "").append(url);
        }
        return sb.toString();
    }
}
