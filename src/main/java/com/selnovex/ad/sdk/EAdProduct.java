package com.selnovex.ad.sdk;

/**
 * The ad products the SDK can start.
 */
public enum EAdProduct {
    GROMORE(1, "GroMore");

    public final int id;
    public final String name;

    EAdProduct(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
