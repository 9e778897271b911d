/*
 * Checks that BaseActivity answers a connectivity broadcast by calling reloadData exactly once. A
 * minimal subclass counts the calls, is started, and then the application context sends the
 * broadcast.
 */
package com.pelnevex.marsauto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.pelnevex.marsauto.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A connectivity broadcast reaches the started screen's reloadData. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Test-only screen that adds nothing to BaseActivity except counting reloads.
     */
    public static class Screen extends BaseActivity {
        int reloads;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so that it applies to anything the base
            // class inflates.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void reloadData() {
            reloads++;
        }
    }

    @Test
    public void connectivityBroadcastReloadsTheData() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // EXTRA_NO_CONNECTIVITY set to false marks the network as available rather than lost.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // Broadcast delivery goes through the main looper, so the looper is idled before the count
        // is read.
        ShadowLooper.idleMainLooper();
        // Exactly 1, so a receiver registered twice, or one that missed the broadcast, both fail.
        assertEquals(1, screen.reloads);
    }
}
