package unnamed;

public class Group {

    @JsonField(name = "idstr")
    private String idStr;
    @JsonField(name = "name")
    private String name;
    @JsonField(name = "mode")
    private String mode;
    @JsonField(name = "visible")
    private int visible;
    @JsonField(name = "member_count")
    private int memberCount;
    @JsonField(name = "description")
    private String description;
    @JsonField(name = "ingroup")
    private int inGroup;
    @JsonField(name = "suggest")
    private int suggest;
    @JsonField(name = "displayName")
    private String displayName;

    /**
     * "system" maps to 1 and "private" to 0. Any other mode, including null, maps to 2.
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
