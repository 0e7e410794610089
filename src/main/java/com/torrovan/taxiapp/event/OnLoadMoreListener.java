/*
 * Callback interface whose single no-argument method, onLoadMore, implementers supply.
 */
package com.torrovan.taxiapp.event;

public interface OnLoadMoreListener {
    void onLoadMore();
}
