/*
 * Tencent here fills it with code -6 when no QQ app takes the share.
 */
package com.tencent.tauth;

/** Stands in for the QQ open SDK's UiError (not served by a registry). */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
