/*
 * Holds a token session (uid, access token, refresh token and an absolute expiry in epoch millis)
 * built from a Bundle of string values. fromBundle reads four keys and falls back to "" for any
 * missing one. It turns the relative "expires_in" seconds into expiresAt through setExpiresIn, and
 * isSessionValid then checks the token and that expiry against the current clock.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public class AccessToken {
    private String uid = "";
    private String accessToken = "";
    private long expiresAt = 0L;
    private String refreshToken = "";

    /**
     * Returns null for a null bundle; otherwise every field is set. A missing or empty expires_in
     * leaves expiresAt at 0, which makes the session invalid.
     */
    public static AccessToken fromBundle(Bundle bundle) {
        AccessToken accessToken = null;
        if (bundle != null) {
            accessToken = new AccessToken();
            accessToken.setUid(getStringOrDefault(bundle, "uid", ""));
            accessToken.setAccessToken(getStringOrDefault(bundle, "access_token", ""));
            accessToken.setExpiresIn(getStringOrDefault(bundle, "expires_in", ""));
            accessToken.setRefreshToken(getStringOrDefault(bundle, "refresh_token", ""));
        }
        return accessToken;
    }

    /**
     * Valid only with a non-empty token, a set expiry and a current time before it; an expiresAt
     * of 0 counts as never set, not as expired at the epoch.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresAt != 0 &&
                System.currentTimeMillis() < expiresAt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * Seconds are converted to millis from now, so "3600" at time T gives T + 3,600,000. Empty or
     * "0" leaves the previous expiresAt unchanged, and a non-numeric value throws
     * NumberFormatException from Long.parseLong.
     */
    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            setExpiresAt(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }
    }

    /**
     * Bundle.getString yields null for an absent key, so def replaces null only; an empty stored
     * value is returned as is.
     */
    private static String getStringOrDefault(Bundle bundle, String key, String def) {
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                return value;
            }
        }
        return def;
    }
}
