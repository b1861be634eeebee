/*
 * Carries the gsid and cookie from a response; getCookieString serializes the cookie back to JSON,
 * or gives null when it is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Session {
    @SerializedName(value = "gsid")
    private String gsid;

    @SerializedName(value = "cookie")
    private CookieData cookie;


    /**
     * 获取cookie字符串
     */
    public String getCookieString(){
        return cookie == null ? null : JsonUtil.toJson(cookie);
    }

    public String getGsid() {
        return gsid;
    }
}
