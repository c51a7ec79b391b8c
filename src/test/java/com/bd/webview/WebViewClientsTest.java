/*
 * Tests the clients SetWebView installs, on an OpenUrlActivity page: the file chooser with its
 * permission request, its two-item dialog leading to a picker or the camera, the answers given to
 * the page's callback, and how CustomWebViewClient treats links. Each test opens a fresh "/upload"
 * page, and the callback keeps both the last answer and a count, so tests can check each chooser
 * is answered exactly once.
 */
package com.bd.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bd.superapp.R;
import com.bd.superapp.activity.OpenUrlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;

/** Jobs 15 and 16: uploads and links, through the clients that SetWebView installs on a page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewClientsTest {
    private Application app;
    private ActivityController<OpenUrlActivity> controller;
    private OpenUrlActivity page;
    private BDWebView webView;
    private Uri[] received;
    private int answers;
    /**
     * received holds the last Uri array, null when the page was told nothing was chosen; answers
     * counts every call, to reveal a missing or a doubled answer.
     */
    private final ValueCallback<Uri[]> callback = uris -> {
        received = uris;
        answers++;
    };

    @Before
    public void openAPage() {
        app = RuntimeEnvironment.getApplication();
        // Type "0" with a path opens an app page; the controller is kept so a test can recreate
        // the screen.
        Intent intent = new Intent(app, OpenUrlActivity.class).putExtra("type", "0").putExtra("url", "/upload");
        controller = Robolectric.buildActivity(OpenUrlActivity.class, intent).setup();
        page = controller.get();
        webView = page.findViewById(R.id.bdwb_app_opennewurl_WebView);
    }

    private boolean showFileChooser() {
        // FileChooserParams is abstract, so this gives a plain single-file request for images,
        // with no intent of its own.
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
    }

    private AlertDialog grantedChooser() {
        // With all three permissions granted the chooser must return true, which in the WebView
        // contract means the callback will be answered.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(showFileChooser());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"选择文件", "拍照"}, shadowOf(dialog).getItems());
        return dialog;
    }

    @Test
    public void fileInputWithoutPermissionsAsksForThem() {
        // Without permissions the chooser returns false, asks for three permissions under 321 and
        // never calls the callback.
        assertFalse(showFileChooser());
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals(0, answers);
    }

    @Test
    public void pickedImagesReachThePage() {
        // Item 0 of the dialog picks a file and item 1 takes a photo.
        shadowOf(grantedChooser()).clickOnItem(0);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri one = Uri.parse("content://media/1");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, received);

        shadowOf(grantedChooser()).clickOnItem(0);
        pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent several = new Intent();
        // A multiple pick arrives as ClipData: newRawUri with an empty label holds the first Uri,
        // addItem the second, and the page gets both in that order.
        several.setClipData(ClipData.newRawUri("", one));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/2")));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{one, Uri.parse("content://media/2")}, received);
        // Two choosers, two answers: neither pick answered twice.
        assertEquals(2, answers);
    }

    @Test
    public void photoIsTakenIntoDcimThroughTheFileProvider() {
        // Where the FileProvider can't serve DCIM, nothing is taken and the page hears so.
        shadowOf(grantedChooser()).clickOnItem(1);
        // Where DCIM cannot be served, no camera is started and the page gets one null answer.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(1, answers);
        assertNull(received);
        // As on a device, the public folders lie in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        shadowOf(grantedChooser()).clickOnItem(1);
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.bd.superapp.fileprovider", photo.getAuthority());
        // The output Uri uses the app's FileProvider authority, and its file already exists in
        // DCIM before the camera runs; the last path segment is the file's name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getLastPathSegment()).isFile());
        // The camera returns no data, so the page is answered with the Uri that was given as
        // EXTRA_OUTPUT.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, received);

        shadowOf(grantedChooser()).clickOnItem(1);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera answers null.
        assertNull(received);

        // The screen recreated while the camera is open (a rotation) gets the photo with no page
        // waiting for it.
        shadowOf(grantedChooser()).clickOnItem(1);
        int requestCode = shadowOf(page).getNextStartedActivityForResult().requestCode;
        controller.recreate();
        // A result delivered through the recreated screen's registry must be handled without
        // throwing, though no page is waiting for it.
        controller.get().getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, null);
    }

    @Test
    public void cancelledChooserAnswersNullAlsoAfterAPick() {
        grantedChooser().cancel();
        // The dialog's cancel is posted, so the looper runs before the answer is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers);
        assertNull(received);

        shadowOf(grantedChooser()).clickOnItem(0);
        Uri one = Uri.parse("content://media/1");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, received);
        grantedChooser().cancel();
        ShadowLooper.idleMainLooper();
        // Three answers: the first cancel, the pick, then the second cancel, so an earlier pick
        // does not keep a later cancel from answering null.
        assertEquals(3, answers);
        assertNull(received);
    }

    @Test
    public void linksDialLoadOrAreBlocked() {
        CustomWebViewClient client = (CustomWebViewClient) shadowOf(webView).getWebViewClient();
        // A tel link is taken over (true) and opened with ACTION_VIEW on the same Uri.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:10086")));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://other.example/a")));
        // A web link returns false, yet it shows as loaded, so the client loads it in this view
        // itself.
        assertEquals("https://other.example/a", shadowOf(webView).getLastLoadedUrl());

        // Other schemes are taken over but go nowhere: nothing loads and no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/business")));
        assertEquals("https://other.example/a", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // Without a dialer on the device the tel link stays unopened, and the app runs on.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:10086")));
    }

    /**
     * Builds a main-frame GET request with a user gesture for the given URL; PagesTest uses it
     * too.
     */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
