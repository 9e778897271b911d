/*
 * Static About Us screen: newInstance builds the fragment with no arguments, and onCreateView only
 * inflates its layout.
 */
package com.pelnevex.marsauto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevex.marsauto.R;

public class FragmentAboutUs extends Fragment {

    public static FragmentAboutUs newInstance() {
        return new FragmentAboutUs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
