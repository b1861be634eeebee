/*
 * Gson model of one uploaded file, its type plus the fid the upload answered; toParam writes a
 * list of them with those same key names.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A file uploaded before its status is published: its type and the id the upload returned.
 * toParam gives the "media" parameter of statuses/upload (a JSON array).
 */
public class UploadMedia {
    @SerializedName("type")
    private String type;
    @SerializedName("fid")
    private String fid;

    public static String toParam(List<UploadMedia> medias) {
        // A new Gson writes each item as an object with "type" and "fid" and leaves out null
        // fields by default; an empty list gives "[]".
        return new Gson().toJson(medias);
    }
}
