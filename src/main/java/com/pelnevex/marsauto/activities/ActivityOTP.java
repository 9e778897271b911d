/*
 * Collects the one-time code the user typed and checks it with the server. A click on the confirm
 * button hides the keyboard and runs validate, which rejects blank input before callVerifyOTPAPI
 * sends the code with the device id, product id and app type through Retrofit. The reply is parsed
 * into a RegistrationResponseModel. A true status stores the IS_LOGIN flag, which
 * ActivitySplashscreen reads on later launches, and opens the dashboard. The progress dialog is
 * shown before the request and hidden on every callback path.
 */
package com.pelnevex.marsauto.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.models.RegistrationResponseModel;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ActivityOTP extends AppCompatActivity {
    private Button mBtnConfirm;
    /**
     * Handle returned by busyIndicator.show and later passed to busyIndicator.hide, so a show has
     * to come before each hide.
     */
    private ProgressDialog pd;
    private EditText edtOTP;
    private BusyIndicator busyIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        findViews();
    }

    /* Calling findviewbyid and setting the confirm button listener*/
    private void findViews() {
        busyIndicator = new BusyIndicator(ActivityOTP.this);
        edtOTP = findViewById(R.id.edtOTP);
        mBtnConfirm = findViewById(R.id.btnConfirm);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(ActivityOTP.this);
                validate();
            }
        });
    }

    /**
     * Validating the OTP and calling verify OTP API.
     */
    public void validate() {

        // The blank check uses the trimmed text, so input made only of spaces is rejected. The
        // request itself sends the text as typed.
        if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
            Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.enter_otp_msg));
        } else {
            //Call otp API
            callVerifyOTPAPI();

        }
    }

    /**
     * Calling validateOTP API and navigate to dashboard.
     */
    private void callVerifyOTPAPI() {
        showProgressDialog();
        Call<ResponseBody> call = APIUtils.getAPIInterface().verifyOTP(edtOTP.getText().toString(), Utilities.getDeviceId(ActivityOTP.this), AppConfig.PRODUCT_ID, AppConfig.APP_TYPE);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // Retrofit leaves body() null for non-success HTTP codes. Such replies, like
                    // unreadable or malformed bodies, fall into the catch below and show the
                    // generic error.
                    RegistrationResponseModel registrationResponseModel = new Gson().fromJson(response.body().string(), RegistrationResponseModel.class);
                    if (registrationResponseModel != null) {
                        //Navigate to dashboard
                        if(registrationResponseModel.getStatus()){
                            // IS_LOGIN persists across launches and is what ActivitySplashscreen
                            // checks before opening the side menu directly.
                            PreferenceHelper.setPreferenceValue(ActivityOTP.this, "IS_LOGIN", true);
                            Utilities.launchDashboard(ActivityOTP.this);
                        }else{
                            // Prefixing with an empty string always yields a String to display,
                            // whatever getMessage returns.
                            Utilities.showToast(ActivityOTP.this, "" + registrationResponseModel.getMessage());
                        }
                    } else {
                        Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.server_error));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                // Placed after the try/catch so the dialog closes on success, on a false status
                // and on exceptions alike.
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit reports transport failures, such as no connection or a timeout, as
                // IOException. Any other throwable gets the generic message.
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityOTP.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    // PROGRESS DIALOG FOR LOADING DATA
    private void showProgressDialog() {
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    // DISMISS PROGRESS DIALOG
    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }
}
