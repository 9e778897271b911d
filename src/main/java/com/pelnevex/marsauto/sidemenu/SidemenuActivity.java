/*
 * Home screen with the side menu. onCreate puts the dashboard in R.id.container, and the two menu
 * entries clear the back stack; Home leaves the dashboard showing, while Language pushes the
 * language screen. The toolbar's navigation icon opens the drawer when the back stack is empty,
 * and otherwise the tap goes on to the superclass. A back stack listener restores the menu icon
 * each time the stack empties, so the icon and the drawer behavior stay in step.
 */
package com.pelnevex.marsauto.sidemenu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.base.BaseActivity;
import com.pelnevex.marsauto.fragments.FragmentDashboard;
import com.pelnevex.marsauto.fragments.FragmentLanguage;

/**
 * Home screen: the toolbar, the dashboard in R.id.container and the side menu.
 */
public class SidemenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so code without a reference to this activity can set the title and icon. The fields
     * point at the views of the most recently created instance.
     */
    public static Toolbar toolbar;
    public static TextView toolbarTitle;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidemenu);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txtTitle);
        toolbar.setNavigationIcon(R.mipmap.ic_menu);
        drawerLayout = findViewById(R.id.drawerLayout);
        findViewById(R.id.tvHome).setOnClickListener(this);
        findViewById(R.id.tvLanguage).setOnClickListener(this);

        // Back at the dashboard the navigation icon opens the side menu again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    toolbar.setNavigationIcon(R.mipmap.ic_menu);
                }
            }
        });
        // Only on a first start. After recreation the fragment manager restores the fragments that
        // were showing, and replacing them here would lose that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FragmentDashboard.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only on the dashboard; on deeper screens the tap passes on to the superclass.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        FragmentManager fm = getSupportFragmentManager();
        // Pops every back stack entry at once, so Home lands on the dashboard and Language never
        // stacks on top of an older screen.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (view.getId() == R.id.tvLanguage) {
            // The back icon is set by hand, because the listener only ever resets the icon to the
            // menu icon when the stack is empty.
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbarTitle.setText(getString(R.string.language));
            fm.beginTransaction().replace(R.id.container, FragmentLanguage.newInstance())
                    .addToBackStack(FragmentLanguage.class.getName()).commit();
        }
    }

    /**
     * Left empty, so this screen does nothing when a reload is requested.
     */
    @Override
    public void reloadData() {
    }
}
