/*
 * Drives a QR-code login in three steps that share the cookie and user-agent fields. requestQrCode
 * decodes a QR image into a page URL. loadLoginParams takes the session cookie from the WebView
 * cookie store, fetches that page with it and scrapes the hidden input id/value pairs.
 * checkQrStatus sends those pairs with the same cookie to confirm the login. Each step runs off
 * the main thread and reports a state code to the view, so checkQrStatus depends on
 * loadLoginParams having set the cookie first.
 */
package unnamed;

import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class QrLoginPresenter extends BasePresenter<QrLoginContract.QrLoginViewApi>
        implements QrLoginContract.QrLoginPresenterApi {

    /**
     * Holds only the SUB cookie pair; it is set by loadLoginParams, reused by checkQrStatus and
     * null before that.
     */
    private String cookie;
    /**
     * Sent as the User-Agent header on both the page fetch and the confirm call.
     */
    private String userAgent =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Mobile/14D27 Weibo (iPhone9,2__weibo__7.3.0__iphone__os10.2.1)";

    public QrLoginPresenter(QrLoginContract.QrLoginViewApi view) {
        super(view);
    }

    @Override
    public void requestQrCode(String url) {
        Single.just(url).flatMap(new Function<String, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(String url) throws Exception {
                // The decoder reads the given string as the image to decode, and the text it finds
                // is treated as the login page URL.
                return Single.just(QRCodeDecoder.syncDecodeQRCode(url));
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, String qrPageUrl) {
                        view.onQrCodeLoaded(qrPageUrl, NetworkErrors.SUCCESS);
                    }

                    @Override
                    public void onFailure(QrLoginContract.QrLoginViewApi view, Throwable error) {
                        // Any decode failure is reported as NETWORK; the error itself is not
                        // classified.
                        view.onQrCodeLoaded(null, NetworkErrors.NETWORK);
                    }
                });
    }

    @Override
    public void loadLoginParams(final String url) {
        AccountManager.getTokenObservable().flatMap(new Function<String, SingleSource<String>>() {
            @Override
            public SingleSource<String> apply(String token) throws Exception {
                // The token is only waited for, not used; the page URL passes through unchanged.
                return Single.just(url);
            }
        }).flatMap(new Function<String, SingleSource<HashMap<String, String>>>() {
            @Override
            public SingleSource<HashMap<String, String>> apply(String pageUrl) throws Exception {
                //  拿到cookie
                // The cookies the signed-in web session keeps for .weibo.cn.
                final String cookies = CookieManager.getInstance().getCookie("https://passport.weibo.cn/");
                // Only the SUB pair is kept: "a=1; SUB=xyz; b=2" becomes "SUB=xyz", as does a
                // last "a=1; SUB=xyz".
                final int subIndex = cookies.indexOf("SUB=");
                cookie = cookies.substring(subIndex);
                final int semicolonIndex = cookie.indexOf(";");
                if (semicolonIndex >= 0) {
                    cookie = cookie.substring(0, semicolonIndex);
                }
                // The request carries the extracted cookie pair and the fixed user agent.
                final Request request = new Request.Builder().url(pageUrl).headers(Headers.of("Cookie", cookie,
                        "User-Agent", userAgent)).build();
                final Response response = ApiClient.getHttpClient().newCall(request).execute();

                // The body is decoded as gb2312, so a page in another encoding would garble
                // non-ASCII values.
                final String decoded = new String(response.body().bytes(), "gb2312");

                // Lazy groups capture each hidden input's id and value. An input whose attribute
                // order or closing "/>" differs from this pattern is skipped.
                final String regex = "<input id=\"(.*?)\" type=\"hidden\" value=\"(.*?)\"/>";
                final Matcher matcher = Pattern.compile(regex).matcher(decoded);
                final HashMap<String, String> result = new HashMap<>();
                while (matcher.find()) {
                    // Inputs with an empty value are dropped, and a repeated id keeps the last
                    // non-empty value.
                    if (!DataUtils.isEmpty(matcher.group(2))) {
                        result.put(matcher.group(1), matcher.group(2));
                    }
                }

                if (result.isEmpty()) {
                    // If no pairs are found, the chain fails and onFailure reports a classified
                    // error with null params.
                    throw new IllegalStateException();
                }
                return Single.just(result);
            }
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, HashMap<String, String> params) {
                        view.onLoginParamsLoaded(params, NetworkErrors.SUCCESS);
                    }

                    @Override
                    public void onFailure(QrLoginContract.QrLoginViewApi view, Throwable error) {
                        view.onLoginParamsLoaded(null, NetworkErrors.classifyError(error));
                    }
                });
    }

    @Override
    public void checkQrStatus(HashMap<String, String> urlParams) {
        AppLog.logDebug("qr params : %s", urlParams);
        HashMap<String,String> headers = new HashMap<>();
        // Whatever loadLoginParams stored; still null if that step never ran.
        headers.put("Cookie", cookie);
        headers.put("User-Agent", userAgent);
        ApiClient.getWeiboService().confirmQrCodeLogin(headers, urlParams)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<QrCodeResponse>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, QrCodeResponse apiResponse) {
                        // Any code other than 20000000 is a refused login.
                        view.onLoginStatus(apiResponse.getCode() == 20000000 ? NetworkErrors.SUCCESS : NetworkErrors.ERROR);
                    }

                    @Override
                    public void onFailure(QrLoginContract.QrLoginViewApi view, Throwable error) {
                        view.onLoginStatus(NetworkErrors.classifyError(error));
                    }
                });
    }
}
