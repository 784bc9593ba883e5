/*
 * Mutable bean the game fills before PoolProxy.pay. PoolPayCreateOrder copies every field into the
 * order JSON. Each value is a String and is sent as the text the game set, with no parsing or
 * checks here.
 */
package com.sybevio.app.sdk.framework;

/**
 * What the game pays for: the amount, its custom string, which comes back in the pay result, and
 * the role that pays.
 */
public class PoolPayInfo {
    /**
     * Sent under the JSON key amount without any conversion.
     */
    private String amount;
    private String custom;
    /**
     * Sent under the key roleId. The getter and setter keep the upper-case ID.
     */
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * Only the server name is carried, with no server id.
     */
    private String serverName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
