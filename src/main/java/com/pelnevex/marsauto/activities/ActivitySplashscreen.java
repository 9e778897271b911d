/*
 * Decides which screen the app opens with. If the current date is past the stored END_DATE, or
 * neither IS_LOGIN nor IS_REGISTERED is set, it fetches the language list and asks the server
 * about this device at the same time. The app status in that reply leads to registration, the side
 * menu, the OTP screen or a notice screen after a short pause. Otherwise the stored flags alone
 * pick the side menu or the OTP screen after delay milliseconds. The ACTIVE and REGISTERED replies
 * refresh END_DATE and the matching flag, the same preference keys that ActivityRegistration and
 * ActivityOTP write.
 */
package com.pelnevex.marsauto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.models.LanguageResponseModel;
import com.pelnevex.marsauto.models.Langum;
import com.pelnevex.marsauto.models.OutputResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.sidemenu.SidemenuActivity;
import com.pelnevex.marsauto.utilities.AlertDialogUtils;
import com.pelnevex.marsauto.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ActivitySplashscreen extends AppCompatActivity {
    /**
     * Pause of 3000 ms, or three seconds, before leaving the splash when the stored flags decide
     * the next screen. The server route waits its own 2000 ms instead.
     */
    private int delay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        //If the current date is after the stored end date, check the user with the server again.
        if(Utilities.isDateAfter(Utilities.getCurrentDate(),PreferenceHelper.getStringPreferenceValue(ActivitySplashscreen.this, "END_DATE"))){
            // Both requests are sent without waiting for each other, so their replies can arrive
            // in either order. Only callUserDataAPI leads to another screen.
            getLanguages();
            callUserDataAPI();
        }else{
            // IS_LOGIN is checked before IS_REGISTERED, so a user with both flags set goes to the
            // side menu.
            if (PreferenceHelper.getBooleanPreferenceValue(ActivitySplashscreen.this, "IS_LOGIN")) {
                // Handler() binds to the Looper of the thread running onCreate, the main thread,
                // so the Runnable runs there after the delay. finish() drops the splash from the
                // back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, delay);
            } else if (PreferenceHelper.getBooleanPreferenceValue(ActivitySplashscreen.this, "IS_REGISTERED")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }, delay);
            } else {
                // With neither flag stored, the server decides the first screen, just as when the
                // end date has passed.
                getLanguages();
                callUserDataAPI();

            }
        }
    }
    private void callUserDataAPI() {
        showProgressDialog();
        // Identifies the install by device id together with the product id and sequence number.
        // The reply carries the app status and an end date.
        Call<ResponseBody> call = APIUtils.getAPIInterface().checkUserExist(Utilities.getDeviceId(ActivitySplashscreen.this),AppConfig.PRODUCT_ID,AppConfig.PRODUCT_SEQ_NO);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // bodyOf can throw IOException, and Gson throws JsonParseException on
                    // malformed JSON. Both are caught below and show the generic message.
                    final OutputResponseModel outputResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), OutputResponseModel.class);

                    // The model is final so the delayed Runnable can read it. The switch runs 2000
                    // ms after the reply, on the main thread, where Retrofit delivers callbacks on
                    // Android.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null model, or a status that matches none of the four cases,
                            // starts no screen and leaves the splash showing.
                            if (outputResponseModel != null) {

                                switch (outputResponseModel.getAppStatus())
                                {
                                    case PreferenceHelper.APP_STATUS_NEW:
                                        //Go To Registration activity
                                        Intent mainIntent = new Intent(ActivitySplashscreen.this, ActivityRegistration.class);
                                        startActivity(mainIntent);
                                        finish();
                                        break;
                                    case PreferenceHelper.APP_STATUS_ACTIVE:
                                        // Storing the new end date means later launches skip the
                                        // server and go by the stored flags until that date has
                                        // passed.
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());
                                        //Go to Home Activity
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_LOGIN", true);

                                        Intent mainIntentHome = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                                        startActivity(mainIntentHome);
                                        finish();
                                        break;
                                    case PreferenceHelper.APP_STATUS_REGISTERED:
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());
                                        //Goto OTP activity
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_REGISTERED", true);
                                        Intent mainIntentRegister = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                                        startActivity(mainIntentRegister);
                                        finish();
                                        break;
                                    // Nothing is stored for a deactivated app; the notice screen
                                    // simply replaces the splash.
                                    case PreferenceHelper.APP_STATUS_DEACTIVE:
                                        Intent mainIntentNotice = new Intent(ActivitySplashscreen.this, NoticeActivity.class);
                                        startActivity(mainIntentNotice);
                                        finish();
                                        break;
                                }

                            }
                        }
                    }, 2000);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    // A transport failure here shows a modal OK dialog instead of a toast.
                    AlertDialogUtils.showOKDialog(ActivitySplashscreen.this, "No Internet", "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Fetching languages and storing the first language id.
     */
    private void getLanguages() {

        // Sent with the product id only; the reply is read into a LanguageResponseModel.
        Call<ResponseBody> call = APIUtils.getAPIInterface().getLanguages(AppConfig.PRODUCT_ID);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    LanguageResponseModel langResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), LanguageResponseModel.class);
                    // A null model, a null list or an empty list all count as failure: the generic
                    // message is shown and nothing is stored.
                    if (langResponseModel != null && langResponseModel.getData() != null && langResponseModel.getData().size() > 0) {

                        ArrayList<Langum> languageList = langResponseModel.getData();
                        // The first language in the server's list becomes the stored Lang_ID, and
                        // Lang_ID_changed is reset to false each time this fetch succeeds.
                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this,"Lang_ID",languageList.get(0).getId());
                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this,"Lang_ID_changed",false);

                    } else {
                        Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                    }

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(ActivitySplashscreen.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }
    private void showProgressDialog() {
    }

    private void hideProgressDialog() {
    }
}
