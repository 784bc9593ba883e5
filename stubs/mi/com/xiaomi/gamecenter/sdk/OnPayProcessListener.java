// Stand-in for the Mi platform SDK (stubs/, not shipped): a listener type that PoolProxyChannel uses.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
