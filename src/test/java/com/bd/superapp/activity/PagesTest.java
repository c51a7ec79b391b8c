/*
 * Tests the splash page's server-address field and the pages the bridge opens in OpenUrlActivity.
 * App pages load under ROOT_URL, get the bridge and may receive data once loaded; outside pages
 * load their URL as given, show a title bar and get no bridge. An opened page is built by
 * replaying the intent its opener started, so it sees exactly the extras the app sent. Helpers
 * come from MainScreenTest, and setUp restores ROOT_URL because one test changes it.
 */
package com.bd.superapp.activity;

import static com.bd.superapp.activity.MainScreenTest.bridge;
import static com.bd.superapp.activity.MainScreenTest.idleFor;
import static com.bd.superapp.activity.MainScreenTest.mainController;
import static com.bd.superapp.activity.MainScreenTest.onBridgeThread;
import static com.bd.superapp.activity.MainScreenTest.shownTab;
import static com.bd.superapp.activity.MainScreenTest.startMain;
import static com.bd.superapp.activity.MainScreenTest.weChatLogged;
import static com.bd.webview.WebViewClientsTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.bd.superapp.R;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 3, 6, 7 and 12: the splash page, and pages opened in OpenUrlActivity. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Read when the class loads, before any test changes ROOT_URL, so setUp can put the starting
     * value back.
     */
    private static final String DEFAULT_ROOT_URL = MainActivity.ROOT_URL;

    @Before
    public void setUp() {
        // Robolectric keeps static fields from one test's app to the next.
        MainActivity.ROOT_URL = DEFAULT_ROOT_URL;
        MainActivity.SINGLE_INSTANCE = null;
    }

    /** Starts the activity that the intent, sent by a page of {@code from}, names. */
    static OpenUrlActivity opened(Activity from) {
        // The bridge posts the start of the new activity, so the looper runs before the intent is
        // read.
        idleFor(0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OpenUrlActivity.class, intent).setup().get();
    }

    static BDWebView webView(OpenUrlActivity page) {
        return page.findViewById(R.id.bdwb_app_opennewurl_WebView);
    }

    @Test
    public void typedServerAddressIsUsedSavedAndReadBackOnTheNextStart() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.et_app_url)).setText("http://127.0.0.1:8080/#");
        ((ViewGroup) splash.findViewById(R.id.ll_app_url)).getChildAt(1).performClick();

        // Clicking the second child of ll_app_url sets ROOT_URL from the field, saves it under
        // "url" in the "test" preferences and starts MainActivity.
        assertEquals("http://127.0.0.1:8080/#", MainActivity.ROOT_URL);
        assertEquals("http://127.0.0.1:8080/#", splash.getSharedPreferences("test", 0).getString("url", null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Putting the in-memory root back shows that the next splash screen takes its root from
        // the saved preference.
        MainActivity.ROOT_URL = DEFAULT_ROOT_URL;
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("http://127.0.0.1:8080/#", MainActivity.ROOT_URL);
        assertEquals("http://127.0.0.1:8080/#/fullscreen", shadowOf(splash.bdWebView).getLastLoadedUrl());
    }

    @Test
    public void appPageGetsItsDataOnceWhenLoaded() {
        MainActivity main = startMain();
        bridge(shownTab(main).bdWebView).openURL("/detail", "{\"id\":\"a\"}");
        OpenUrlActivity page = opened(main);
        BDWebView webView = webView(page);
        assertEquals(MainActivity.ROOT_URL + "/detail", shadowOf(webView).getLastLoadedUrl());
        // App pages hide the title bar that outside pages show.
        assertEquals(View.GONE, page.findViewById(R.id.rl_app_opennewurl_topcontainer).getVisibility());
        assertTrue(bridge(webView) instanceof WebViewJsBridge);

        // Full progress hands the page its data, escaped into a JavaScript string: {"id":"a"}
        // becomes getUrlParams("{\"id\":\"a\"}").
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals("javascript:getUrlParams(\"{\\\"id\\\":\\\"a\\\"}\")", shadowOf(webView).getLastEvaluatedJavascript());
        Object callback = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // A second full progress must not evaluate again; the last callback is still the first
        // call's object.
        assertSame(callback, shadowOf(webView).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void everyPageOpensAppPagesWithOrWithoutData() {
        MainActivity main = startMain();
        bridge(shownTab(main).bdWebView).openURL("/one");
        OpenUrlActivity one = opened(main);
        shadowOf(webView(one)).getWebChromeClient().onProgressChanged(webView(one), 100);
        // A page opened without data has nothing evaluated when it loads.
        assertNull(shadowOf(webView(one)).getLastEvaluatedJavascript());

        bridge(webView(one)).openURLbyParams("/two", "2");
        BDWebView two = webView(opened(one));
        assertEquals(MainActivity.ROOT_URL + "/two", shadowOf(two).getLastLoadedUrl());
        shadowOf(two).getWebChromeClient().onProgressChanged(two, 100);
        assertEquals("javascript:getUrlParams(\"2\")", shadowOf(two).getLastEvaluatedJavascript());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        bridge(splash.bdWebView).openURLbyParams("/three", "3");
        // Pages opened from the splash screen's bridge receive their data the same way as those
        // opened from the main screen.
        BDWebView three = webView(opened(splash));
        assertEquals(MainActivity.ROOT_URL + "/three", shadowOf(three).getLastLoadedUrl());
        shadowOf(three).getWebChromeClient().onProgressChanged(three, 100);
        assertEquals("javascript:getUrlParams(\"3\")", shadowOf(three).getLastEvaluatedJavascript());
    }

    @Test
    public void outsidePageShowsItsTitleWithoutTheBridgeAndBackClosesIt() {
        MainActivity main = startMain();
        bridge(shownTab(main).bdWebView).openIframeURL("https://other.example/news", "新闻");
        OpenUrlActivity page = opened(main);
        // An outside URL is loaded as given, without the ROOT_URL prefix.
        assertEquals("https://other.example/news", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("新闻", ((TextView) page.findViewById(R.id.tv_app_opennewurl_titile)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_app_opennewurl_topcontainer).getVisibility());
        // No interface is registered under "Android" on an outside page.
        assertNull(bridge(webView(page)));

        ((ViewGroup) page.findViewById(R.id.rl_app_opennewurl_topcontainer)).getChildAt(0).performClick();
        // The first child of the title bar closes the page.
        assertTrue(page.isFinishing());

        bridge(shownTab(main).bdWebView).openIframeURL(MainActivity.ROOT_URL + "/help", "帮助");
        BDWebView help = webView(opened(main));
        // A URL given to openIframeURL under ROOT_URL gets the bridge, since it lies within the
        // app's origin.
        assertEquals("1.0", bridge(help).getVersion());
        // A link, then a page, from another origin in the same view get nothing from the bridge.
        WebViewClient client = shadowOf(help).getWebViewClient();
        client.shouldOverrideUrlLoading(help, request("https://other.example/a"));
        // The bridge answers by the view's current origin: once a link to another origin is
        // followed, getVersion gives null, and a page start back under ROOT_URL makes it answer
        // again.
        assertNull(bridge(help).getVersion());
        client.onPageStarted(help, MainActivity.ROOT_URL + "/help", null);
        assertEquals("1.0", bridge(help).getVersion());
        client.onPageStarted(help, "https://other.example/b", null);
        assertNull(bridge(help).getVersion());
    }

    @Test
    public void openedPageReachesTheMainScreenAndStepsBackClosesAndReadsTheVersion() {
        // The main screen is recreated, as on a rotation, before the page opens.
        ActivityController<MainActivity> controller = mainController();
        // Recreating replaces the activity instance before the page opens, so the page's calls
        // must reach the new MainActivity, read just after.
        controller.recreate();
        MainActivity main = controller.get();
        bridge(shownTab(main).bdWebView).openURL("/detail");
        OpenUrlActivity page = opened(main);
        WebViewJsBridge pageBridge = bridge(webView(page));

        pageBridge.showTab(1);
        idleFor(500);
        // showTab(1) from the opened page switches the main screen to the "/life" tab.
        assertEquals(MainActivity.ROOT_URL + "/life", shadowOf(shownTab(main).bdWebView).getLastLoadedUrl());
        pageBridge.refreshTab(1);
        idleFor(0);
        assertEquals(1, shadowOf(shownTab(main).bdWebView).getReloadInvocations());
        assertEquals("-1", pageBridge.tryOpenScanCode());
        // The scan started from the page asks for the camera permission on the main screen.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        pageBridge.openWXMiniAPP("gh_0123", "pages/index");
        assertTrue(weChatLogged("sendReq"));

        shadowOf(webView(page)).setCanGoBack(true);
        pageBridge.goBack();
        idleFor(0);
        assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
        assertEquals("1.0", pageBridge.getVersion());
        pageBridge.closeURL();
        idleFor(0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void splashPageStepsBackClosesAndReadsTheVersion() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(splash.bdWebView).setCanGoBack(true);
        // The splash screen's bridge posts goBack just as the main screen's does, so nothing runs
        // until the looper does.
        onBridgeThread(() -> bridge(splash.bdWebView).goBack());
        assertEquals(0, shadowOf(splash.bdWebView).getGoBackInvocations());
        idleFor(0);
        assertEquals(1, shadowOf(splash.bdWebView).getGoBackInvocations());
        assertEquals("1.0", bridge(splash.bdWebView).getVersion());
        bridge(splash.bdWebView).closeURL();
        assertTrue(splash.isFinishing());
    }
}
