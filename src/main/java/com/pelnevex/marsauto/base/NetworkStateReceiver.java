/*
 * Turns connectivity broadcasts into listener calls: each broadcast carrying extras is checked
 * with APIUtils.isOnline and routed to exactly one of onNetworkAvailable or onNetworkUnavailable.
 */
package com.pelnevex.marsauto.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnevex.marsauto.network.APIUtils;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateReceiverListener mNetworkStateListener;

    public NetworkStateReceiver(NetworkStateReceiverListener listener) {
        mNetworkStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no extras are dropped, and neither listener method runs.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (APIUtils.isOnline(context)) {
            mNetworkStateListener.onNetworkAvailable();
        } else {
            mNetworkStateListener.onNetworkUnavailable();
        }
    }
}
