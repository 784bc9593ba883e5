/*
 * Immutable wrapper for the queryId from a successful create-order reply. PoolPayCreateOrder
 * builds it.
 */
package com.sybevio.app.sdk.framework;

/**
 * An order that the order server created.
 */
public class PoolPayOrderInfo {
    private final String queryId;

    public PoolPayOrderInfo(String queryId) {
        this.queryId = queryId;
    }

    public String getQueryId() {
        return queryId;
    }
}
