/*
 * Shows one web page in its own screen: either a path under MainActivity.ROOT_URL with the top bar
 * hidden (type "0"), or a full address with a title in the top bar (type "1"). Pages call into the
 * app through a JavaScript object named "Android". Its calls open further instances of this
 * screen, close this one, step back in its history, or pass through to MainActivity's handler.
 * Parameters for a new page go through the shared CustomApplication.openURL_Data map. The opener
 * stores them under the full address, and the opened screen takes and removes them once its page
 * reaches 100% progress, then hands them to the page's getUrlParams function.
 */
package com.bd.superapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.superapp.CustomApplication;
import com.bd.superapp.R;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;
import com.bd.webview.CustomWebChromeClient;
import com.bd.webview.CustomWebViewClient;
import com.bd.webview.SetWebView;

import org.json.JSONObject;

public class OpenUrlActivity extends AppCompatActivity {

    private BDWebView bdWebView;
    /**
     * Full address that is loaded, and also the key used to read openURL_Data, so for type "0" it
     * has to equal the ROOT_URL + url key that the opener built.
     */
    private String url = null;
    private String showType = "0"; //0-作为新页面显示  1-作为内iframe显示
    private CustomWebChromeClient customWebChromeClient = null;


    /**
     * Handler behind the "Android" bridge. Calls that touch views or start screens are posted with
     * runOnUiThread. showTab, refreshTab, tryOpenScanCode and openWXMiniAPP are passed to
     * MainActivity.SINGLE_INSTANCE, so that instance must exist when they are called.
     */
    private WebViewJsBridge.WebViewJSDo webViewJSDo = new WebViewJsBridge.WebViewJSDo() {
        @Override
        public void closeSplashScreen() {

        }

        @Override
        public String getVersion() {
            return MainActivity.getVersionName(OpenUrlActivity.this.getApplicationContext());
        }

        @Override
        public void showTab(int id) {
            MainActivity.SINGLE_INSTANCE.webViewJSDo.showTab(id);
        }

        @Override
        public void openURLbyParams(String url, String param) {
            if (param != null && url != null) {
                try {
                    CustomApplication.openURL_Data.put(MainActivity.ROOT_URL + url, param);
                } catch (Exception e) {
                }
            }
            // Stacks a new instance of this activity with type "0", so it loads ROOT_URL plus url.
            runOnUiThread(() -> {
                Intent i = new Intent(OpenUrlActivity.this, OpenUrlActivity.class);
                i.putExtra("type", "0");
                i.putExtra("url", url);
                startActivity(i);
            });
        }

        @Override
        public void openIframeURL(String url, String title) {
            // With type "1" the address is loaded exactly as given and the title is shown in the
            // top bar.
            runOnUiThread(() -> {
                Intent i = new Intent(OpenUrlActivity.this, OpenUrlActivity.class);
                i.putExtra("type", "1");
                i.putExtra("url", url);
                i.putExtra("title", title);
                startActivity(i);
            });
        }

        @Override
        public void closeURL() {
            runOnUiThread(() -> {
                // Closes only this screen; the screens below it on the stack stay.
                OpenUrlActivity.this.finish();
            });
        }

        @Override
        public void goBack() {
            runOnUiThread(() -> {
                // Steps back in the web view's own history, not through the activity stack.
                bdWebView.goBack();
            });
        }

        @Override
        public String getLocation() {
            // Reports the location as "lng,lat" from the first two entries, e.g. "121.4,31.2".
            return MainActivity.currentLocation[0] + "," + MainActivity.currentLocation[1];
        }

        @Override
        public void refreshTab(int id) {
            MainActivity.SINGLE_INSTANCE.webViewJSDo.refreshTab(id);
        }

        @Override
        public String tryOpenScanCode() {
            return MainActivity.SINGLE_INSTANCE.webViewJSDo.tryOpenScanCode();
        }

        @Override
        public void openWXMiniAPP(String id, String path) {
            MainActivity.SINGLE_INSTANCE.webViewJSDo.openWXMiniAPP(id, path);
        }

        @Override
        public void showBottomCover(boolean show) {

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings and the chrome client are installed before the intent is read, and the bridge
        // and view client are set before loadUrl, so the first page already has them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_url);
        bdWebView = findViewById(R.id.bdwb_app_opennewurl_WebView);
        SetWebView.setSettings(bdWebView);
        customWebChromeClient = SetWebView.addCustomWebChromeClient(bdWebView, this);

        customWebChromeClient.clientDo = new CustomWebChromeClient.CustomWebChromeClientDo() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) { // 页面加载完毕,执行JS代码
                    // The entry is removed right after it is read, so the parameters are delivered
                    // once; a later 100% report finds no entry and does nothing.
                    String param = null;
                    try {
                        param = CustomApplication.openURL_Data.get(url);
                        if (param != null) CustomApplication.openURL_Data.remove(url);
                    } catch (Exception e) {
                        param = null;
                    }
                    if (param != null) {
                        // JSONObject.quote turns the text into a quoted, escaped string literal
                        // (a"b becomes "a\"b"), so quotes inside it do not end the argument. The
                        // returned value is ignored.
                        bdWebView.evaluateJavascript("javascript:getUrlParams(" + JSONObject.quote(param) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }

                }
            }
        };

        String addr = getIntent().getStringExtra("url");
        // Both openers always set "type". Any value other than "0" or "1" leaves url null, so
        // isAppUrl fails and no bridge is attached.
        showType = getIntent().getStringExtra("type");
        if (showType.equals("0")) {
            // For example, the extra "/shop" becomes ROOT_URL + "/shop".
            url = MainActivity.ROOT_URL + addr;
            //隐藏返回栏
            findViewById(R.id.rl_app_opennewurl_topcontainer).setVisibility(View.GONE);
        } else if (showType.equals("1")) {
            url = addr;
            String title = getIntent().getStringExtra("title");
            ((TextView) findViewById(R.id.tv_app_opennewurl_titile)).setText(title);
        }
        // Pages on another scheme, host or port get no "Android" bridge; only pages from
        // ROOT_URL's origin can call into the app. Once the view leaves that origin (a link or a
        // redirect), the bridge does nothing until an app page is shown again.
        if (isAppUrl(url)) {
            WebViewJsBridge webViewJsBridge = new WebViewJsBridge();
            webViewJsBridge.jsDo = webViewJSDo;
            bdWebView.addJavascriptInterface(webViewJsBridge, "Android");
            CustomWebViewClient webViewClient = new CustomWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Only main-frame requests clear the handler. An iframe from another origin
                    // leaves it set for the app page that hosts it.
                    if (request.isForMainFrame() && !isAppUrl(request.getUrl().toString())) webViewJsBridge.jsDo = null;
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    // Reassigns in both directions, so coming back to an app page (for example
                    // through goBack) restores the handler that shouldOverrideUrlLoading cleared.
                    webViewJsBridge.jsDo = isAppUrl(pageUrl) ? webViewJSDo : null;
                    super.onPageStarted(view, pageUrl, favicon);
                }
            };
            webViewClient.ownerActivity = this;
            bdWebView.setWebViewClient(webViewClient);
        }
        bdWebView.loadUrl(url);
    }

    private static boolean isAppUrl(String target) {
        if (target == null || MainActivity.ROOT_URL == null) return false;
        Uri root = Uri.parse(MainActivity.ROOT_URL);
        Uri uri = Uri.parse(target);
        return root.getScheme() != null && root.getScheme().equalsIgnoreCase(uri.getScheme())
                && root.getHost() != null && root.getHost().equalsIgnoreCase(uri.getHost())
                && root.getPort() == uri.getPort();
    }

    /**
     * Closes the screen directly, without stepping back through the web view's history.
     */
    public void backClick(View view) {
        finish();
    }
}
