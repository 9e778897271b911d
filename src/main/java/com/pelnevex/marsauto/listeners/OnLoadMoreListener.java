/*
 * Callback interface with one no-argument method, onLoadMore, returning nothing.
 */
package com.pelnevex.marsauto.listeners;

public interface OnLoadMoreListener {
    void onLoadMore();
}
