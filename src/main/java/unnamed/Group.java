/*
 * A deserialized group with its name, counts, flags and a settable display name, plus an access
 * level derived from mode.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName("idstr")
    private String idStr;
    @SerializedName("name")
    private String name;
    @SerializedName("mode")
    private String mode;
    @SerializedName("visible")
    private int visible;
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("description")
    private String description;
    @SerializedName("ingroup")
    private int inGroup;
    @SerializedName("suggest")
    private int suggest;
    @SerializedName("displayName")
    private String displayName;

    /**
     * The mode "system" gives 1 and "private" gives 0; every other value, including null, gives 2.
     */
    public int getAccessLevel() {
        return "system".equals(mode) ? 1 : "private".equals(mode) ? 0 : 2;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getName() {
        return name;
    }

    public int getVisible() {
        return visible;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getDescription() {
        return description;
    }

    public int getInGroup() {
        return inGroup;
    }

    public int getSuggest() {
        return suggest;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
