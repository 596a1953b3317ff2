/*
 * Holds the game's current role: its server, role ID and name. YJAPI.submitExtraData stores it in
 * YJState and passes it to BaseSDK.
 */
package com.selvora.game.sdk;

/**
 * The game's role data, submitted through YJAPI.submitExtraData.
 */
public class YJUserExtraData {
    private String roleName;
    private String roleID;
    private String serverID;

    /**
     * Arguments go in the order server, role ID, role name, which differs from the field order.
     */
    public YJUserExtraData(String serverID, String roleID, String roleName) {
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getServerID() {
        return serverID;
    }
}
