/*
 * Shows the top-level module list, reading it from the local database when a copy is cached and
 * from the index API otherwise. onCreateView picks the source: a set Lang_ID_changed flag deletes
 * the cache and forces a fetch in the stored Lang_ID, a non-empty database is read directly, and
 * an empty one is fetched. A fetched index is written to the database and stamps update_date
 * before it is shown. setMyAdapter turns the models into display rows, and a row tap replaces the
 * container with the chapters screen for that module, keeping this screen on the back stack.
 */
package com.pelnevex.marsauto.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterModules;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.listeners.OnItemClick;
import com.pelnevex.marsauto.models.Datum;
import com.pelnevex.marsauto.models.Datumold;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentModule extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private AdapterModules adapter;
    /**
     * Source models in display order, so a row position picks its module when the row is tapped.
     */
    private ArrayList<Datum> indexList;
    private ArrayList<Datumold> list;
    /**
     * Handle from the last busyIndicator.show call; hideProgressDialog passes it back, and a
     * second show before a hide overwrites it.
     */
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;

    public static FragmentModule newInstance() {
        FragmentModule fragment = new FragmentModule();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is a static view on SidemenuActivity that the chapters screen's
        // opening changes, so it is reset on each resume, for example after Back from chapters.
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.modules));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_module, container, false);
        findViews();
        indexList = new ArrayList<>();
        list = new ArrayList<>();
        // A language change makes the cached index stale, so it is deleted and fetched again in
        // the new language. The flag is cleared before the request is sent, so if the fetch fails
        // the next visit goes through the cache check instead of this branch.
        if(PreferenceHelper.getBooleanPreferenceValue(getActivity(),"Lang_ID_changed")){

            DatabaseUtils.deleteIndex(getActivity());
            String mLangID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
            PreferenceHelper.setPreferenceValue(getActivity(),"Lang_ID_changed", false);
            callModuleAPI(mLangID);
        } else{
            // The cache is used only when it holds rows; an empty database falls through to a
            // fetch in the current Lang_ID.
            if(!DatabaseUtils.isEmpty(getActivity())){

                indexList = DatabaseUtils.getModuleDetails(getActivity());
                setMyAdapter(indexList);
            }else{
                String mLangID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
                callModuleAPI(mLangID);
            }
        }


        return rootView;
    }

    private void findViews() {
        busyIndicator = new BusyIndicator(getActivity());
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);


    }

    private void setMyAdapter(final ArrayList<Datum> indexList){
        // Each Datum becomes a Datumold whose id gets a trailing dot, so id 3 is shown as "3.".
        // Rows are appended to the list field, which onCreateView creates empty.
        for(int i = 0; i<indexList.size();i++){
            Datumold obj = new Datumold();
            obj.setId(indexList.get(i).getId()+".");
            obj.setName(indexList.get(i).getName());
            list.add(obj);
        }

        // specify an adapter
        adapter = new AdapterModules(getActivity(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int view) {
                SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container, FragmentChapters.newInstance(indexList.get(position)));
                // Naming the back stack entry after this class lets Back pop the chapters screen
                // and restore this list.
                ft.addToBackStack(FragmentModule.class.getName());
                ft.commit();
            }
        });
    }


    private void callModuleAPI(final String languageId) {
        // The busy dialog is shown before enqueuing, and each outcome the callbacks handle hides
        // it again.
        showProgressDialog();
        final Call<ResponseBody> call = APIUtils.getAPIInterface().getIndex(AppConfig.PRODUCT_ID, languageId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the answer came: the fragment has no activity any more.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    // The body is read once as a string and then parsed. An error status (no
                    // body), a failure to read it or malformed JSON lands in the catch below.
                    IndexResponseModel moduleResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), IndexResponseModel.class);

                    // Only a non-empty data list counts as success; a null model, null data or
                    // zero entries gives the generic error toast and nothing is cached.
                    if (moduleResponseModel != null && moduleResponseModel.getData() != null && moduleResponseModel.getData().size() > 0) {
                        DatabaseUtils.insertIndex(getActivity(), moduleResponseModel,"NA");
                        // update_date records when the index was last fetched; FragmentUpdate
                        // sends it to ask for changes since then.
                        PreferenceHelper.setPreferenceValue(getActivity(),"update_date", Utilities.getCurrentDate());
                        indexList = moduleResponseModel.getData();
                        setMyAdapter(indexList);
                        hideProgressDialog();

                    } else {
                        hideProgressDialog();
                        Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                    }

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                Log.e("onFailure", "" + t.toString());
                // An IOException means the request could not reach the server or read its reply,
                // so the user gets a network hint; any other Throwable gets the generic message.
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");

                } else {

                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        pd = busyIndicator.show("", getString(R.string.please_wait));

    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }


}
