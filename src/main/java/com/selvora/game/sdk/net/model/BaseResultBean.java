package com.selvora.game.sdk.net.model;

/**
 * The server's answer: ret 1 is success, msg its message, data the payload, state an order's state
 * (1 paid).
 */
public class BaseResultBean<T> {
    public int ret;
    public String msg;
    public T data;
    public int state;
}
