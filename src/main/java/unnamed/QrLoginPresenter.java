package unnamed;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrLoginPresenter extends RxPresenter<QrLoginContract.QrLoginViewApi>
        implements QrLoginContract.QrLoginPresenterApi {

    private String cookie;
    /**
     * Fixed mobile user agent, sent both when loading login params and when checking QR status.
     * Keep both requests on the same value.
     */
    private String userAgent =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 10_2_1 like Mac OS X) AppleWebKit/602.4.6 (KHTML, like Gecko) Mobile/14D27 Weibo (iPhone9,2__weibo__7.3.0__iphone__os10.2.1)";

    public QrLoginPresenter(QrLoginContract.QrLoginViewApi view) {
        super(view);
    }

    @Override
    public void requestQrCode(String url) {
        cex.a(url).a(new cfv<String, cfb<String>>() {
            @Override
            public cfb<String> a(String url) throws Exception {
                return cex.a(na.a(url));
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, String qrPageUrl) {
                        view.onQrCodeLoaded(qrPageUrl, 1);
                    }

                    @Override
                    public void onFailure(QrLoginContract.QrLoginViewApi view, Throwable error) {
                        view.onQrCodeLoaded(null, 3);
                    }
                });
    }

    @Override
    public void loadLoginParams(final String url) {
        AccountManager.checkToken().a(new cfv<String, cfb<String>>() {
            @Override
            public cfb<String> a(String rtCookie) throws Exception {
                // The token check runs before the page fetch; its result string is not used.
                return cex.a(url);
            }
        }).a(new cfv<String, cfb<HashMap<String, String>>>() {
            @Override
            public cfb<HashMap<String, String>> a(String s) throws Exception {
                //  拿到cookie
                final CookieData cd = JsonUtil.fromJsonClass(AccountManager2.getInstance().getCookieJson(), CookieData.class);
                // Only the SUB pair is kept: "a=1; SUB=xyz; b=2" becomes "SUB=xyz". The SUB pair
                // needs a following ';', since without one substring(0, -1) throws.
                final String weibo = cd.getCookies().get(".weibo.cn");
                final int subIndex = weibo.indexOf("SUB=");
                // Kept in a field because checkQrStatus reuses it. Calling checkQrStatus before
                // this step sends a null Cookie header.
                cookie = weibo.substring(subIndex);
                final int semicolonIndex = cookie.indexOf(";");
                cookie = cookie.substring(0, semicolonIndex);
                final clj request = new clj.a().a(s).a(clb.a("Cookie", cookie,
                        "User-Agent", userAgent)).a();
                final ckn response = ApiClient.getHttpClient().a(request);

                // The page body is decoded as GB2312.
                final String decoded = new String(response.a().g().e(), "gb2312");

                // Matches only hidden inputs written exactly as id, type, value and "/>" in that
                // order. Group 1 is the id and group 2 is the value.
                final String regex = "<input id=\"(.*?)\" type=\"hidden\" value=\"(.*?)\"/>";
                final Matcher matcher = Pattern.compile(regex).matcher(decoded);
                final HashMap<String, String> result = new HashMap<>();
                while (matcher.find()) {
                    // Inputs with empty values are skipped, and a repeated id keeps its last
                    // value.
                    if (!DataUtils.isEmpty(matcher.group(2))) {
                        result.put(matcher.group(1), matcher.group(2));
                    }
                }

                // Throwing sends a page without usable inputs down the failure path instead of
                // reporting an empty success.
                if (result.isEmpty()) {
                    throw new IllegalStateException();
                }
                return cex.a(result);
            }
        }).b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, HashMap<String, String> params) {
                        view.onLoginParamsLoaded(params, 1);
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
        headers.put("Cookie", cookie);
        headers.put("User-Agent", userAgent);
        ApiClient.getWeiboService().checkQrLogin(headers, urlParams)
                .b(RxSchedulers.io())
                .a(RxSchedulers.mainThread())
                .a(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(QrLoginContract.QrLoginViewApi view, ApiResponse apiResponse) {
                        // Any code other than 20000000 is reported as state 2.
                        view.onLoginStatus(apiResponse.getCode() == 20000000 ? 1 : 2);
                    }

                    @Override
                    public void onFailure(QrLoginContract.QrLoginViewApi view, Throwable error) {
                        view.onLoginStatus(NetworkErrors.classifyError(error));
                    }
                });
    }
}
