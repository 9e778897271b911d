/*
 * Shared base for screens that show a custom toolbar title and reload their data when connectivity
 * returns. onStart registers a NetworkStateReceiver bound to this activity and onStop unregisters
 * it, so network callbacks arrive only while the activity is started, and onNetworkAvailable
 * forwards them to the subclass's reloadData. setToolbar stores the title and configures the
 * toolbar found under R.id.toolbar. The Up button clears the whole fragment back stack or, when it
 * is empty, finishes the activity.
 */
package com.pelnevex.marsauto.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.pelnevex.marsauto.R;

@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity implements NetworkStateReceiverListener {

    /**
     * A fresh instance is made on each onStart, so the field always refers to the one currently
     * registered.
     */
    private NetworkStateReceiver networkStateReceiver;
    private Toolbar toolbar;
    private String title;
    private TextView tvToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        configureToolbar();
    }

    private void configureToolbar() {
        // Layouts without R.id.toolbar give null here, and the title setup is skipped.
        toolbar = this.getWindow().getDecorView().findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The toolbar shows its title in txtTitle, not as the action bar's own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tvToolbar = toolbar.findViewById(R.id.txtTitle);
            // Before setToolbar has run, title is still null.
            tvToolbar.setText(title);
        }
    }

    /**
     * Stores the title before configuring, so a toolbar set up later in onStart still shows it.
     */
    public void setToolbar(String title, int homeIcon) {
        this.title = title;
        // Called before onStart, the toolbar is found and set as the action bar here, and
        // configureToolbar applies the title.
        if (toolbar == null) {
            configureToolbar();
        } else {
            tvToolbar.setText(title);
        }
        // A homeIcon of 0 means no drawable resource, so the Up arrow is hidden rather than shown
        // with an invalid icon.
        if (homeIcon == 0) {
            //To make IMAGE GONE
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            //To SHOW BACK BUTTON
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(homeIcon);
        }
    }

    @Override
    protected void onStop() {
        // Matches the registerReceiver call in onStart, so every start/stop pair registers and
        // removes exactly one receiver.
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    @Override
    public void onNetworkAvailable() {
        reloadData();
    }

    @Override
    public void onNetworkUnavailable() {

    }

    public abstract void reloadData();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry: with three
                    // fragments stacked, one Up press returns straight to the activity's first
                    // screen.
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                } else {
                    finish();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
