/*
 * Shows the ROOT_URL "/fullscreen" page full-screen at launch and moves on to MainActivity when
 * that page calls closeSplashScreen through the "Android" bridge. Before loading, it replaces the
 * static MainActivity.ROOT_URL with any address saved under "url" in the "test" preferences, so
 * every screen opened later uses that address. test1 instead takes a typed address, saves it and
 * opens MainActivity. Several bridge calls do nothing or return null here. The page-opening calls
 * start OpenUrlActivity with the same extras that screen uses itself. A view named
 * vi_app_firstshow is hidden 1.5 seconds after creation.
 */
package com.bd.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bd.superapp.CustomApplication;
import com.bd.superapp.R;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;
import com.bd.webview.SetWebView;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    public BDWebView bdWebView = null;
    /**
     * testURL sets both of these. test1 writes through testEditor, so it relies on onCreate having
     * already run.
     */
    private SharedPreferences testPreferences;
    private SharedPreferences.Editor testEditor;


    private WebViewJsBridge.WebViewJSDo jsDo = new WebViewJsBridge.WebViewJSDo() {

        @Override
        public void closeSplashScreen() {

            // MainActivity is started before this screen finishes, which removes the splash from
            // the back stack, so Back on the main screen does not return here.
            runOnUiThread(() -> {
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(i);
                SplashScreenActivity.this.finish();
            });

        }

        @Override
        public String getLocation() {
            return null;
        }

        @Override
        public void showTab(int id) {

        }

        @Override
        public void refreshTab(int id) {

        }

        @Override
        public String tryOpenScanCode() {
            return null;
        }

        @Override
        public void goBack() {
            // Bridge calls arrive off the UI thread, so the step back is posted to it.
            runOnUiThread(() -> {
                bdWebView.goBack();
            });
        }

        @Override
        public void closeURL() {
            SplashScreenActivity.this.finish();
        }

        @Override
        public String getVersion() {
            return MainActivity.getVersionName(SplashScreenActivity.this.getApplicationContext());
        }

        @Override
        public void openURLbyParams(String url, String param) {
            if (param != null && url != null) {
                try {
                    // Uses the same key as OpenUrlActivity: ROOT_URL plus the relative url, which
                    // that screen rebuilds for type "0" to find its parameters.
                    CustomApplication.openURL_Data.put(MainActivity.ROOT_URL + url, param);
                } catch (Exception e) {
                }
            }
            runOnUiThread(() -> {
                Intent i = new Intent(SplashScreenActivity.this, OpenUrlActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, an OpenUrlActivity already at the top of the task
                // gets the intent through onNewIntent instead of a new instance being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("type", "0");
                i.putExtra("url", url);
                startActivity(i);
            });

        }

        @Override
        public void openIframeURL(String url, String title) {
            runOnUiThread(() -> {
                Intent i = new Intent(SplashScreenActivity.this, OpenUrlActivity.class);
                i.putExtra("url", url);
                i.putExtra("type", "1");
                i.putExtra("title", title);
                startActivity(i);
            });
        }

        @Override
        public void openWXMiniAPP(String id, String path) {

        }

        @Override
        public void showBottomCover(boolean show) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        bdWebView = findViewById(R.id.bdwb_app_splashscreen_WebView);
        SetWebView.setSettings(bdWebView);
        SetWebView.addCustomWebChromeClient(bdWebView, this);


        WebViewJsBridge webViewJsBridge = new WebViewJsBridge();
        webViewJsBridge.jsDo = jsDo;
        bdWebView.addJavascriptInterface(webViewJsBridge, "Android");
        // testURL() runs first, so a stored "url" preference is the address this load uses.
        testURL();
        // Loaded after the bridge is attached, so the page's first scripts can already reach
        // closeSplashScreen.
        bdWebView.loadUrl(MainActivity.ROOT_URL + "/fullscreen");
        // 设置布局内容全屏显示，隐藏状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        // layoutInDisplayCutoutMode exists only from API 28, so older versions keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 全屏异形显示，内容延伸到刘海区
            getWindow().setAttributes(lp);
        }

        // vi_app_firstshow stays visible for 1500 ms after creation and is then removed, whether
        // or not the page has loaded by then.
        bdWebView.postDelayed(() -> findViewById(R.id.vi_app_firstshow).setVisibility(View.GONE), 1500);
    }


    /**
     * Loads five tab pages into five views, pairing views and addresses by index, so the two lists
     * have to keep the same length and order. Each view gets its own bridge object, and all of
     * them share this screen's handler jsDo.
     */
    private void preLoadWebView() {
        List<BDWebView> webViews = new ArrayList<>();
        webViews.add(findViewById(R.id.bdwb_app_splashscreen_WebView0));
        webViews.add(findViewById(R.id.bdwb_app_splashscreen_WebView1));
        webViews.add(findViewById(R.id.bdwb_app_splashscreen_WebView2));
        webViews.add(findViewById(R.id.bdwb_app_splashscreen_WebView3));
        webViews.add(findViewById(R.id.bdwb_app_splashscreen_WebView4));
        List<String> urls = new ArrayList<>();
        urls.add(MainActivity.ROOT_URL + "/policy");
        urls.add(MainActivity.ROOT_URL + "/life");
        urls.add(MainActivity.ROOT_URL + "/index");
        urls.add(MainActivity.ROOT_URL + "/shop");
        urls.add(MainActivity.ROOT_URL + "/mine");

        for (int i = 0; i < webViews.size(); i++) {
            // This local hides the bdWebView field, so the splash page's view is not touched in
            // this loop.
            BDWebView bdWebView = webViews.get(i);
            SetWebView.setSettings(bdWebView);
            SetWebView.addCustomWebChromeClient(bdWebView, this);

            WebViewJsBridge webViewJsBridge = new WebViewJsBridge();
            webViewJsBridge.jsDo = jsDo;
            bdWebView.addJavascriptInterface(webViewJsBridge, "Android");
            bdWebView.loadUrl(urls.get(i));

        }

    }

    /**
     * Reads the saved address and keeps the current ROOT_URL when none is stored. It also opens
     * the editor that test1 later writes through.
     */
    private void testURL() {
        testPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        testEditor = testPreferences.edit();
        MainActivity.ROOT_URL = testPreferences.getString("url", MainActivity.ROOT_URL);

    }

    public void test1(View view) {
        // The typed text replaces ROOT_URL for this run. Once saved, it also applies to later
        // launches, because testURL reads it back in the next onCreate.
        MainActivity.ROOT_URL = ((EditText) findViewById(R.id.et_app_url)).getText().toString();
        bdWebView.loadUrl(MainActivity.ROOT_URL + "/fullscreen");

        testEditor.putString("url", MainActivity.ROOT_URL);
        // commit writes synchronously, so the address is already stored when MainActivity starts.
        testEditor.commit();
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        SplashScreenActivity.this.finish();
        findViewById(R.id.ll_app_url).setVisibility(View.GONE);

    }

    public void test2(View view) {
    }


    public void test3(View view) {
    }

    public void test4(View view) {
    }
}
