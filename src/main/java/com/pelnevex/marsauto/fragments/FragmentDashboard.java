/*
 * Home screen that lays out five tiles in a two-column grid and swaps the shared container for
 * whichever screen a tile or the about-us link opens. setMyAdapter rebuilds the tile list from
 * scratch when the view is created and again on each "UPDATE_RECEIVER" broadcast, so the Update
 * tile's flag follows the stored "UPDATE_AVAILABLE" value. Before each swap the code sets the back
 * icon and title on SidemenuActivity's static toolbar views. It also pushes the swap on the back
 * stack under this class's name, so Back returns here.
 */
package com.pelnevex.marsauto.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterDashboard;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.models.DashboardData;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import java.util.ArrayList;

public class FragmentDashboard extends Fragment {

    private View rootView;
    private TextView tvAboutUs;
    private RecyclerView recyclerView;
    private AdapterDashboard adapter;
    /**
     * The empty list set here is replaced by getData before the adapter ever sees it.
     */
    private ArrayList<DashboardData> list = new ArrayList<DashboardData>();

    public static FragmentDashboard newInstance() {
        FragmentDashboard fragment = new FragmentDashboard();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentDashboard() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each trip through the back stack
        // registers the receiver once and removes it once. Android throws when asked to unregister
        // a receiver that is not registered, so moving either call to another lifecycle method
        // breaks the pairing.
        getActivity().registerReceiver(mUpdateBroadcastReceiver, new IntentFilter("UPDATE_RECEIVER"));

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // findViews must run first, because setMyAdapter uses the RecyclerView it looks up and
        // configures.
        findViews();
        setMyAdapter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including popping back from a tile's screen, so the
        // title that screen's click handler set is replaced.
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.book_name));
    }

    private void findViews() {
        tvAboutUs = rootView.findViewById(R.id.tvAboutUs);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Two columns, so the five tiles fill rows of two, two and one.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);

        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.about_us));

                ft.replace(R.id.container, FragmentAboutUs.newInstance());
                ft.addToBackStack(FragmentDashboard.class.getName());
                ft.commit();
            }
        });

    }

    private void setMyAdapter() {

        // Each call builds a fresh list, a new adapter and a new click listener, replacing the old
        // ones, so a changed UPDATE_AVAILABLE shows at once.
        list = getData();
        adapter = new AdapterDashboard(getActivity(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int view) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                // Position follows the order getData adds tiles: 0 Study opens FragmentModule, 1
                // Update, 2 Exam, 3 Feedback and 4 ISM. Any other position matches no case, so the
                // transaction is begun but never committed.
                switch (position) {
                    case 0:
                        SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.modules));

                        ft.replace(R.id.container, FragmentModule.newInstance());
                        ft.addToBackStack(FragmentDashboard.class.getName());
                        ft.commit();

                        break;
                    case 1:
                        SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.update));

                        ft.replace(R.id.container, FragmentUpdate.newInstance());
                        ft.addToBackStack(FragmentDashboard.class.getName());
                        ft.commit();
                        break;
                    case 2:
                        SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.exam));

                        ft.replace(R.id.container, FragmentExam.newInstance());
                        ft.addToBackStack(FragmentDashboard.class.getName());
                        ft.commit();
                        break;
                    case 3:
                        SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.feedback));

                        ft.replace(R.id.container, FragmentFeedback.newInstance());
                        ft.addToBackStack(FragmentDashboard.class.getName());
                        ft.commit();
                        break;
                    case 4:
                        SidemenuActivity.toolbar.setNavigationIcon(R.mipmap.ic_back);
                        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.interactive_service_module));

                        ft.replace(R.id.container, FragmentISM.newInstance());
                        ft.addToBackStack(FragmentDashboard.class.getName());
                        ft.commit();
                        break;

                }
            }
        });

    }

    /**
     * The order of the additions fixes each tile's position in the click switch, so reordering
     * here without changing the switch opens the wrong screen.
     */
    private ArrayList<DashboardData> getData() {

        ArrayList<DashboardData> mLIst = new ArrayList<>();

        DashboardData dashboardData = new DashboardData();
        dashboardData.addItem("Study", R.drawable.ic_study);
        mLIst.add(dashboardData);

        DashboardData dashboardData1 = new DashboardData();
        // The three-argument addItem is used only when the stored flag is true; with
        // UPDATE_AVAILABLE true the second tile is built as ("Update", ic_update, true), otherwise
        // with the two-argument form.
        if (PreferenceHelper.getBooleanPreferenceValue(getActivity(), "UPDATE_AVAILABLE")) {
            dashboardData1.addItem("Update", R.drawable.ic_update, true);
        } else {
            dashboardData1.addItem("Update", R.drawable.ic_update);
        }
        mLIst.add(dashboardData1);

        DashboardData dashboardData2 = new DashboardData();
        dashboardData2.addItem("Exam", R.drawable.ic_exam);
        mLIst.add(dashboardData2);

        DashboardData dashboardData3 = new DashboardData();
        dashboardData3.addItem("Feedback", R.drawable.ic_feedback);
        mLIst.add(dashboardData3);

        DashboardData dashboardData4 = new DashboardData();
        dashboardData4.addItem("ISM", R.drawable.ic_intsupmod);
        mLIst.add(dashboardData4);

        return mLIst;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUpdateBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
        }
    }

    /**
     * Each broadcast rebuilds the whole tile list and adapter from the current preferences; the
     * intent's contents are not read.
     */
    private final BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setMyAdapter();
        }
    };
}
