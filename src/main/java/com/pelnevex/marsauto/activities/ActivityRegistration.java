/*
 * Signs up a new user with a name, mobile number, email and a state picked from a spinner in the
 * toolbar, then moves on to the OTP screen. onCreate binds the views and fills the spinner from a
 * string-array resource. The spinner's listener keeps selectedState current, setting it to an
 * empty string while the first entry is chosen. A click on confirm runs validate, which stops at
 * the first failing field; only when every check passes does callUserDataAPI post the details with
 * the device id and AppConfig product values. A parsed reply stores END_DATE and IS_REGISTERED,
 * keys that ActivitySplashscreen reads on later launches, before ActivityOTP replaces this screen.
 */
package com.pelnevex.marsauto.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.adapters.AdapterSpinner;
import com.pelnevex.marsauto.models.OutputResponseModel;
import com.pelnevex.marsauto.models.SpinnerData;
import com.pelnevex.marsauto.network.APIUtils;
import com.pelnevex.marsauto.preferences.AppConfig;
import com.pelnevex.marsauto.preferences.PreferenceHelper;
import com.pelnevex.marsauto.utilities.Utilities;
import com.pelnevex.marsauto.widget.BusyIndicator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ActivityRegistration extends AppCompatActivity implements View.OnClickListener{
    private View spinnerContainer;
    private Button mBtnConfirm;
    private ProgressDialog pd;
    private CheckBox checkbox;
    private EditText edtName, edtMobileNo, edtEmailId;
    /**
     * An empty value means no state is chosen, and validate relies on this. It starts empty and
     * returns to empty whenever the placeholder entry is picked.
     */
    private String selectedState="";
    private BusyIndicator busyIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        findView();
        addSpinnerToToolbar();
    }

    private void findView(){
        busyIndicator = new BusyIndicator(ActivityRegistration.this);
        mBtnConfirm = findViewById(R.id.btnConfirm);
        edtName = findViewById(R.id.edtName);
        edtMobileNo = findViewById(R.id.edtMobileNo);
        edtEmailId = findViewById(R.id.edtEmailId);
        checkbox = findViewById(R.id.checkbox);

        // The activity itself is the listener, so clicks are routed by view id in onClick.
        mBtnConfirm.setOnClickListener(this);
    }

/**
     * Responsible for adding the states spinner to the toolbar.
     */
    private void addSpinnerToToolbar()
    {
        spinnerContainer = findViewById(R.id.spinnerview);

        // Each array entry becomes one SpinnerData title in array order, so spinner positions
        // match array indexes one to one.
        final String[] arrayStates = getResources().getStringArray(R.array.array_states);

        final ArrayList<SpinnerData> toolbarlist = new ArrayList<>();
        for(int i=0;i<arrayStates.length;i++) {
            SpinnerData stateData = new SpinnerData();
            stateData.setTitle(arrayStates[i]);
            toolbarlist.add(stateData);
        }
        AdapterSpinner spinnerAdapter = new AdapterSpinner();
        spinnerAdapter.addItems(ActivityRegistration.this, toolbarlist);
        Spinner spinnerView = spinnerContainer.findViewById(R.id.toolbar_spinner);
        spinnerView.setAdapter(spinnerAdapter);
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first entry is a placeholder, not a state
                if (i > 0) {

                    // Position and list index line up because the list was built in array order.
                    // For example, position 2 yields the title of arrayStates[2].
                    selectedState = toolbarlist.get(i).getTitle();

                }
                else
                {
                    selectedState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is wired to this listener; any other id falls through to the
        // empty default.
        switch (view.getId()) {

            case R.id.btnConfirm:
                validate();
                break;
            default:
                break;
        }
    }


    /**
     * Validating user inputs and calling Sign UP API.
     */
    public void validate() {

        // Checks run in a fixed order, and the first failure shows its toast and stops: name,
        // mobile present, mobile format, email present, email format, state, then the terms
        // checkbox. Blank checks use trimmed text, so a field holding only spaces counts as empty.
        if(TextUtils.isEmpty(edtName.getText().toString().trim())){
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_name_msg));
        } else if(TextUtils.isEmpty(edtMobileNo.getText().toString().trim())){
                Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_mobileno_msg));
        }else if(!Utilities.validateMobile(edtMobileNo.getText().toString().trim())){
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_valid_mobileno_msg));
        }else if(TextUtils.isEmpty(edtEmailId.getText().toString().trim())){
            Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.enter_email_msg));
        } else if(!Utilities.validateEmail(edtEmailId.getText().toString().trim())){
            Utilities.showToast(ActivityRegistration.this,getResources().getString(R.string.enter_valid_email_msg));
        } else if(TextUtils.isEmpty(selectedState)) {
            Utilities.showToast(ActivityRegistration.this,getResources().getString(R.string.plz_select_state));
        }else if(!checkbox.isChecked()) {
            Utilities.showToast(ActivityRegistration.this,getResources().getString(R.string.please_agree_tc));
        }else{

            // The keyboard is hidden only once every check passes, so it stays open while the user
            // corrects a field.
            Utilities.hideKeyboard(ActivityRegistration.this);
            //Sign up.

            callUserDataAPI();
        }
    }



    private void callUserDataAPI() {
        showProgressDialog();
        // Sends the fields as typed, untrimmed, together with the chosen state title and the
        // product values from AppConfig.
        Call<ResponseBody> call = APIUtils.getAPIInterface().getUserData(edtName.getText().toString(), edtEmailId.getText().toString(), edtMobileNo.getText().toString(),selectedState, Utilities.getDeviceId(ActivityRegistration.this),AppConfig.PRODUCT_ID,AppConfig.APP_TYPE,AppConfig.PRODUCT_SEQ_NO);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // bodyOf can throw IOException, and Gson throws JsonParseException on
                    // malformed JSON. Both are handled by the catch below, which hides the dialog
                    // and shows the generic message.
                    OutputResponseModel outputResponseModel = new Gson().fromJson(APIUtils.bodyOf(response), OutputResponseModel.class);
                    if (outputResponseModel != null) {
                        // ActivitySplashscreen compares END_DATE with the current date to decide
                        // when to ask the server again. IS_REGISTERED makes later launches open
                        // the OTP screen directly.
                        PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "END_DATE", outputResponseModel.getEndDate());
                        PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);

                        hideProgressDialog();
                        Intent mainIntent = new Intent(ActivityRegistration.this, ActivityOTP.class);
                        startActivity(mainIntent);
                        // finish() takes the form off the back stack, so pressing Back on the OTP
                        // screen does not return here.
                        finish();
                    } else {
                        hideProgressDialog();
                        Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.server_error));
                    }

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logs the failure before choosing a message. An IOException marks a transport
                // failure such as no connection, and anything else gets the generic text.
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * Requests an OTP for the typed mobile number, using the product and user ids from AppConfig.
     * Any reply whose body can be read marks the user registered and opens the OTP screen, whether
     * or not the HTTP call succeeded.
     */
    private void callSendOTPAPI(){
        Call<ResponseBody> call = APIUtils.getAPIInterface().sendOTP(AppConfig.PRODUCT_ID,edtMobileNo.getText().toString(),AppConfig.USER_ID);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // The reply is only logged, and its content does not change what happens next.
                    // If reading it throws IOException, the flag is not set and this screen stays
                    // open.
                    Log.e("response", "" + APIUtils.bodyOf(response));
                    PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);

                    Intent mainIntent = new Intent(ActivityRegistration.this, ActivityOTP.class);
                    startActivity(mainIntent);
                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }


    // PROGRESS DIALOG FOR LOADING DATA
    private void showProgressDialog() {
        // The returned dialog is kept in pd so that hideProgressDialog closes this same instance.
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    // DISMISS PROGRESS DIALOG
    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }
}
