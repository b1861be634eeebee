package unnamed;

import java.util.Map;

/**
 * Cookie name-value pairs as sent under the "cookie" key.
 */
public class CookieData {

    @JsonField(name = "cookie")
    Map<String, String> cookies;

    public Map<String, String> getCookies() {
        return cookies;
    }

}
