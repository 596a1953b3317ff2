package com.selvora.game.sdk.net;

/**
 * A callback that the connector tells the user of a failed call (a toast) unless
 * isShowErrorTip() says no; then onResult gets the answer.
 */
public abstract class DefaultCallback<T> implements RequestCallback<T> {
    public boolean isShowErrorTip() {
        return true;
    }

    @Override
    public final void onRequestFinished(String tag, T data) {
        onResult(tag, data);
    }

    public abstract void onResult(String tag, T data);
}
