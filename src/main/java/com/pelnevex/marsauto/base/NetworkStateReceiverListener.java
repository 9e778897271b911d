/*
 * Callbacks NetworkStateReceiver makes, one per broadcast it handles.
 */
package com.pelnevex.marsauto.base;

public interface NetworkStateReceiverListener {

    void onNetworkAvailable();

    void onNetworkUnavailable();
}
