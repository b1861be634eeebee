/*
 * Gson maps retcode and msg onto the fields; code stays 0 when retcode is missing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the QR-code login confirmation: retcode 20000000 when the login was confirmed.
 */
public class QrCodeResponse {
    @SerializedName("retcode")
    private int code;
    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }
}
