package com.selvora.game.sdk.net.model;

/**
 * One message to the user; read is 1 once read.
 */
public class MessageInfo {
    public String id;
    public String title;
    public String content;
    private int read;

    public int getRead() {
        return read;
    }
}
