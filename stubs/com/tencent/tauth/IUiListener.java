package com.tencent.tauth;

/** Stand-in (QQ Open SDK, not served): the outcome of a QQ call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
