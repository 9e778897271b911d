/*
 * Callback for item clicks, passing a position and one further integer.
 */
package com.pelnevex.marsauto.listeners;

public interface OnItemClick {
    void onItemClick(int pos, int i);
}
