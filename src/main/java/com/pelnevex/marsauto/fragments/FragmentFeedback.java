/*
 * Feedback form that rejects blank text, encodes what was typed and posts it with the product and
 * device identifiers through the Retrofit API, with a busy indicator shown for the length of the
 * call. The reply body is parsed with Gson. A true status clears the box, and the server's message
 * or an error string is shown as a toast. The busy indicator is hidden on every outcome of the
 * call.
 */
package com.pelnevex.marsauto.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.models.RegistrationResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFeedback extends Fragment {

    private Button btnFeedback;
    private EditText edtFeedback;
    private View rootView;
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;

    public FragmentFeedback() {
        // Required empty public constructor
    }

    public static FragmentFeedback newInstance() {
        FragmentFeedback fragment = new FragmentFeedback();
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

        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        findViews();
        return rootView;
    }

    private void findViews() {
        // Created here, before the click listener can fire, because callFeedbackAPI shows its
        // dialog through it.
        busyIndicator = new BusyIndicator(getActivity());
        edtFeedback = rootView.findViewById(R.id.tvFeedback);
        btnFeedback = rootView.findViewById(R.id.btnFeedback);

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field of only spaces or newlines is rejected too, as callFeedbackAPI trims it.
                if (TextUtils.isEmpty(edtFeedback.getText().toString().trim())) {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.plz_enter_feedback));
                } else {
                    Utilities.hideKeyboard(getActivity());
                    callFeedbackAPI();
                }
            }
        });
    }

    private void callFeedbackAPI() {
        // Trims the text, then turns each space and newline into %20 and each & into the word and.
        // For example " Good app & fast\n" becomes "Good%20app%20and%20fast", and an inner break
        // as in "a\nb" becomes "a%20b".
        String tempFeed = edtFeedback.getText().toString().trim().replaceAll(" ", "%20").replaceAll("\n", "%20").replaceAll("&", "and");
        // The dialog returned here is kept in pd so hideProgressDialog can close it.
        showProgressDialog();

        APIUtils.getAPIInterface().submitFeedback(AppConfig.PRODUCT_ID, AppConfig.PRODUCT_SEQ_NO, Utilities.getDeviceId(getActivity()), tempFeed, AppConfig.APP_TYPE).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit gives a null body for an unsuccessful HTTP status, so that case
                    // throws here and the catch reports it with the generic error text.
                    RegistrationResponseModel registrationResponseModel = new Gson().fromJson(response.body().string(), RegistrationResponseModel.class);
                    if (registrationResponseModel != null) {
                        // Only a true status clears the box, so after a rejected submit the user
                        // still has the same text to resend; both branches show the server's
                        // message.
                        if (registrationResponseModel.getStatus()) {
                            edtFeedback.setText("");
                            Utilities.showToast(getActivity(), "" + registrationResponseModel.getMessage());
                        } else {
                            Utilities.showToast(getActivity(), "" + registrationResponseModel.getMessage());
                        }
                    } else {
                        Utilities.showToast(getActivity(), getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
                // Placed after the try/catch so the indicator closes whether parsing succeeded or
                // threw.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // An IOException means the request did not complete over the network; other
                // throwables get the generic message.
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
        pd = busyIndicator.show("",
                getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground, for example when
        // Back is pressed while typing.
        Utilities.hideKeyboard(getActivity());
    }
}
