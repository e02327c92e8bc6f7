/*
 * Shows a web page inside a fragment. newInstance stores the URL in the arguments under
 * "web_link". onCreateView inflates the layout, enables JavaScript on its WebView and loads that
 * stored URL.
 */
package com.galridex.galridex.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.R;

public class ReservationWebViewFragment extends DirectAbstractFragment {
    public static ReservationWebViewFragment newInstance(String url){
        ReservationWebViewFragment fragment = new ReservationWebViewFragment();
        // The 1 is only a capacity hint for the single entry.
        Bundle args = new Bundle(1);
        args.putString("web_link", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The WebView stands in an opaque frame, which covers the screen below.
        View view = inflater.inflate(R.layout.fragment_webview_reservation, container, false);
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without arguments or the "web_link" key, nothing is loaded and the WebView stays blank.
        if(getArguments() != null && getArguments().containsKey("web_link"))
            webView.loadUrl(getArguments().getString("web_link"));
        return view;
    }
}
