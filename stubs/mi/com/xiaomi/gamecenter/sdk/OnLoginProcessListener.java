// Stand-in for the Mi platform SDK (stubs/, not shipped): a listener type that PoolProxyChannel uses.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
