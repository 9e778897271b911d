package com.pelnevex.marsauto.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateReceiverListener mNetworkStateListener;

    public NetworkStateReceiver(NetworkStateReceiverListener listener) {
        mNetworkStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
    }
}
