/*
 * Keeps one process-wide map keyed by container class name, so each class has at most one entry. A
 * newer container of the same class replaces the older one.
 */
package com.selvora.mobile;

import com.selvora.game.sdk.base.IActionContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open action containers, by class name. A container is in it while it is open.
 */
public class ActionContainerSet {
    private static final ActionContainerSet INSTANCE = new ActionContainerSet();
    private final Map<String, IActionContainer> containers = new LinkedHashMap<>();

    public static ActionContainerSet get() {
        return INSTANCE;
    }

    public synchronized void add(IActionContainer container) {
        containers.put(container.getClass().getName(), container);
    }

    public synchronized void remove(IActionContainer container) {
        String name = container.getClass().getName();
        // Removes only when the entry is this exact instance, so an older closing container cannot
        // drop a newer one of its class.
        if (containers.get(name) == container) {
            containers.remove(name);
        }
    }

    public synchronized IActionContainer take(String name) {
        return containers.get(name);
    }

    public void closeAll() {
        List<IActionContainer> all;
        synchronized (this) {
            // Copy and clear happen under the lock and the closes run outside it, so a close that
            // calls remove finds nothing to change.
            all = new ArrayList<>(containers.values());
            containers.clear();
        }
        for (IActionContainer container : all) {
            container.close();
        }
    }
}
