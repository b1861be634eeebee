/*
 * Base sign-in callback. Subclasses read accessToken after onLoginInfo has run, and each call
 * replaces the previous token.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives the result of a sign-in: the token fields of the returned bundle become accessToken.
 */
public class BaseLoginCallback {
    protected AccessToken accessToken;

    public void onLoginInfo(Bundle bundle) {
        accessToken = AccessToken.fromBundle(bundle);
    }
}
