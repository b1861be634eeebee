package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsonPayload implements Serializable {

    private static final long serialVersionUID = -3450948658862989295L;
    /**
     * One instance, with null json and type 1, is shared by every getDefaultInstance caller. The
     * class has no setters.
     */
    private static final JsonPayload DEFAULT = new JsonPayload(null, 1);
    @SerializedName("json")
    private String json;
    @SerializedName("type")
    private int type;

    public static JsonPayload getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * Leaves type at 0, not the default instance's 1.
     */
    public JsonPayload() {
    }

    public JsonPayload(String json, int type) {
        this.json = json;
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public int getType() {
        return type;
    }
}
