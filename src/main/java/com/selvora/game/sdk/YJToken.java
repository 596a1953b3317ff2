package com.selvora.game.sdk;

/**
 * A login result, as the H5 login page reports it (JSON with these field names).
 */
public class YJToken {
    private boolean suc;
    private String username;
    private int userID;
    private String token;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public String getUsername() {
        return username;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
