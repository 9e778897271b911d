/*
 * Asks the server, keyed by the device id and the AppConfig product id and sequence number,
 * whether this device may open the blog. A Status of true loads the URL carried in Message into
 * the WebView, and false shows Message as a toast. The request is sent from onCreateView once the
 * WebView is set up. Its callback writes into the webView field, so that field must be assigned
 * before callBlogURLAPI runs. A body that cannot be parsed and a network failure both end in
 * toasts instead.
 */
package com.pelnevex.marsauto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.models.RegistrationResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.utilities.Utilities;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Interactive service module: the server tells whether this device may open the blog, and where it
 * is (in Message).
 */
public class FragmentISM extends Fragment {

    /**
     * Set in onCreateView and read later by the asynchronous response callback.
     */
    private WebView webView;

    public static FragmentISM newInstance() {
        return new FragmentISM();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        webView = rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        callBlogURLAPI();
        return rootView;
    }

    private void callBlogURLAPI() {
        // enqueue returns at once, and the answer arrives later in onResponse or onFailure.
        APIUtils.getAPIInterface().getBlogURL(Utilities.getDeviceId(getActivity()), AppConfig.PRODUCT_ID, AppConfig.PRODUCT_SEQ_NO).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx answer response.body() is null, so string() throws and the
                    // catch below shows the generic error. Gson returns null for an empty body,
                    // which the last else branch covers.
                    RegistrationResponseModel model = new Gson().fromJson(response.body().string(), RegistrationResponseModel.class);
                    if (model != null && model.getStatus()) {
                        webView.loadUrl(model.getMessage());
                    } else if (model != null) {
                        // Concatenating with an empty string turns a null Message into the text
                        // "null" instead of passing null to the toast.
                        Utilities.showToast(getActivity(), "" + model.getMessage());
                    } else {
                        Utilities.showToast(getActivity(), getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit reports connection problems as IOException, which gets the network
                // hint; any other Throwable gets the generic error.
                if (t instanceof IOException) {
                    Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }
}
