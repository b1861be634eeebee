package unnamed;

public class FileInfo {

    @JsonField(name = "fid")
    private long fid;
    @JsonField(name = "filename")
    private String filename;
    @JsonField(name = "filesize")
    private int filesize;
    @JsonField(name = "extension")
    private String extension;
    @JsonField(name = "thumbnail_600")
    private String thumbnail600;
    @JsonField(name = "soundtime")
    private String soundtime;

    /**
     * The download URL is built from the fid, not from a server-supplied link. A size parameter
     * "600,400" on the thumbnail gives width "600" and height "400".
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
        UrlQuery query = UrlQuery.parse(thumbnail600);
        if (query != null) {
            String size = query.getParam("size");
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
