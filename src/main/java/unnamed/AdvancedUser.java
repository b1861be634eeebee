/*
 * Gson fills these fields from the JSON keys named in @SerializedName; with no setters, the object
 * is read-only after parsing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/** A Pro subscription as the purchase server answers it: its activation code, how often it was activated, until when. */
public class AdvancedUser {
    @SerializedName("activation_code")
    private String activationCode;
    @SerializedName("activation_count")
    private int activationCount;
    @SerializedName("expire_time")
    private long expireTime;

    public String getActivationCode() {
        return activationCode;
    }

    public int getActivationCount() {
        return activationCount;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
