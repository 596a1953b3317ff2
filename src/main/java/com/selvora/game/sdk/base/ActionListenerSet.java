package com.selvora.game.sdk.base;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one action listener the screens use: it hands each action to every listener registered
 * under a key, in the order they were added.
 */
public class ActionListenerSet implements IActionListener {
    private static final ActionListenerSet INSTANCE = new ActionListenerSet();
    private final Map<String, IActionListener> listeners = new LinkedHashMap<>();

    public static ActionListenerSet get() {
        return INSTANCE;
    }

    /** Replaces a listener already added under that key. */
    public synchronized void add(String key, IActionListener listener) {
        listeners.put(key, listener);
    }

    public synchronized void remove(String key) {
        listeners.remove(key);
    }

    @Override
    public void handleAction(int action, IActionContainer container, Bundle args) {
        IActionListener[] all;
        synchronized (this) {
            all = listeners.values().toArray(new IActionListener[0]);
        }
        for (IActionListener listener : all) {
            listener.handleAction(action, container, args);
        }
    }
}
