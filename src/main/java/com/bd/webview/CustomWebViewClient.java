/*
 * Decides by URL scheme how in-page navigation is handled. Tel links go to the system through
 * ownerActivity, http and https links load in the same WebView, and every other scheme is blocked.
 * ownerActivity is public and must be set for tel links to open.
 */
package com.bd.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {

    public Activity ownerActivity;

    //设置加载的view
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        //判断这两种协议，然后进行加载：
        if(url.startsWith("tel:"))
        {
            if (ownerActivity == null)
            {
                // With no activity to start from, the WebView is left to handle the tel link
                // itself.
                return false;
            }
            //通过Tel去启动不同的action
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Hands tel links to the system, such as the dialer; a device with none leaves it unopened.
            try {
                ownerActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        
        else if(url.startsWith("http:") || url.startsWith("https:") )
        {
            //向当前的view中在加载这个url
            view.loadUrl(url);
            return false;
        }
        //其他协议不加载：
        else{
            // Returning true cancels the navigation, so links with any other scheme are never
            // opened.
            return true;
        }
    }
}
