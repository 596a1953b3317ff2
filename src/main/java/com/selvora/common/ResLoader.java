/*
 * Resolves resource IDs by name at run time through Resources.getIdentifier, in the context's own
 * package. Each typed method fixes the resource type, and a name not found yields 0, which callers
 * must check before using the ID.
 */
package com.selvora.common;

import android.content.Context;

/**
 * Looks up the app's resources by name; 0 for a name that is not there.
 */
public class ResLoader {
    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    /**
     * Makes a new loader on each call and caches nothing, so each lookup goes through
     * getIdentifier again.
     */
    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    public int style(String name) {
        return load(name, "style");
    }

    public int layout(String name) {
        return load(name, "layout");
    }

    public int id(String name) {
        return load(name, "id");
    }

    public int drawable(String name) {
        return load(name, "drawable");
    }

    private int load(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
