/*
 * Runs a five-tab shell in which each tab is a BaseFragment web view that loads a route under
 * ROOT_URL, with a full-screen splash web view on top that exposes webViewJSDo to page scripts
 * under the name "Android". Page scripts call that bridge to scan codes, read the last fix, switch
 * or reload tabs, open pages in OpenUrlActivity, launch WeChat mini programs and lock the tab bar.
 * onCreate requests permissions, starts location polling, builds the tabs, registers with WeChat
 * and loads the splash page, in that order. onDestroy stops the poll, the updates and the
 * receiver. The location listener writes into the static currentLocation array, and getLocation
 * reads from it.
 */
package com.bd.superapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bd.superapp.CustomApplication;
import com.bd.superapp.R;
import com.bd.superapp.fragment.BaseFragment;
import com.bd.superapp.webview.WebViewJsBridge;
import com.bd.webview.BDWebView;
import com.bd.webview.SetWebView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * The same id registers the app in initWxRegistration and builds the API object used by
     * openWXMiniAPP.
     */
    public static String APP_ID = "YOUR_WX_APP_ID";//AppId
    /**
     * The value ends in "#", so each appended route becomes a hash fragment: ROOT_URL + "/index"
     * gives ".../#/index". That suffix is what onKeyDown checks for.
     */
    public static String ROOT_URL = "https://www.app.example/#";
    /**
     * Only the first MainActivity created is kept here. Later instances replace it only once it
     * has been destroyed, as on a rotation.
     */
    public static MainActivity SINGLE_INSTANCE = null;
    /**
     * Holds longitude at index 0 and latitude at index 1. It reads 0.0,0.0 until the first fix
     * arrives. Because the array is static, every instance shares it.
     */
    public static double[] currentLocation = new double[]{0.0, 0.0};

    private IWXAPI api;

    private RadioButton rbInformation;//资讯
    private RadioButton rbLife;//生活
    private RadioButton rbMainPage;//主页
    private RadioButton rbShopping;//购物
    private RadioButton rbMy;//我的
    /**
     * Set in initSplashWebView. It is hidden only when a page calls closeSplashScreen.
     */
    private BDWebView splashWebView = null;

    /**
     * The five tab fragments are created with the activity. Each gets its url in
     * initBottomNavigationView before it is added. Their bdWebView is reached directly by the scan
     * callback, refreshTab, goBack and onKeyDown.
     */
    private BaseFragment bfInformation = new BaseFragment();
    private BaseFragment bfLife = new BaseFragment();
    private BaseFragment bfMainPage = new BaseFragment();
    private BaseFragment bfShopping = new BaseFragment();
    private BaseFragment bfMy = new BaseFragment();

    /**
     * Filled in initBottomNavigationView with the main page added last. It is used only to add
     * each fragment to the container.
     */
    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();//fragment集合
    /**
     * The tab shown now. Back handling and goBack act on its web view, and mainBottomButtonClickDo
     * replaces it.
     */
    private BaseFragment currentFragment = null;
    /**
     * Armed by the first back press at a root page and cleared 2000 ms later. A second press
     * inside that window finishes the activity.
     */
    private boolean turnOff = false;
    /**
     * Built on the UI thread with the activity, so locationRunnable runs there too.
     */
    private Handler locationHandler = new Handler();
    private Runnable locationRunnable = null;
    public LocationManager locationManager = null;
    private BroadcastReceiver wxRefreshReceiver = null;


    /**
     * Requested together at startup under request code 321, the same code the camera and location
     * requests use.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * A null content means the scan produced no text. With no original intent it was cancelled. An
     * extra named MISSING_CAMERA_PERMISSION shows the camera hint. Otherwise the text is toasted
     * and sent to scanCodeCallBack in the main page's web view, whichever tab is visible.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(), result -> {
        if (result.getContents() == null) {
            Intent originalIntent = result.getOriginalIntent();
            if (originalIntent == null) {
                Toast.makeText(MainActivity.this, "您已取消二维码扫描", Toast.LENGTH_LONG).show();
            } else if (originalIntent.hasExtra("MISSING_CAMERA_PERMISSION")) {
                Toast.makeText(MainActivity.this, "请检查是否允许使用相机", Toast.LENGTH_LONG).show();
            }
        } else {
            final String resultContent = result.getContents();
            Toast.makeText(MainActivity.this, "二维码结果: " + resultContent, Toast.LENGTH_LONG).show();
            // pass the scanned text as a quoted, escaped JS string literal
            bfMainPage.bdWebView.evaluateJavascript("javascript:scanCodeCallBack(" + JSONObject.quote(resultContent) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    });

    /**
     * Pages reach these methods through WebViewJsBridge. Work that touches views or starts
     * activities is posted with runOnUiThread rather than done in place.
     */
    public WebViewJsBridge.WebViewJSDo webViewJSDo = new WebViewJsBridge.WebViewJSDo() {
        @Override
        public String tryOpenScanCode() {
            // Returns "-1" when the camera permission is missing, "1" once the scanner is
            // launched, or the exception message. The scanned text arrives later through
            // barcodeLauncher.
            return runCameraScanCode();
        }

        @Override
        public String getLocation() {
            try {
                // Both coarse and fine location must be granted here. initLocation's poll accepts
                // either one.
                int pmsCount = 2;
                String[] readLocationPermission = new String[pmsCount];
                readLocationPermission[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
                readLocationPermission[1] = Manifest.permission.ACCESS_FINE_LOCATION;
                boolean hasLocationPermission = true;
                for (int i = 0; i < pmsCount; i++) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, readLocationPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                        hasLocationPermission = false;
                    }
                }
                // The request does not block, so the page gets "-2" now and has to call again
                // after granting. The tip view is shown for 7000 ms.
                if (!hasLocationPermission) {
                    ActivityCompat.requestPermissions(MainActivity.this, readLocationPermission, 321);
                    MainActivity.this.runOnUiThread(() -> {
                        LinearLayout llAppMainPermissionTip = MainActivity.this.findViewById(R.id.ll_app_main_permission_tip);
                        llAppMainPermissionTip.setVisibility(View.VISIBLE);
                        llAppMainPermissionTip.postDelayed(() -> {
                            llAppMainPermissionTip.setVisibility(View.GONE);
                        }, 7000);
                    });
                    return "-2";
                }
            } catch (Exception ex) {
            }
            // Longitude comes first. A fix at 116.4, 39.9 returns "116.4,39.9", and before any fix
            // the result is "0.0,0.0". An exception in the permission check is swallowed and also
            // ends here.
            return MainActivity.currentLocation[0] + "," + MainActivity.currentLocation[1];
        }

        @Override
        public void openURLbyParams(String url, String dataJson) {

            // The data is stored under the full address ROOT_URL + url, while the intent below
            // carries only the relative url. With either argument null nothing is stored, but the
            // page still opens.
            if (null != dataJson && null != url) {
                try {
                    CustomApplication.openURL_Data.put(MainActivity.ROOT_URL + url, dataJson);
                } catch (Exception e) {
                }
            }
            MainActivity.this.runOnUiThread(() -> {
                Intent intent = new Intent(MainActivity.this, OpenUrlActivity.class);
                // With SINGLE_TOP, an OpenUrlActivity already on top gets the intent through
                // onNewIntent instead of a new instance. Type "0" marks this path and
                // openIframeURL uses "1".
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", "0");
                intent.putExtra("url", url);
                MainActivity.this.startActivity(intent);
            });
        }

        @Override
        public void showTab(int index) {
            try {
                MainActivity.this.runOnUiThread(() -> {
                    int radioId;
                    // Indexes 0 to 4 follow the tab-bar order. Any other index passes 0, which
                    // unchecks every button and re-shows the current fragment unchanged.
                    switch (index) {
                        case 0:
                            radioId = R.id.rb_app_main_information;
                            break;
                        case 1:
                            radioId = R.id.rb_app_main_life;
                            break;
                        case 2:
                            radioId = R.id.rb_app_main_mainpage;
                            break;
                        case 3:
                            radioId = R.id.rb_app_main_shopping;
                            break;
                        case 4:
                            radioId = R.id.rb_app_main_my;
                            break;
                        default:
                            radioId = 0;
                    }
                    mainBottomButtonClickDo(radioId);
                });
            } catch (Exception ex) {
            }
        }

        @Override
        public void refreshTab(int index) {
            MainActivity.this.runOnUiThread(() -> {
                BaseFragment baseFragment = null;
                // Uses the same index order as showTab. An index outside 0 to 4 leaves
                // baseFragment null and does nothing.
                switch (index) {
                    case 0:
                        baseFragment = bfInformation;
                        break;
                    case 1:
                        baseFragment = bfLife;
                        break;
                    case 2:
                        baseFragment = bfMainPage;
                        break;
                    case 3:
                        baseFragment = bfShopping;
                        break;
                    case 4:
                        baseFragment = bfMy;
                        break;
                }
                if (null == baseFragment) return;
                baseFragment.bdWebView.reload();
            });
        }

        @Override
        public void openWXMiniAPP(String userName, String path) {
            // A new API object is built on each call from APP_ID. The request targets the release
            // build of the mini program.
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, MainActivity.APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
            api.sendReq(req);
        }

        @Override
        public void closeSplashScreen() {
            MainActivity.this.runOnUiThread(() -> {
                // Only the splash web view is hidden here. The splash image is hidden separately
                // by the 3000 ms timer in onCreate.
                splashWebView.setVisibility(View.GONE);
            });
        }

        @Override
        public void goBack() {
            // Steps back in the visible tab's web view only, on the UI thread. The activity stays
            // open.
            MainActivity.this.runOnUiThread(() -> {
                if (null != currentFragment) {
                    currentFragment.bdWebView.goBack();
                }
            });
        }

        @Override
        public void closeURL() {
            if (null != currentFragment || currentFragment.bdWebView.canGoBack()) {
                MainActivity.this.finish();
            }
        }

        @Override
        public void showBottomCover(boolean isShow) {
            // When isShow is true, this shows the cover view, swaps the main tab's top icon for
            // the cover drawable and disables all five buttons, so no tab can be switched. Passing
            // false restores the normal icon and re-enables the buttons.
            MainActivity.this.runOnUiThread(() -> {
                View bottomCoverFl = MainActivity.this.findViewById(R.id.vi_app_main_bottomcover);
                bottomCoverFl.setVisibility(isShow ? View.VISIBLE : View.GONE);
                RadioButton mainBottomTabMainPage = MainActivity.this.findViewById(R.id.rb_app_main_mainpage);
                Drawable imgMainDraw = ContextCompat.getDrawable(MainActivity.this, R.drawable.main_mainpage_background);
                // setCompoundDrawables draws with each drawable's own bounds, so the bounds are
                // set to the minimum size first, or the icon would have no size.
                imgMainDraw.setBounds(0, 0, imgMainDraw.getMinimumWidth(), imgMainDraw.getMinimumHeight());
                Drawable imgMainCoverDraw = ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_mainpage_selected_topcover);
                imgMainCoverDraw.setBounds(0, 0, imgMainCoverDraw.getMinimumWidth(), imgMainCoverDraw.getMinimumHeight());
                mainBottomTabMainPage.setCompoundDrawables(null, isShow ? imgMainCoverDraw : imgMainDraw, null, null);//Drawable left, Drawable top, Drawable right, Drawable bottom
                mainBottomTabMainPage.setEnabled(!isShow);
                MainActivity.this.findViewById(R.id.rb_app_main_information).setEnabled(!isShow);
                MainActivity.this.findViewById(R.id.rb_app_main_life).setEnabled(!isShow);
                MainActivity.this.findViewById(R.id.rb_app_main_shopping).setEnabled(!isShow);
                MainActivity.this.findViewById(R.id.rb_app_main_my).setEnabled(!isShow);
            });
        }

        @Override
        public String getVersion() {
            // Can return null when the package lookup fails, as getVersionName shows.
            return MainActivity.getVersionName(MainActivity.this.getApplicationContext());
        }

        @Override
        public void openIframeURL(String url, String title) {
            // Sends type "1" with a title and stores no data, unlike openURLbyParams.
            MainActivity.this.runOnUiThread(() -> {
                Intent intent = new Intent(MainActivity.this, OpenUrlActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", url);
                intent.putExtra("type", "1");
                intent.putExtra("title", title);
                MainActivity.this.startActivity(intent);
            });
        }
    };

    /**
     * Only check events act. The unchecks made inside mainBottomButtonClickDo are ignored, so one
     * tap does not cascade through every button.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mainBottomButtonClickDo(buttonView.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A second instance does not replace the stored one while that one lives.
        if (null == MainActivity.SINGLE_INSTANCE || MainActivity.SINGLE_INSTANCE.isDestroyed()) {
            MainActivity.SINGLE_INSTANCE = this;
        }
        // The permission request does not block. Location startup polls for the grant instead of
        // waiting for it.
        checkInitPermissions();
        initLocation();
        initBottomNavigationView();
        initWxRegistration();
        initSplashWebView();
        // Hides the splash image after 3000 ms no matter what state the splash web view is in.
        ImageView im = findViewById(R.id.iv_app_main_splash);
        im.postDelayed(() -> {
            im.setVisibility(View.GONE);
        }, 3000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops what onCreate started: the permission re-check, location updates and the WeChat
        // refresh receiver.
        locationHandler.removeCallbacks(locationRunnable);
        locationManager.removeUpdates(locationListener);
        this.unregisterReceiver(wxRefreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the current tab sits at a path ending in "/index" or has no history, two presses
        // within 2000 ms are needed to finish. Otherwise the press steps back in the web view.
        // Both branches skip super.onKeyDown. A tab with no URL yet falls through to default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String currentUrl = currentFragment.bdWebView.getUrl();
            if (currentUrl != null && !currentUrl.isEmpty()) {
                boolean canGoBack = currentFragment.bdWebView.canGoBack();
                boolean isRootIndex = currentUrl.endsWith("/index");
                if (isRootIndex || !canGoBack) {
                    if (turnOff) {
                        finish();
                    } else {
                        turnOff = true;
                        Toast.makeText(this, "两次点击才能退出", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                turnOff = false;
                            }
                        }, 2000);
                    }
                    return false;
                } else {
                    currentFragment.bdWebView.goBack();
                    return false;
                }
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        // Code 321 is shared by the startup, location and camera requests, and only the first
        // result is checked. At startup that is the write-storage entry, so a location-only denial
        // there shows no toast.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast permissionToast = Toast.makeText(MainActivity.this, "请设置本程序所需要的权限", Toast.LENGTH_LONG);
                    permissionToast.setGravity(Gravity.CENTER, 0, 0);
                    permissionToast.show();
                }
            }
        }
    }

    /**
     * The runnable is posted before the provider checks, so it keeps running even when this method
     * returns early. It first runs after 1000 ms and then re-checks every 3000 ms until a location
     * permission appears, then starts listening once.
     */
    private void initLocation() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The runnable re-posts itself through the locationRunnable field, which is assigned
        // before the first post.
        locationRunnable = new Runnable() {
            @Override
            public void run() {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    locationHandler.postDelayed(locationRunnable, 3000L);
                } else {
                    startLocationListening();
                }
            }
        };
        locationHandler.postDelayed(locationRunnable, 1000L);
        // With GPS off, this shows a toast and opens the system location settings, and the network
        // check is skipped. With GPS on but the network provider off, it only shows a toast.
        boolean available = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!available) {
            Toast.makeText(this, "请检查GPS是否开启，以及网络是否通畅", Toast.LENGTH_SHORT).show();
            Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            this.startActivity(gpsIntent);
            return;
        }
        available = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!available) {
            Toast.makeText(this, "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        // Writes longitude to index 0 and latitude to index 1, the order getLocation returns them
        // in.
        @Override
        public void onLocationChanged(Location location) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            MainActivity.currentLocation[0] = longitude;
            MainActivity.currentLocation[1] = latitude;
        }
    };

    /**
     * Sets each tab's route, adds all five fragments to fl_app_main in separate commits, then
     * wires the buttons. Checking the main page button last fires the listener, which replaces the
     * container's fragments with the main page.
     */
    private void initBottomNavigationView() {

        bfInformation.url = MainActivity.ROOT_URL + "/policy";
        bfLife.url = MainActivity.ROOT_URL + "/life";
        bfMainPage.url = MainActivity.ROOT_URL + "/index";
        bfShopping.url = MainActivity.ROOT_URL + "/shop";
        bfMy.url = MainActivity.ROOT_URL + "/mine";

        fragmentList.add(bfInformation);
        fragmentList.add(bfLife);
        fragmentList.add(bfShopping);
        fragmentList.add(bfMy);
        fragmentList.add(bfMainPage);
        // Set before the buttons are wired, so back handling has a fragment to use even before the
        // first switch.
        currentFragment = bfMainPage;//默认首页

        for (BaseFragment fragment : fragmentList) {
            FragmentManager fm = this.getSupportFragmentManager();//获取fragment管理器
            FragmentTransaction ts = fm.beginTransaction();//开启事物
            ts.add(R.id.fl_app_main, fragment).commit();//注册事物
        }

        rbInformation = findViewById(R.id.rb_app_main_information);
        rbInformation.setOnCheckedChangeListener(onCheckedChangeListener);
        rbLife = findViewById(R.id.rb_app_main_life);
        rbLife.setOnCheckedChangeListener(onCheckedChangeListener);
        rbMainPage = findViewById(R.id.rb_app_main_mainpage);
        rbMainPage.setOnCheckedChangeListener(onCheckedChangeListener);
        rbShopping = findViewById(R.id.rb_app_main_shopping);
        rbShopping.setOnCheckedChangeListener(onCheckedChangeListener);
        rbMy = findViewById(R.id.rb_app_main_my);
        rbMy.setOnCheckedChangeListener(onCheckedChangeListener);

        rbMainPage.setChecked(true);
    }

    /**
     * The bridge object is exposed to the splash page's scripts as window.Android. The page then
     * loads the "/fullscreen" route.
     */
    private void initSplashWebView() {
        splashWebView = findViewById(R.id.bdwb_app_main_splash);
        SetWebView.setSettings(splashWebView);
        SetWebView.addCustomWebChromeClient(splashWebView, this);
        WebViewJsBridge jsBridge = new WebViewJsBridge();
        jsBridge.jsDo = webViewJSDo;
        splashWebView.addJavascriptInterface(jsBridge, "Android");
        splashWebView.loadUrl(MainActivity.ROOT_URL + "/fullscreen");
    }

    private void checkInitPermissions() {
        // Below Android M, permissions are granted at install and nothing is asked. Above it, all
        // four are requested together if any one is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAllPermissions = true;
            for (int i = 0; i < this.permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                }
            }

            if (!hasAllPermissions) {
                ActivityCompat.requestPermissions(MainActivity.this, permissions, 321);
            }
        }
    }

    public String runCameraScanCode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "请您同意获取摄像机权限后，再次尝试", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 321);
                    return "-1";
                }
            }
            // The scanner uses CustomScanActivity, accepts every barcode format, allows rotation
            // and does not beep.
            ScanOptions options = new ScanOptions();
            options.setCaptureActivity(CustomScanActivity.class);
            options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
            options.setPrompt("请对准二维码图片");
            options.setOrientationLocked(false);
            options.setBeepEnabled(false);
            barcodeLauncher.launch(options);
            return "1";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationListening() {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        locationCriteria.setAltitudeRequired(true);
        locationCriteria.setBearingRequired(true);
        locationCriteria.setCostAllowed(true);
        // Asks for a fine, low-power provider that may cost money. getBestProvider then picks
        // among providers that are enabled.
        locationCriteria.setPowerRequirement(Criteria.POWER_LOW);
        // The second argument true limits the choice to enabled providers; with none on, it is null.
        String provider = locationManager.getBestProvider(locationCriteria, true);
        boolean enabled = provider != null && locationManager.isProviderEnabled(provider);
        if (!enabled) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请授予定位权限并开启定位功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for updates at most every 5000 ms with no minimum distance. They are delivered to
        // locationListener on this thread's looper.
        locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
    }


    /**
     * Asks the user before opening the system location settings. Choosing "No" only shows a
     * warning toast.
     */
    public void askLocationSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("开启位置服务");
        builder.setMessage("本应用需要开启位置服务，是否去设置界面开启位置服务？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this, "您没有打开获取位置的权限，后续会影响本程序的正常运行", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Checks exactly the button matching id and points currentFragment at its fragment. Checking a
     * button that was unchecked fires the listener, which calls this method again with the same
     * id. That nested call stops because the button is already checked, and both calls commit a
     * replace.
     */
    private void mainBottomButtonClickDo(int id) {// 底部菜单按钮设置选定事件
        rbInformation.setChecked(id == R.id.rb_app_main_information);
        rbLife.setChecked(id == R.id.rb_app_main_life);
        rbMainPage.setChecked(id == R.id.rb_app_main_mainpage);
        rbShopping.setChecked(id == R.id.rb_app_main_shopping);
        rbMy.setChecked(id == R.id.rb_app_main_my);
        switch (id) {
            case R.id.rb_app_main_information:
                this.currentFragment = bfInformation;
                break;
            case R.id.rb_app_main_life:
                this.currentFragment = bfLife;
                break;
            case R.id.rb_app_main_mainpage:
                this.currentFragment = bfMainPage;
                break;
            case R.id.rb_app_main_shopping:
                this.currentFragment = bfShopping;
                break;
            case R.id.rb_app_main_my:
                this.currentFragment = bfMy;
                break;
            default:
        }
        if (null != currentFragment) {
            // commitAllowingStateLoss lets bridge calls switch tabs even after the activity state
            // has been saved, without throwing, at the cost of the change being lost if state is
            // restored.
            this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit).replace(R.id.fl_app_main, currentFragment).commitAllowingStateLoss();//切换Fragment
        }
    }

    private void initWxRegistration() {
        // Registers the app with APP_ID at startup. The receiver registers again whenever the
        // refresh action arrives, and onDestroy unregisters it.
        api = WXAPIFactory.createWXAPI(this, MainActivity.APP_ID, true);
        api.registerApp(MainActivity.APP_ID);
        wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(MainActivity.APP_ID);
            }
        };
        this.registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Returns the package versionName, or null after logging when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Records whether test1 last showed the cover.
     */
    boolean coverToggle = false;

    /**
     * Each call flips the bottom cover: the first call shows it, the second hides it.
     */
    public void test1(View view) {

        webViewJSDo.showBottomCover(!coverToggle);
        coverToggle = !coverToggle;
    }
}
