/*
 * Receives an action code, the screen that sent it (null when the action came by broadcast) and
 * its arguments.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

public interface IActionListener {
    void handleAction(int action, IActionContainer container, Bundle args);
}
