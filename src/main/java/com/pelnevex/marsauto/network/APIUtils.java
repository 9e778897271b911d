/*
 * Static network helpers: getAPIInterface builds the Retrofit service for a fixed base URL, bodyOf
 * turns a finished response into its text, and isOnline reports whether an active connected
 * network exists.
 */
package com.pelnevex.marsauto.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class APIUtils {

    private APIUtils() {
    }

    public static APIInterface getAPIInterface() {

        // Retrofit requires a base URL ending in "/" for relative endpoint paths to resolve.
        // APIClient.getClient runs again on each call here.
        return APIClient.getClient("https://bookservice.example/iRecoBookService.svc/").create(APIInterface.class);
    }

    /**
     * The text of an answer. An error status has no body, so it throws like a failed read.
     */
    public static String bodyOf(Response<ResponseBody> response) throws IOException {
        if (response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        // string() reads the whole body and closes it, so the body can be consumed only once.
        return response.body().string();
    }

    public static boolean isOnline(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which is why null counts as
        // offline.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
