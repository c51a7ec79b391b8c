/*
 * Starts the app as the launcher would: the package manager resolves the launch intent from the
 * manifest, and that activity is built and run through setup. The test then checks the
 * application's state, the splash web view's URL and bridge, and the cover that hides after a
 * delay.
 */
package com.bd.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bd.commonlibrary.MyUncaughtExceptionHandler;
import com.bd.superapp.activity.MainActivity;
import com.bd.superapp.activity.SplashScreenActivity;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Job 1: the app starts as Android starts it, from the manifest's launcher activity. Also the
 * README's start command: it prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSplashPageWithTheBridge() throws Exception {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        // Robolectric runs the application's onCreate before the test, so both its value and the
        // default crash handler are already set here.
        assertEquals("Marlow", app.getValue());
        assertSame(MyUncaughtExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName and asSubclass turn the manifest's class name into a class that
        // buildActivity accepts; asSubclass throws ClassCastException if the launcher is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertSame(SplashScreenActivity.class, launcher);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        BDWebView webView = splash.findViewById(R.id.bdwb_app_splashscreen_WebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(MainActivity.ROOT_URL + "/fullscreen", shadowWebView.getLastLoadedUrl());
        // Pages reach the bridge under the name "Android", so it must be registered under exactly
        // that name.
        assertTrue(shadowWebView.getJavascriptInterface("Android") instanceof WebViewJsBridge);
        View cover = splash.findViewById(R.id.vi_app_firstshow);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Main-looper time only advances by hand, so the cover is still visible right after setup
        // and must be gone once 1.5 s have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, cover.getVisibility());

        System.out.println("On screen: " + splash.getClass().getName() + " (application "
                + app.getClass().getName() + "), its web view loaded " + shadowWebView.getLastLoadedUrl());
    }
}
