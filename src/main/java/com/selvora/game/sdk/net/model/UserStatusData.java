package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * The user's status: unread messages, gifts not yet taken, real-name state.
 */
public class UserStatusData {
    public int unreadMsg;
    public List<Integer> unreceivedGift;
    public boolean isRealNameVerify;
    public String nppaPi;
}
