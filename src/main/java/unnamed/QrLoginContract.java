/*
 * QR-login contract: each of the presenter's three requests answers through one view callback with
 * a state code. requestQrCode answers via onQrCodeLoaded, loadLoginParams via onLoginParamsLoaded,
 * and checkQrStatus via onLoginStatus.
 */
package unnamed;

import java.util.HashMap;

public interface QrLoginContract {

    interface QrLoginViewApi extends BaseMvpView {
        void onQrCodeLoaded(String loginPageUrl, int stateCode);

        void onLoginParamsLoaded(HashMap<String, String> params, int state);

        void onLoginStatus(int state);
    }

    interface QrLoginPresenterApi extends MvpPresenter<QrLoginViewApi> {
        void requestQrCode(String url);

        void checkQrStatus(HashMap<String, String> params);

        void loadLoginParams(String url);
    }
}
