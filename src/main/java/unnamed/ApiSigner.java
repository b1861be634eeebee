/*
 * Static helpers the request code calls before each API call and when it shows pictures. The sign
 * methods add the app key, the version and, when present, the account token to the caller's own
 * parameter map, changing it in place. The URL helpers only rewrite strings: they swap a picture
 * URL's size folder, force https, and build pic-id URLs on a single image host. The class also
 * supplies the paging values, page size and the next max_id, and the text scales.
 */
package unnamed;

import java.util.Map;

/**
 * Puts the app's and the account's credentials on API requests, and turns the picture and
 * avatar references of the API into URLs the image loader can fetch.
 */
public class ApiSigner {
    /** The picture size of sign(url, size, mode) when the caller asks for none in particular. */
    public static final int DEFAULT_MODE = 0;
    /**
     * picIdToUrl and resolvePicId put the size folder and then the pic id after this host.
     */
    private static final String IMAGE_HOST = "https://wx1.sinaimg.cn/";
    private static final int PAGE_SIZE = 20;

    /** The app's key and version. */
    public static void addCommonParams(Map<String, String> params) {
        // put overwrites any source or from value the caller already had in the map.
        params.put("source", AppInfo.APP_KEY);
        params.put("from", AppInfo.getFromValue());
    }

    /** The signed-in account's access token; nothing when no account is signed in. */
    public static void addAuthParams(Map<String, String> params) {
        String token = AccountManager2.getAccessToken();
        // An empty or missing token adds no access_token key at all, so no blank token is ever
        // sent.
        if (!DataUtils.isEmpty(token)) {
            params.put("access_token", token);
        }
    }

    /** Both: what every call of the API carries. */
    public static void sign(Map<String, String> params) {
        addCommonParams(params);
        addAuthParams(params);
    }

    /** A user lookup is signed like any other call. */
    public static void signUserRequest(Map<String, String> params) {
        sign(params);
    }

    /**
     * A picture URL at the given size ("large", "bmiddle", …): the size folder of the URL is
     * replaced; DEFAULT_MODE keeps the URL's own size when no size is given.
     */
    public static String sign(String url, String size, int mode) {
        // A null url comes back null, and an empty size returns the url with only the https
        // change. The mode argument is not read here.
        if (url == null || DataUtils.isEmpty(size)) {
            return normalizeImageUrl(url);
        }
        // Only the first known size folder is replaced, and a URL with none of them is left as it
        // was apart from https. Example: a URL containing /thumbnail/ asked for at size large ends
        // up containing /large/ instead.
        return normalizeImageUrl(url.replaceFirst("/(thumbnail|thumb150|orj360|bmiddle|mw690|large|woriginal)/", "/" + size + "/"));
    }

    /** A draft's picture as the image loader fetches it. */
    public static String signUrl(String url) {
        return normalizeImageUrl(url);
    }

    /** Picture URLs are fetched over https. */
    public static String normalizeImageUrl(String url) {
        return url != null && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }

    /** The medium-size picture of a pic id. */
    public static String picIdToUrl(String picId) {
        return IMAGE_HOST + "bmiddle/" + picId + ".jpg";
    }

    /** A picture object (as UrlEntity keeps it) for a pic id of a link. */
    public static Object resolvePicId(String picId) {
        // The first argument is the medium-size URL and the second the large-size URL of the same
        // pic id.
        return new ImageLink(picIdToUrl(picId), IMAGE_HOST + "large/" + picId + ".jpg");
    }

    public static String formatAvatarUrl(String url) {
        return normalizeImageUrl(url);
    }

    public static String formatCoverUrl(String url) {
        return normalizeImageUrl(url);
    }

    /** The max_id that asks for the statuses older than the given one (max_id is inclusive). */
    public static String getMaxId(String id) {
        long value = DataUtils.parseLong(id);
        // Example: 1000 gives 999, so the next page starts just below the last status shown. A
        // parsed value of 0 or less gives "0".
        return value > 0 ? String.valueOf(value - 1) : "0";
    }

    /** Statuses asked for per page. */
    public static int getPageSize() {
        return PAGE_SIZE;
    }

    /** Emoji and icons in a status' text are drawn at this multiple of the text size. */
    public static float getTextScale() {
        return 1.5f;
    }

    /** The same for a comment's text (Comment.getDisplaySpannable uses 1.5 as well). */
    public static float getEmojiScale() {
        return 1.5f;
    }

    // ---- Profile ----
    /** A user's profile on the web. */
    public static String getUserHomepageUrl(String uid) {
        return "https://weibo.com/u/" + uid;
    }
}
