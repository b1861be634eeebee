/*
 * Plain row object that pairs a group's uid with one member's uid. id is a Long that may be null,
 * and setId can fill it in later.
 */
package unnamed;

/**
 * A stored row of a member (uid) of one of the account's groups (groupUid).
 */
public class GroupMember {
    private Long id;
    private String groupUid;
    private String uid;

    public GroupMember(Long id, String groupUid, String uid) {
        this.id = id;
        this.groupUid = groupUid;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public String getUid() {
        return uid;
    }
}
