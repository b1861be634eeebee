package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one nested payload under the JSON key "parent". It is null when unset.
 */
public class ParentWrapper implements Serializable {

    private static final long serialVersionUID = -7844490464382581467L;
    @SerializedName("parent")
    private JsonPayload parent;

    public JsonPayload getParent() {
        return parent;
    }

    public void setParent(JsonPayload parent) {
        this.parent = parent;
    }

}
