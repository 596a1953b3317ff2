package com.selvora.game.sdk.base;

import android.app.Activity;

/**
 * A screen that sends actions and is told of their results.
 */
public interface IActionContainer {
    Activity getActivity();

    void close();

    void notifyDataChanged(int action, Object data);
}
