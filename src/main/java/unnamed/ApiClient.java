/*
 * Builds and caches the app's Retrofit API interfaces on demand. Every getter, the alias getters
 * included, calls setUp, which builds one OkHttp client and the four interfaces on it. It does
 * this on the first call, and again whenever the share.api.url property differs from the value
 * they were last built for. When the property is set, an interceptor sends every request through
 * redirect, and the property's URL becomes every interface's base URL. The fields are static and
 * shared by all callers, and setUp is synchronized so two threads never rebuild at the same time.
 */
package unnamed;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's API clients: Retrofit with the code's gson converter and RxJava 2 calls over one
 * OkHttp client. The base URLs are the code's own (WeiboApi) unless the Java system property
 * share.api.url names another host (the stub server); then every request, also those with an
 * absolute URL, goes to that host with its path unchanged.
 */
public class ApiClient {
    public static final String URL_PROPERTY = "share.api.url";

    /**
     * The share.api.url value the current client and interfaces were built for, empty when unset.
     * Every getter compares it with the property, and a difference triggers a rebuild.
     */
    private static String configuredFor;
    private static OkHttpClient httpClient;
    private static WeiboApi2 weiboApi;
    private static WeicoApi weicoApi;
    private static WeiboUploadApi uploadApi;
    private static BmobApi bmobApi;

    /** The signed API (WeiboApi2). */
    public static WeiboApi2 getWeiboApi() {
        setUp();
        return weiboApi;
    }

    /** The access-token API (WeicoApi). */
    public static WeicoApi getWeicoApi() {
        setUp();
        return weicoApi;
    }

    public static WeiboUploadApi getUploadApi() {
        setUp();
        return uploadApi;
    }

    public static BmobApi getBmobApi() {
        setUp();
        return bmobApi;
    }

    public static OkHttpClient getHttpClient() {
        setUp();
        return httpClient;
    }

    // The names the callers give the signed API.
    public static WeiboApi2 getService() { return getWeiboApi(); }
    public static WeiboApi2 api() { return getWeiboApi(); }
    public static WeiboApi2 getApi() { return getWeiboApi(); }
    public static WeiboApi2 getMainApi() { return getWeiboApi(); }
    public static WeiboApi2 getPrimaryService() { return getWeiboApi(); }
    public static WeiboApi2 getWeiboService() { return getWeiboApi(); }
    public static WeiboApi2 getGroupApi() { return getWeiboApi(); }
    public static WeiboApi2 userApi() { return getWeiboApi(); }

    // The names the callers give the access-token API.
    public static WeicoApi getSecondaryService() { return getWeicoApi(); }
    public static WeicoApi getCommentApi() { return getWeicoApi(); }
    public static WeicoApi cacheApi() { return getWeicoApi(); }
    public static WeicoApi getListApi() { return getWeicoApi(); }
    public static WeicoApi getOpenApi() { return getWeicoApi(); }
    public static WeicoApi getLegacyApi() { return getWeicoApi(); }
    public static WeicoApi getHotSearchService() { return getWeicoApi(); }
    public static WeicoApi favoriteApi() { return getWeicoApi(); }

    private static synchronized void setUp() {
        // An unset property and an empty one are treated the same, so both build the plain client
        // with the real hosts.
        String url = System.getProperty(URL_PROPERTY, "");
        // Rebuilds only on the first call or after the property changed; otherwise the cached
        // objects are returned. Interfaces a caller got before a rebuild keep using the client
        // they were built with.
        if (httpClient != null && url.equals(configuredFor)) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!url.isEmpty()) {
            // An application interceptor rewrites each request's URL before it is sent, including
            // one given as an absolute @Url, so no request reaches the original hosts.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(redirect(chain.request().url().toString())).build()));
        }
        // Must be assigned before the create calls below, because create reads the httpClient
        // field.
        httpClient = builder.build();
        // With the property set, all four interfaces share its URL as their base. Otherwise the
        // signed API gets the CN URL, the token and upload APIs get the other WeiboApi URL, and
        // Bmob gets its own base.
        weiboApi = create(url.isEmpty() ? WeiboApi.getCnApiUrl() : url, WeiboApi2.class);
        weicoApi = create(url.isEmpty() ? WeiboApi.getApiUrl() : url, WeicoApi.class);
        uploadApi = create(url.isEmpty() ? WeiboApi.getApiUrl() : url, WeiboUploadApi.class);
        bmobApi = create(url.isEmpty() ? "https://api.bmob.cn/1/" : url, BmobApi.class);
        // Recorded last, only after every field has been filled.
        configuredFor = url;
    }

    /**
     * The URL on the host that share.api.url names, with its path unchanged; as given when that is
     * unset. Volley's image queue (RequestQueueFactory) fetches through it too.
     */
    public static String redirect(String url) {
        String to = System.getProperty(URL_PROPERTY, "");
        if (to.isEmpty()) {
            return url;
        }
        // Only the property's scheme, host and port are used, not its path. HttpUrl.get throws
        // IllegalArgumentException when either string is not an http or https URL.
        HttpUrl host = HttpUrl.get(to);
        // Example: a property naming host H on port 8080 over http, and an https request for path
        // /2/a with query x=1, yields an http request to H:8080 for /2/a?x=1. The path and query
        // stay as they were.
        return HttpUrl.get(url).newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
    }

    private static <T> T create(String baseUrl, Class<T> api) {
        // Each interface gets its own Retrofit instance but the same client, so all of them share
        // its connections and the redirect interceptor.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // It accepts every type, so it comes last.
                .addConverterFactory(WeiboGsonConverterFactory.create())
                .build()
                .create(api);
    }
}
