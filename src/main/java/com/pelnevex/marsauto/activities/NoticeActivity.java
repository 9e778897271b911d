package com.pelnevex.marsauto.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnevex.marsauto.R;

/**
 * Shown when the server reports that this device's subscription has ended.
 */
public class NoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
    }
}
