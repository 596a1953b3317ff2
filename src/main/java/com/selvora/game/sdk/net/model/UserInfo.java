/*
 * Holds a user's name, fixed at construction, and a year of birth, kept as a string, that can be
 * replaced later.
 */
package com.selvora.game.sdk.net.model;

/**
 * The logged user.
 */
public class UserInfo {
    private final String uname;
    private String yearOfBirth;

    public UserInfo(String uname, String yearOfBirth) {
        this.uname = uname;
        this.yearOfBirth = yearOfBirth;
    }

    public String getUname() {
        return uname;
    }

    public String getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
