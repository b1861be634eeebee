/*
 * Holds the cookie object from a response as a name-to-value map.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CookieData {

    @SerializedName("cookie")
    Map<String, String> cookies;

    public Map<String, String> getCookies() {
        return cookies;
    }

}
