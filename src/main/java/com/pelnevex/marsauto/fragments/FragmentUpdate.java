/*
 * Lists what has changed on the server since the last sync and applies it on request. onCreateView
 * reads update_date and, when it is set and the UPDATE_AVAILABLE flag is on, fetches the change
 * list for that date, product and language; each change becomes a line with its dotted id and
 * name, and the list is kept in notificationResponseModel. Tapping the update button fetches the
 * full index into the database and then runs update, which resets the download status of each
 * listed subunit, moves update_date forward, clears the flag and leaves the screen. Without a date
 * or the flag only the empty view is shown.
 */
package com.pelnevex.marsauto.fragments;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.database.DatabaseUtils;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.models.NotificationResponseModel;
import com.pelnevex.marsauto.models.Subunitdatum;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUpdate extends Fragment {
    private View rootView;
    private TextView mTvUpdate;
    private Button btnUpdate;
    private RelativeLayout rlContent;
    private TextView tvEmptyView;
    /**
     * The last change list from callGetNotificationAPI; update and isIndexUpdated read it, so they
     * rely on that fetch having filled it.
     */
    NotificationResponseModel notificationResponseModel;
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;
    private String updatesDate;
    /**
     * Set by isIndexUpdated: true once any listed change has type Module or Unit.
     */
    private boolean isIndexUpdated;


    public static FragmentUpdate newInstance() {
        FragmentUpdate fragment = new FragmentUpdate();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_update, container, false);
        // update_date is written only after a successful index fetch or once listed changes are
        // applied. An empty value means no sync has happened yet.
        updatesDate= PreferenceHelper.getStringPreferenceValue(getActivity(), "update_date");
        findViews();
        // cancelAll removes every notification this app has posted, not only update ones.
        clearNotification();
        // Both conditions are needed: without a stored date the change query has no starting
        // point, and with the flag off no change is pending.
        if (!TextUtils.isEmpty(updatesDate) && PreferenceHelper.getBooleanPreferenceValue(getActivity(), "UPDATE_AVAILABLE")) {

            callGetNotificationAPI();
        }
        else {
            showEmptyView();
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is fetched again first; update applies the listed changes only after
                // the new index has been stored.
                callModuleAPI();
            }
        });

        return rootView;
    }

    private void isIndexUpdated(){
        // Scanning stops at the first Module or Unit entry. For types Subunit then Unit the field
        // goes false, then true; with an empty list it keeps its earlier value.
        for (int i=0;i<notificationResponseModel.getData().size();i++) {

            String type=notificationResponseModel.getData().get(i).getType();
            if(type.equalsIgnoreCase("Module") || type.equalsIgnoreCase("Unit")) {
                isIndexUpdated=true;
                break;
            } else{
                isIndexUpdated=false;
            }
        }
    }

    private void clearNotification(){
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    private void findViews(){
        busyIndicator = new BusyIndicator(getActivity());
        mTvUpdate = rootView.findViewById(R.id.tvUpdates);
        btnUpdate= rootView.findViewById(R.id.btnUpdate);
        rlContent=rootView. findViewById(R.id.rlContent);
        tvEmptyView=rootView. findViewById(R.id.tvEmptyView);

    }
    private void update(){
        for (int i=0;i<notificationResponseModel.getData().size();i++) {

            // Only Subunit entries touch the database in this loop, each getting its stored
            // download status set to false by module, unit and subunit id; callModuleAPI has
            // already stored the new index before calling this.
            if(notificationResponseModel.getData().get(i).getType().equalsIgnoreCase("Subunit")){
                DatabaseUtils.updateTopicDownloadStatus(getActivity(), notificationResponseModel.getData().get(i).getModuleID(), notificationResponseModel.getData().get(i).getUnitID(), notificationResponseModel.getData().get(i).getSubUnitID(), false);
            }
        }
        Utilities.showToast(getActivity(), getResources().getString(R.string.updated));
        // The date moves forward once the changes are applied, so the next query starts from
        // this moment; changes listed but not applied are listed again.
        PreferenceHelper.setPreferenceValue(getActivity(),"update_date", Utilities.getCurrentDate());
        PreferenceHelper.setPreferenceValue(getActivity(),"UPDATE_AVAILABLE", false);
        // Leaves the screen through the activity's Back handling once the update is recorded.
        getActivity().onBackPressed();
    }
    private void callGetNotificationAPI() {
        showProgressDialog();
        String mLangID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
        // updatesDate limits the server's answer to changes since the last recorded sync.
        Call<ResponseBody> responseBodyCall = APIUtils.getAPIInterface().getNotification(updatesDate,AppConfig.PRODUCT_ID,mLangID);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the answer came: the fragment has no activity any more.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    // Unlike the index calls, the body is read directly; an error status leaves
                    // body() null, and the resulting exception is caught by the generic handler
                    // below, as is a null data list.
                    notificationResponseModel = new Gson().fromJson(response.body().string(), NotificationResponseModel.class);
                    String message = "";
                    if (notificationResponseModel != null && notificationResponseModel.getData().size() > 0) {

                        for (int i=0;i<notificationResponseModel.getData().size();i++) {
                            Subunitdatum subunitdatum=notificationResponseModel.getData().get(i);
                            // The id joins whichever of the three parts are present with dots:
                            // module 2, unit 5, subunit 1 gives "2.5.1", module 2 alone gives "2",
                            // and a missing module with unit 5 gives ".5".
                            String id="";
                            if(subunitdatum.getModuleID()!=null){
                                id=id+subunitdatum.getModuleID();
                            }
                            if(subunitdatum.getUnitID()!=null){
                                id=id+"."+subunitdatum.getUnitID();
                            }
                            if(subunitdatum.getSubUnitID()!=null){
                                id=id+"."+subunitdatum.getSubUnitID();
                            }

                            // Each change becomes one line, such as "- 2.5.1 " followed by its
                            // name and a newline.
                            message = message+"- "+id+" "+notificationResponseModel.getData().get(i).getName()+"\n";
                        }
                        showContent();
                        mTvUpdate.setText(message);
                    } else {

                        showEmptyView();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                // Runs after both the parsed and the failed paths, since the catch does not
                // return.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");

                } else {

                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    private void callModuleAPI() {
        showProgressDialog();
        String mLangID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
        final Call<ResponseBody> call = APIUtils.getAPIInterface().getIndex(AppConfig.PRODUCT_ID,mLangID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the answer came: the fragment has no activity any more.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    IndexResponseModel moduleResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), IndexResponseModel.class);

                    // A null model or empty data list shows the error toast and leaves the listed
                    // changes unapplied, with update_date and the flag unchanged.
                    if (moduleResponseModel != null && moduleResponseModel.getData() != null && moduleResponseModel.getData().size() > 0) {
                        DatabaseUtils.insertIndex(getActivity(), moduleResponseModel,"NA");
                        // update works from the change list already held in
                        // notificationResponseModel, not from this response.
                        update();

                    } else {
                        Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                    }

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                Log.e("onFailure", "" + t.toString());
                // An IOException marks a transport failure and gets the connection hint; anything
                // else gets the generic message.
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


    /**
     * Only one of the two views is visible at a time: this hides the change list and shows the
     * empty message, and showContent does the reverse.
     */
    private void showEmptyView(){
        rlContent.setVisibility(View.GONE);
        tvEmptyView.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        rlContent.setVisibility(View.VISIBLE);
        tvEmptyView.setVisibility(View.GONE);

    }
}
