/*
 * WebView subclass whose four constructors each pass their arguments to the matching WebView
 * constructor, so it behaves as a plain WebView and can be declared in XML layouts.
 */
package com.bd.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BDWebView extends WebView {
    public BDWebView(Context context) {
        super(context);
    }

    public BDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
