/*
 * Plain row object that pairs an owner account's uid with one follower's uid. id is a Long that
 * may be null, and setId can fill it in later.
 */
package unnamed;

/**
 * A stored row of a follower (uid) of the account (ownerUid).
 */
public class Follower {
    private Long id;
    private String ownerUid;
    private String uid;

    public Follower(Long id, String ownerUid, String uid) {
        this.id = id;
        this.ownerUid = ownerUid;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public String getUid() {
        return uid;
    }
}
