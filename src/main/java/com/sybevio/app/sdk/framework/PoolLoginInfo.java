/*
 * Mutable bean that a channel fills and hands to PoolLoginListener.onLoginSuccess.
 * PoolProxy.createLoginInfo presets the three config fields; every other field stays null until
 * set. There are only getters and setters, with no validation.
 */
package com.sybevio.app.sdk.framework;

/**
 * One login: the game, sdk and version from config, the channel account, the login-check server's
 * reply and the game's custom string.
 */
public class PoolLoginInfo {
    /**
     * Taken from config key gamesimplename. It is null when that key is missing.
     */
    private String gameSimpleName;
    private String sdkSimpleName;
    private String sdkVersionCode;
    /**
     * The channel account id. The getter is spelled getOpenID while the setter is setOpenId.
     */
    private String openId;
    private String token;
    /**
     * Kept as a String, so no time format is enforced here.
     */
    private String timestamp;
    private String userType;
    private String other;
    /**
     * Stored as given; nothing in this class checks it against the other fields.
     */
    private String serverSign;
    private String custom;
    private String userName;
    /**
     * A free text returned with the login result. Nothing here sets a default.
     */
    private String msg;

    public String getGameSimpleName() {
        return gameSimpleName;
    }

    public void setGameSimpleName(String gameSimpleName) {
        this.gameSimpleName = gameSimpleName;
    }

    public String getSdkSimpleName() {
        return sdkSimpleName;
    }

    public void setSdkSimpleName(String sdkSimpleName) {
        this.sdkSimpleName = sdkSimpleName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getOpenID() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getServerSign() {
        return serverSign;
    }

    public void setServerSign(String serverSign) {
        this.serverSign = serverSign;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
