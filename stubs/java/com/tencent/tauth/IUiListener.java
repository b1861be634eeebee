/*
 * Tencent.shareToQQ here calls onComplete or onError and never onCancel, where the SDK reports a
 * user's cancel.
 */
package com.tencent.tauth;

/** Stands in for the QQ open SDK's IUiListener (not served by a registry): the answer of a share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
