/*
 * The channel reports each pay attempt to the game through this interface, with an error text on
 * failure.
 */
package com.sybevio.app.sdk.framework;

/**
 * The game's pay listener. Both calls give back the custom string of the paid PoolPayInfo.
 */
public interface PoolPayListener {
    void onPaySuccess(String custom);

    void onPayFailed(String custom, String errorMsg);
}
