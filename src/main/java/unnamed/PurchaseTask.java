/*
 * Drives payments and server-side purchase calls for one activity that is also the callback. pay
 * hands control to the chosen payment channel and reports only a not-paid result itself. activate
 * and restoreOrder share call, which posts one form field plus the device id to a named server
 * function and parses the answer off the main thread. It then delivers status 1 with the response,
 * or 2 on any failure, back on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.provider.Settings;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Pays through Alipay or WeChat Pay, and activates a code or restores an order on the purchase
 * server (Bmob cloud functions); answers go to the screen's PurchaseCallback on the main thread.
 */
public class PurchaseTask {
    private static final String FUNCTIONS_URL = "https://api.bmob.cn/1/functions/";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private final Activity activity;
    private final PurchaseContract.PurchaseCallback callback;

    /**
     * The intersection bound makes the caller pass one object that is both the activity and its
     * callback, so both fields always refer to it.
     */
    public <A extends Activity & PurchaseContract.PurchaseCallback> PurchaseTask(A activity) {
        this.activity = activity;
        this.callback = activity;
    }

    /** Only a payment the channel reports done ("9000" for Alipay, a sent request for WeChat) counts; anything else is not paid. */
    public void pay(String payType) {
        boolean paid;
        // Any payType other than "alipay", null included, goes to WeChat Pay.
        if ("alipay".equals(payType)) {
            Map<String, String> result = new PayTask(activity).payV2("", true);
            paid = "9000".equals(result.get("resultStatus"));
        } else {
            PayReq req = new PayReq();
            req.appId = WX_APP_ID;
            paid = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true).sendReq(req);
        }
        if (!paid) {
            callback.onPurchaseResult(0, null);
        }
    }

    public void activate(String activationCode) {
        call("activateCode", "code", activationCode);
    }

    public void restoreOrder(String orderNumber) {
        call("restoreOrder", "order", orderNumber);
    }

    private void call(final String function, final String name, final String value) {
        // Read on the calling thread; sent as an empty string when the platform returns null.
        final String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Single.fromCallable(() -> {
            Request request = new Request.Builder().url(FUNCTIONS_URL + function)
                    .post(new FormBody.Builder().add(name, value).add("device", device == null ? "" : device).build()).build();
            String body = ApiClient.getHttpClient().newCall(request).execute().body().string();
            PurchaseResponse<AdvancedUser> response = JsonUtil.fromJson(body, new TypeToken<PurchaseResponse<AdvancedUser>>() {}.getType());
            return response;
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new SingleObserver<PurchaseResponse<AdvancedUser>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PurchaseResponse<AdvancedUser> response) {
                // A server error code still arrives here as status 1, so the callback must check
                // the response's code itself.
                callback.onPurchaseResult(1, response);
            }

            @Override
            public void onError(Throwable e) {
                // Network and parse failures all end here and report status 2 without a response.
                callback.onPurchaseResult(2, null);
            }
        });
    }
}
