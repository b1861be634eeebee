/*
 * Converts file metadata returned by the metadata query into AttachmentInfo, with URLs carrying
 * the access token.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class FileInfo {

    @SerializedName("fid")
    private long fid;
    @SerializedName("filename")
    private String filename;
    @SerializedName("filesize")
    private int filesize;
    @SerializedName("extension")
    private String extension;
    @SerializedName("thumbnail_600")
    private String thumbnail600;
    @SerializedName("soundtime")
    private String soundtime;

    /**
     * The download URL is always built from the fid plus the token, whatever else the response
     * holds. Width and height come from the thumbnail's size parameter when it splits into exactly
     * two values, such as "600,400".
     */
    public AttachmentInfo toAttachment() {
        AttachmentInfo attachmentInfo = new AttachmentInfo();
        attachmentInfo.setFid(fid);
        attachmentInfo.setFilename(filename);
        attachmentInfo.setSize(filesize);
        attachmentInfo.setExtension(extension);
        attachmentInfo.setSoundtime(CommentFormatter.cleanText(soundtime));
        String token = "&access_token=" + AccountManager2.getAccessToken();
        attachmentInfo.setThumbnail(thumbnail600 + token);
        attachmentInfo.setUrl("https://upload.api.weibo.com/2/mss/msget?fid=" + fid + token);
        Uri query = thumbnail600 == null ? null : Uri.parse(thumbnail600);
        if (query != null) {
            String size = query.getQueryParameter("size");
            if (size != null) {
                String[] split = size.split(",");
                if (split.length == 2) {
                    attachmentInfo.setWidth(CommentFormatter.cleanText(split[0]));
                    attachmentInfo.setHeight(CommentFormatter.cleanText(split[1]));
                }
            }
        }
        return attachmentInfo;
    }

    public long getFid() {
        return fid;
    }

}
