/*
 * Lists the chapters of one module and opens the topic list for a tapped chapter. newInstance
 * stores the module Datum in the arguments, onCreate reads it back, and onCreateView loads that
 * module's chapters through DatabaseUtils and wraps each in a Datumold for AdapterModules. A tap
 * replaces the container's fragment with FragmentTopics for the matching UnitList and records the
 * change on the back stack. Both onResume and the tap handler write the shared
 * SidemenuActivity.toolbarTitle.
 */
package com.pelnevex.marsauto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterModules;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.models.Datum;
import com.pelnevex.marsauto.models.Datumold;
import com.pelnevex.marsauto.models.UnitList;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;

import java.util.ArrayList;

public class FragmentChapters extends Fragment {

    private RecyclerView recyclerView;
    private View rootView;
    private ArrayList<Datumold> list;
    private Datum data;
    private ArrayList<UnitList> unitList;
    private AdapterModules adapter;

    public static FragmentChapters newInstance(Datum module) {

        FragmentChapters fragment = new FragmentChapters();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putSerializable("extra_param_result_key", module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments data stays null and onCreateView leaves the list without an adapter.
        if (getArguments() != null)
            data = (Datum) getArguments().getSerializable("extra_param_result_key");
    }

    @Override
    public void onResume() {
        super.onResume();
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module, container, false);
        findViews();
        // Rebuilt on every onCreateView, so coming back from the back stack, which recreates the
        // view, does not duplicate the rows.
        list = new ArrayList<>();
        unitList = new ArrayList<>();
        if (data != null) {
            unitList = DatabaseUtils.getChapterDetails(getActivity(), data.getId());

            setMyAdapter(unitList);
        }
        return rootView;
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void setMyAdapter(final ArrayList<UnitList> unitList) {
        for (int i = 0; i < unitList.size(); i++) {
            Datumold datumold = new Datumold();
            // The shown id joins module and chapter ids: a module id of 2 and a chapter id of 5
            // give "2.5".
            datumold.setId(data.getId() + "." + unitList.get(i).getId());
            datumold.setName(unitList.get(i).getName());
            list.add(datumold);
        }

        adapter = new AdapterModules(getActivity(), list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int view) {
                SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.topics));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Adapter positions match unitList indexes because list is built from unitList in
                // order, one entry each.
                ft.replace(R.id.container, FragmentTopics.newInstance(unitList.get(position)));
                // Back or a back-stack pop returns to this chapter list.
                ft.addToBackStack(FragmentChapters.class.getName());
                ft.commit();
            }
        });
    }
}
