/*
 * Shows the exam page: onCreateView inflates the shared web layout and loads AppConfig.EXAM_LINK
 * into its WebView, with no server call first.
 */
package com.pelnevex.marsauto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnevex.marsauto.R;
import com.pelnevex.marsauto.preferences.AppConfig;

/**
 * Opens the exam portal in a WebView.
 */
public class FragmentExam extends Fragment {

    public static FragmentExam newInstance() {
        return new FragmentExam();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = rootView.findViewById(R.id.webView);
        // Without a WebViewClient, tapped links would leave the app for an external browser; with
        // this client, pages open inside the view.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is off by default in a WebView, so the page's scripts would not run without
        // this.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(AppConfig.EXAM_LINK);
        return rootView;
    }
}
