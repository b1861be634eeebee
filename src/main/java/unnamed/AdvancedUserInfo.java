/*
 * Pairs a status code with the AdvancedUser it refers to, through plain getters and setters.
 */
package unnamed;

/** The stored record of an activated subscription ("advanced_user_buy"). */
public class AdvancedUserInfo {
    private int status;
    private AdvancedUser user;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdvancedUser getUser() {
        return user;
    }

    public void setUser(AdvancedUser user) {
        this.user = user;
    }
}
