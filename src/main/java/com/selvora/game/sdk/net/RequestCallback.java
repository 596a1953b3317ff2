package com.selvora.game.sdk.net;

/**
 * A server call's answer, on the main thread: the call's tag and the parsed data, null on failure.
 */
public interface RequestCallback<T> {
    void onRequestFinished(String tag, T data);
}
