/*
 * Drives MainActivity the way its pages and user do: through the JavaScript bridge, the tab
 * buttons, the back key and permission results. Most tests reach the main screen as the app does,
 * by having a splash page call closeSplashScreen and replaying the intent it started into a new
 * MainActivity. Main-looper time is advanced by hand with idleFor, so delayed steps such as tab
 * loads, tips and the back-press window are checked both before and after their deadline. The
 * static helpers are shared with PagesTest.
 */
package com.bd.superapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.bd.superapp.R;
import com.bd.superapp.fragment.BaseFragment;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;
import com.journeyapps.barcodescanner.ScanOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 2, 4, 5 and 8 to 14: the main screen and its bridge, reached from the splash page. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * TABS and PATHS pair by index: pressing TABS[i] loads ROOT_URL + PATHS[i], so TABS[4] loads
     * "/mine"; index 2 is the home tab, shown first.
     */
    private static final int[] TABS = {R.id.rb_app_main_information, R.id.rb_app_main_life,
            R.id.rb_app_main_mainpage, R.id.rb_app_main_shopping, R.id.rb_app_main_my};
    private static final String[] PATHS = {"/policy", "/life", "/index", "/shop", "/mine"};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields from one test's app to the next.
        MainActivity.SINGLE_INSTANCE = null;
    }

    /**
     * Posted and delayed tasks run only when main-looper time moves on; idleFor(0) runs just the
     * tasks already due.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls the bridge as a page does, from a thread other than the UI thread. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // A bridge method called this way must post its UI work to the main looper, so its effect
        // appears only after idleFor.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    static WebViewJsBridge bridge(BDWebView webView) {
        // getJavascriptInterface gives null when nothing is registered under "Android", which
        // PagesTest relies on for outside pages.
        return (WebViewJsBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    /** The splash page closes the splash; MainActivity starts from the intent it sent. */
    static ActivityController<MainActivity> mainController() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        bridge(splash.bdWebView).closeSplashScreen();
        // closeSplashScreen posts its work, so the start intent exists only after the looper runs.
        idleFor(0);
        // Replaying the started intent keeps every extra the splash page sent; the controller is
        // returned, not the activity, so callers can recreate or destroy the screen.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    static MainActivity startMain() {
        return mainController().get();
    }

    static BaseFragment shownTab(MainActivity main) {
        // The shown fragment changes with the tab, so callers read it afresh after each switch
        // instead of keeping one.
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_app_main);
    }

    private static void assertShown(MainActivity main, int tab) {
        // A tab's page loads within 500 ms of the switch, so the looper is advanced that far
        // before the URL is read.
        idleFor(500);
        assertEquals(MainActivity.ROOT_URL + PATHS[tab], shadowOf(shownTab(main).bdWebView).getLastLoadedUrl());
        // Exactly one button, the shown tab's, may be checked.
        for (int i = 0; i < TABS.length; i++) {
            assertEquals(i == tab, ((RadioButton) main.findViewById(TABS[i])).isChecked());
        }
    }

    @Test
    public void splashPageClosingTheSplashOpensTheMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        bridge(splash.bdWebView).closeSplashScreen();
        idleFor(0);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTabButtonShowsItsPageHomeFirst() {
        MainActivity main = startMain();
        assertShown(main, 2);
        // Every other tab is visited before returning to home (2), so switching back to a tab
        // already shown is covered as well.
        for (int tab : new int[]{0, 1, 3, 4, 2}) {
            ((RadioButton) main.findViewById(TABS[tab])).performClick();
            assertShown(main, tab);
        }
    }

    @Test
    public void pageShowsAndRefreshesATab() {
        MainActivity main = startMain();
        bridge(shownTab(main).bdWebView).showTab(4);
        assertShown(main, 4);
        bridge(shownTab(main).bdWebView).refreshTab(4);
        // refreshTab posts a reload of the shown tab's web view; after one looper pass exactly one
        // reload is counted.
        idleFor(0);
        assertEquals(1, shadowOf(shownTab(main).bdWebView).getReloadInvocations());
    }

    @Test
    public void tabIndexOutsideTheTabsUnchecksAllAndRefreshesNothing() {
        MainActivity main = startMain();
        BDWebView home = shownTab(main).bdWebView;
        // Both 5 and -1 lie outside 0 to 4: showTab(5) leaves no button checked yet keeps the home
        // fragment, and refreshTab(-1) reloads nothing.
        bridge(home).showTab(5);
        bridge(home).refreshTab(-1);
        idleFor(500);
        for (int id : TABS) {
            assertFalse(((RadioButton) main.findViewById(id)).isChecked());
        }
        assertSame(home, shownTab(main).bdWebView);
        assertEquals(0, shadowOf(home).getReloadInvocations());
    }

    @Test
    public void locationWithoutPermissionIsRequestedWithATip() {
        MainActivity main = startMain();
        // "-2" is the bridge's answer when location permission is not held; the same call requests
        // it under request code 321.
        assertEquals("-2", bridge(shownTab(main).bdWebView).getLocation());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The permission tip is shown by a posted task, and it must be hidden again once 7 s have
        // passed.
        idleFor(0);
        View tip = main.findViewById(R.id.ll_app_main_permission_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        idleFor(7000);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void locationIsTheLastFixOfTheListenerUntilTheScreenIsDestroyed() {
        ActivityController<MainActivity> controller = mainController();
        MainActivity main = controller.get();
        // Permissions are granted only after start, and 4 s of looper time pass before the fix, so
        // the listener must be registered by then.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        idleFor(4000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        shadowOf(main.locationManager).simulateLocation(fix);
        idleFor(0);
        // The answer is longitude then latitude, joined by a comma: 116.4 and 39.9 give
        // "116.4,39.9".
        assertEquals("116.4,39.9", bridge(shownTab(main).bdWebView).getLocation());
        controller.destroy();
        // Destroying the screen must remove every location listener it registered.
        assertTrue(shadowOf(main.locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsOffOpensTheLocationSettings() {
        // GPS is switched off before the screen is built, so its start must open the system's
        // location settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = startMain();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void scanWithoutCameraPermissionIsRequested() {
        MainActivity main = startMain();
        // "-1" means camera permission is not held; only CAMERA is then requested, under 321.
        assertEquals("-1", bridge(shownTab(main).bdWebView).tryOpenScanCode());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void scanResultReachesTheHomeTabAndACancelIsToasted() {
        MainActivity main = startMain();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BDWebView home = shownTab(main).bdWebView;
        // "1" means permission is held and the scan activity has been started for a result.
        assertEquals("1", bridge(home).tryOpenScanCode());
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("请对准二维码图片", scan.getStringExtra("PROMPT_MESSAGE"));
        assertTrue(scan.hasExtra("SCAN_ORIENTATION_LOCKED"));

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "say \"hi\""));
        // Quotes in the result are escaped before the call: say "hi" reaches the page as
        // scanCodeCallBack("say \"hi\""), so the quotes cannot end the JavaScript string early.
        assertEquals("javascript:scanCodeCallBack(\"say \\\"hi\\\"\")", shadowOf(home).getLastEvaluatedJavascript());

        bridge(home).tryOpenScanCode();
        // A cancelled scan with no data calls nothing on the page and shows the cancel toast
        // instead.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("您已取消二维码扫描", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatMiniProgramGoesToTheSdkAndRefreshRegistersAgain() {
        MainActivity main = startMain();
        // Registration with the SDK is seen only through its log lines, whose tags start with
        // MicroMsg.SDK; clearing the log splits start-up lines from those of the calls that
        // follow.
        assertTrue(weChatLogged("register app"));
        ShadowLog.clear();
        bridge(shownTab(main).bdWebView).openWXMiniAPP("gh_0123", "pages/index");
        assertTrue(weChatLogged("sendReq"));
        // The refresh broadcast makes the screen register with the SDK again; one looper pass
        // delivers it.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idleFor(0);
        assertTrue(weChatLogged("register app"));
    }

    static boolean weChatLogged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith("MicroMsg.SDK") && log.msg.contains(text));
    }

    @Test
    public void closeSplashScreenHidesTheSplashPageAndTheImageHidesAfter3s() {
        MainActivity main = startMain();
        View splashPage = main.findViewById(R.id.bdwb_app_main_splash);
        // The main screen has its own splash web view above the tabs, loading ROOT_URL +
        // "/fullscreen" like SplashScreenActivity.
        assertEquals(MainActivity.ROOT_URL + "/fullscreen", shadowOf((BDWebView) splashPage).getLastLoadedUrl());
        bridge((BDWebView) splashPage).closeSplashScreen();
        idleFor(0);
        assertEquals(View.GONE, splashPage.getVisibility());
        View image = main.findViewById(R.id.iv_app_main_splash);
        // Once the splash page is hidden, the image stays for 3 s of looper time and then hides.
        assertEquals(View.VISIBLE, image.getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void bottomCoverLocksTheTabsAndTest1TogglesIt() {
        MainActivity main = startMain();
        View cover = main.findViewById(R.id.vi_app_main_bottomcover);
        bridge(shownTab(main).bdWebView).showBottomCover(true);
        idleFor(0);
        assertCover(main, true);
        // With the cover shown, the first test1 call leaves it shown and the second hides it.
        main.test1(cover);
        assertCover(main, true);
        main.test1(cover);
        assertCover(main, false);
        bridge(shownTab(main).bdWebView).showBottomCover(false);
        idleFor(0);
        assertCover(main, false);
    }

    private static void assertCover(MainActivity main, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, main.findViewById(R.id.vi_app_main_bottomcover).getVisibility());
        RadioButton home = main.findViewById(R.id.rb_app_main_mainpage);
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom order);
        // the home icon changes with the cover.
        ShadowDrawable top = shadowOf(home.getCompoundDrawables()[1]);
        assertEquals(shown ? R.drawable.ic_main_mainpage_selected_topcover : R.drawable.main_mainpage_background, top.getCreatedFromResId());
        for (int id : TABS) {
            // Every tab button is disabled while the cover shows and enabled once it hides.
            assertEquals(!shown, main.findViewById(id).isEnabled());
        }
    }

    @Test
    public void pageStepsBackClosesAndReadsTheVersion() throws InterruptedException {
        MainActivity main = startMain();
        BDWebView home = shownTab(main).bdWebView;
        shadowOf(home).setCanGoBack(true);
        onBridgeThread(() -> bridge(home).goBack());
        // Called off the UI thread, goBack has not run yet; one looper pass later it has run once.
        assertEquals(0, shadowOf(home).getGoBackInvocations());
        idleFor(0);
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertEquals("1.0", bridge(home).getVersion());
        // closeURL finishes the screen at once, with no looper time needed.
        bridge(home).closeURL();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheHomePageFinishesOnlyOnASecondPressWithin2s() {
        MainActivity main = startMain();
        // The first press only toasts; after the full 2000 ms the window has closed, so the second
        // press toasts again and the third, within 2 s of it, finishes.
        pressBack(main);
        assertEquals("两次点击才能退出", ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnAnotherPageWithHistoryStepsTheWebViewBack() {
        MainActivity main = startMain();
        ((RadioButton) main.findViewById(R.id.rb_app_main_life)).performClick();
        idleFor(500);
        BDWebView life = shownTab(main).bdWebView;
        shadowOf(life).setCanGoBack(true);
        // On a tab other than home with history, back steps the web view back and neither toasts
        // nor finishes.
        pressBack(main);
        assertEquals(1, shadowOf(life).getGoBackInvocations());
        assertFalse(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startAsksForThePermissionsAndADenialShowsTheHint() {
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        // Four permissions are asked for at start, all under 321.
        assertEquals(4, request.requestedPermissions.length);
        main.onRequestPermissionsResult(321, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertEquals("请设置本程序所需要的权限", ShadowToast.getTextOfLatestToast());
    }
}
