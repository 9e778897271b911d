package com.pelnevex.marsauto.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APIUtils {

    private APIUtils() {
    }

    public static APIInterface getAPIInterface() {

        return APIClient.getClient("https://bookservice.example/iRecoBookService.svc/").create(APIInterface.class);
    }

    public static boolean isOnline(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
