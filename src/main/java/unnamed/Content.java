/*
 * Common view of an item with an id, text and a map of URL entities.
 */
package unnamed;

import java.util.HashMap;

public interface Content {

    String getId();

    String getContent();

    void setUrlMap(HashMap<String, UrlEntity> urlMap);

    HashMap<String, UrlEntity> getUrlMap();

    boolean containsUrl(String url);
}
