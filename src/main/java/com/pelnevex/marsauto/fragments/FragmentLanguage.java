/*
 * Language picker that fetches the product's languages, shows one radio button per language, and
 * when the button is pressed reports the checked language for this device and stores it. Each
 * radio button's view id is that language's numeric id, so the checked button id is also the
 * language id that is compared with and saved to the "Lang_ID" preference. Once the server replies
 * to a change, "Lang_ID" is overwritten and "Lang_ID_changed" is set to true. The busy indicator
 * covers only the language fetch, not the update call.
 */
package com.pelnevex.marsauto.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterModules;
import com.pelnevex.marsauto.models.Datumold;
import com.pelnevex.marsauto.models.LanguageResponseModel;
import com.pelnevex.marsauto.models.Langum;
import com.pelnevex.marsauto.models.OutputResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentLanguage extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private AdapterModules adapter;
    private Button btnDisplay;
    private RadioGroup radLangGrp;
    private RadioButton radLangBtn;
    private ArrayList<Datumold> list;
    /**
     * Replaced by the server's list once getLanguages succeeds; until then it is the empty list
     * created in onCreateView.
     */
    private ArrayList<Langum> langList;
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;


    public static FragmentLanguage newInstance() {
        FragmentLanguage fragment = new FragmentLanguage();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentLanguage() {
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

        rootView = inflater.inflate(R.layout.fragment_language, container, false);

        langList = new ArrayList<>();
        list = new ArrayList<>();
        // Must exist before getLanguages runs, since that shows the busy indicator straight away.
        busyIndicator = new BusyIndicator(getActivity());

        // The request is asynchronous, so the radio group is still empty when the click listener
        // is attached, and a press before the reply finds no checked button.
        getLanguages();
        addListenerOnButton();
        return rootView;
    }

    public void addListenerOnButton() {

        radLangGrp = rootView.findViewById(R.id.radioLang);
        btnDisplay = rootView.findViewById(R.id.btnDisplay);

        btnDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String langID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
                    int selectedLangId = radLangGrp.getCheckedRadioButtonId();
                    radLangBtn = rootView.findViewById(selectedLangId);
                    // No language is checked: there is nothing to send.
                    if (selectedLangId == View.NO_ID) {
                        return;
                    }

                    // Radio ids are language ids. With "Lang_ID" stored as "2" and the button with
                    // id 2 checked, the press only shows the already-selected toast; checking id 1
                    // instead sends "1" to the server.
                    if (langID.equals(String.valueOf(selectedLangId))) {
                        Toast.makeText(getActivity(),
                                "You already selected " + radLangBtn.getText() + " Language", Toast.LENGTH_SHORT).show();
                    } else {
                        updateRegistrationToken(String.valueOf(selectedLangId));
                        // This toast appears as soon as the request is queued, before the server
                        // answers; "Lang_ID" changes only later, in updateRegistrationToken's
                        // callback.
                        Toast.makeText(getActivity(),
                                "You selected " + radLangBtn.getText() + " Language", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                }
            }
        });
    }

    private void getLanguages() {
        showProgressDialog();
        APIUtils.getAPIInterface().getLanguages(AppConfig.PRODUCT_ID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Left before the answer came: the fragment has no activity any more.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                try {
                    // Parses the text returned by APIUtils.bodyOf. A failure to read it raises
                    // IOException and malformed JSON raises JsonParseException, and both are
                    // handled below.
                    LanguageResponseModel langResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), LanguageResponseModel.class);

                    // A null reply, or an absent or empty data list, counts as an error: no
                    // buttons are added and the generic error toast is shown.
                    if (langResponseModel != null && langResponseModel.getData() != null && langResponseModel.getData().size() > 0) {
                        String selectedLangID = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
                        langList = langResponseModel.getData();

                        ViewGroup row = getActivity().findViewById(R.id.radioLang);
                        // Builds one button per language, labelled with its name. With ids "1" and
                        // "2" and "Lang_ID" stored as "2", this yields two buttons with the second
                        // checked. setChecked runs before addView, and RadioGroup takes a child
                        // that is already checked as its checked id.
                        RadioButton[] rb = new RadioButton[langList.size()];
                        for (int i = 0; i < langList.size(); i++) {
                            rb[i] = new RadioButton(getActivity());
                            // Integer.parseInt needs each id to be a decimal integer string, and
                            // that number becomes the view id.
                            rb[i].setId(Integer.parseInt(langList.get(i).getId()));
                            rb[i].setText(langList.get(i).getLang());

                            if (selectedLangID.equals(langList.get(i).getId())) {
                                rb[i].setChecked(true);
                            }
                            row.addView(rb[i]);
                        }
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
                // Same guard as in onResponse: without an activity, getActivity and getResources
                // cannot supply the toast.
                if (!isAdded()) {
                    hideProgressDialog();
                    return;
                }
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }


    private void updateRegistrationToken(final String languageID) {

        // The "A" and "Update" arguments are passed as they stand; the language id is the checked
        // radio id as a string.
        APIUtils.getAPIInterface().sendRegistrationToken("A", AppConfig.PRODUCT_ID, languageID, Utilities.getDeviceId(getActivity()), "Update").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    OutputResponseModel outputResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), OutputResponseModel.class);
                    // Any non-null parsed reply counts as acceptance, and both preferences are
                    // then written.
                    if (outputResponseModel != null) {
                        PreferenceHelper.setPreferenceValue(getActivity(), "Lang_ID", languageID);
                        // Set to true here only; nothing in this fragment clears it.
                        PreferenceHelper.setPreferenceValue(getActivity(), "Lang_ID_changed", true);
                    }
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }

    private void showProgressDialog() {
        pd = busyIndicator.show("",
                getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }
}
