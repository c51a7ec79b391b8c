/*
 * One tab page of the main screen: a fragment whose web view loads the public url field and
 * exposes MainActivity's handler as the "Android" bridge. url has to be set before the first
 * onCreateView, because loading happens only then. The inflated view is kept in rootView and
 * returned again on later calls, so the web view and its page survive the fragment's view being
 * recreated.
 */
package com.bd.superapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bd.superapp.R;
import com.bd.superapp.activity.MainActivity;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;
import com.bd.webview.SetWebView;

public class BaseFragment extends Fragment {

    private MainActivity mainActivity;
    public String url = "";
    public Boolean isCreateView = false;
    public BDWebView bdWebView = null;
    public View rootView = null;


    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mainActivity = (MainActivity) getActivity();
        // Marks that a view has been created at least once; nothing here resets it.
        isCreateView = true;
        //rootView只在首次创建，之后复用
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_base, container, false);
            bdWebView = rootView.findViewById(R.id.bdwb_app_basefragment_WebView);
            SetWebView.setSettings(bdWebView);
            SetWebView.addCustomWebChromeClient(bdWebView, getActivity());
            WebViewJsBridge webViewJsBridge = new WebViewJsBridge();
            // The handler comes from the hosting activity, which must be a MainActivity or the
            // earlier cast fails.
            webViewJsBridge.jsDo = mainActivity.webViewJSDo;
            bdWebView.addJavascriptInterface(webViewJsBridge, "Android");
            bdWebView.loadUrl(url);
        }
        return rootView;
    }


}
