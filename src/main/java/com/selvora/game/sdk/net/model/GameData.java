package com.selvora.game.sdk.net.model;

/**
 * The game's data from the login result; nppaVerify asks for the user's status after login.
 */
public class GameData {
    public boolean nppaVerify;
}
