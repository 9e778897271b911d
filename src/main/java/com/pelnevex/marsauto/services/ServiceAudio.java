package com.pelnevex.marsauto.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background audio service; FragmentContent stops it when its screen pauses.
 */
public class ServiceAudio extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
