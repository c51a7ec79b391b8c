package com.bd.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebSettings;

import androidx.activity.ComponentActivity;

/**
 * Sets up the app's web views: the settings the pages need and the clients that serve them.
 */
public class SetWebView {

    /**
     * Turns on JavaScript and DOM storage and installs CustomWebViewClient, owned by the activity
     * that shows the web view.
     */
    public static void setSettings(BDWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CustomWebViewClient webViewClient = new CustomWebViewClient();
        // Null when the view's context wraps no activity.
        webViewClient.ownerActivity = findActivity(webView.getContext());
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Must run before the activity is STARTED, as CustomWebChromeClient's constructor requires.
     */
    public static CustomWebChromeClient addCustomWebChromeClient(BDWebView webView, ComponentActivity activity) {
        CustomWebChromeClient webChromeClient = new CustomWebChromeClient(activity);
        webView.setWebChromeClient(webChromeClient);
        return webChromeClient;
    }

    /**
     * Unwraps ContextWrapper layers until one is an Activity; returns null when the chain ends
     * without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
