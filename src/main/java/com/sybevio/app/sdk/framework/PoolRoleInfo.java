/*
 * Mutable bean for the game's current role, taken by PoolProxy.submitRoleData. Every value,
 * including level, diamond and VIP level, is kept as a String with no parsing or checks.
 */
package com.sybevio.app.sdk.framework;

/**
 * The game's current role. The channel reports it and keeps it for pay.
 */
public class PoolRoleInfo {
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * serverID has no counterpart in PoolPayInfo, which carries only serverName.
     */
    private String serverID;
    private String serverName;
    /**
     * Numeric-looking values such as diamond are text, so "" and non-digits pass through
     * unchanged.
     */
    private String diamond;
    private String vipLevel;
    /**
     * Null until the game sets it; nothing supplies a default.
     */
    private String partyName;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
