/*
 * Exposes methods to page JavaScript through @JavascriptInterface and forwards each call to the
 * WebViewJSDo implementation stored in the public jsDo field. The host must assign jsDo before the
 * page calls in. Until then every void method does nothing, tryOpenScanCode returns an empty
 * string, and getLocation and getVersion return null. The one- and two-argument forms of openURL
 * and openURLbyParams all reach the delegate's openURLbyParams, and the one-argument forms pass
 * null params. Strings returned by the delegate go back to JavaScript unchanged.
 */
package com.bd.superapp.webview;

import android.webkit.JavascriptInterface;

/**
 * JS 调用本地 API 方法桥接类，适配器，将 WebView 的事件分发给各个拓展类
 */
public class WebViewJsBridge {
    // 用来把 js 中的方法调用到父类
    public WebViewJSDo jsDo = null;

    // 调用 js ，对应 Android 端 接口转换的方法
    public interface WebViewJSDo {

        String tryOpenScanCode(); // 本地方法，成功调用并获取扫码到的数据

        /**
         * Its result is handed straight back to the page by the bridge's getLocation, so null
         * reaches JavaScript as well.
         */
        String getLocation();

        void openURLbyParams(String urlString, String params); // 跳转新页面，带参数

        // 新开页面
        void openIframeURL(String url, String title);

        void showTab(int index);

        void closeSplashScreen();

        void goBack();

        void closeURL();

        void refreshTab(int tabIndex); // 刷新 tab

        void openWXMiniAPP(String userName, String path); // 打开微信小程序

        void showBottomCover(boolean show); // 显示或隐藏 BottomCover

        String getVersion(); // 获取版本号

    }

    @JavascriptInterface
    public String tryOpenScanCode() {
        if (null != jsDo) {
            return jsDo.tryOpenScanCode();
        }
        // Without a delegate the page receives an empty string, unlike getLocation and getVersion,
        // which yield null.
        return "";
    }

    @JavascriptInterface
    public String getLocation() {
        String msg = null;
        if (null != jsDo) {
            msg = jsDo.getLocation();

        }
        return msg;
    }


    @JavascriptInterface
    public void openURL(String urlString, String params) {
        if (jsDo != null) {
            jsDo.openURLbyParams(urlString, params);
        }
    }

    /**
     * Lets JavaScript call openURL with only a URL; the delegate then receives null params.
     */
    @JavascriptInterface
    public void openURL(String urlString) {
        if (jsDo != null) {
            jsDo.openURLbyParams(urlString, null);
        }
    }

    @JavascriptInterface
    public void openURLbyParams(String urlString, String params) {

        if (jsDo != null) {
            jsDo.openURLbyParams(urlString, params);
        }
    }

    @JavascriptInterface
    public void openURLbyParams(String urlString) {
        if (jsDo != null) {
            jsDo.openURLbyParams(urlString, null);
        }
    }


    @JavascriptInterface
    public void showTab(int tabInteger) {
        if (jsDo != null) {
            jsDo.showTab(tabInteger);
        }
    }


    @JavascriptInterface
    public void refreshTab(int tabInteger) {
        if (jsDo != null) {
            jsDo.refreshTab(tabInteger);
        }
    }


    @JavascriptInterface
    public void openWXMiniAPP(String userName, String path) {
        if (jsDo != null) {
            jsDo.openWXMiniAPP(userName, path);
        }
    }


    @JavascriptInterface
    public void goBack() {
        if (jsDo != null) {
            jsDo.goBack();
            return;
        }

    }

    @JavascriptInterface
    public void closeURL() {
        if (jsDo != null) {
            jsDo.closeURL();
            return;
        }

    }


    @JavascriptInterface
    public void closeSplashScreen() {
        if (jsDo != null) {
            jsDo.closeSplashScreen();
            return;
        }
    }

    @JavascriptInterface
    public void showBottomCover(boolean flag) {
        if (jsDo != null) {
            jsDo.showBottomCover(flag);
        }
    }


    @JavascriptInterface
    public String getVersion() {
        String version = null;
        // The field is read once into a local because jsDo is public and could be reassigned
        // between the null check and the call.
        WebViewJSDo jsDo1 = jsDo;
        if (jsDo1 != null) {
            version = jsDo1.getVersion();
        }
        return version;
    }


    @JavascriptInterface
    public void openIframeURL(String urlString, String title) {
        if (this.jsDo != null) {
            this.jsDo.openIframeURL(urlString, title);
        }
    }


}
