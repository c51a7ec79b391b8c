/*
 * Handles file-upload requests from pages and forwards page-load progress for a WebView.
 * onShowFileChooser stores the page's callback in filePathCallback, checks storage and camera
 * permissions, and shows a dialog offering a file picker or the camera. The two launchers
 * registered in the constructor then deliver the chosen URIs, or null on a cancel, and clear the
 * field. Because registerForActivityResult is called in the constructor, the client must be
 * created before the activity reaches the started state. Progress changes go to the optional
 * clientDo listener after the base handling runs.
 */
package com.bd.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//自定义处理文件上传、进度等相关事务的WebChromeClient类。
public class CustomWebChromeClient extends WebChromeClient {
    private Activity activity;
    /**
     * Answered by the launchers, the dialog's cancel listener or a camera-setup failure; the
     * launcher paths set it back to null after answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Photo file URI that the camera writes into; it is set just before photographLauncher is
     * launched and read back in that launcher's result.
     */
    private Uri contentUri;
    //跟踪对话框是否被点击，以确保 filePathCallback 只在需要的情况下触发一次，避免重复调用。
    private boolean isClickDialog = false;

    private ActivityResultLauncher<Intent> selectLocalImageLauncher;
    private ActivityResultLauncher<Uri> photographLauncher;
    /**
     * Optional progress listener; when it is left null, onProgressChanged simply skips it.
     */
    public CustomWebChromeClientDo clientDo ;
    public interface CustomWebChromeClientDo {
        void onProgressChanged(WebView view, int newProgress);
    }

    public CustomWebChromeClient(ComponentActivity activity) {
        super();
        this.activity = activity;

        //选择本地图片
        selectLocalImageLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A RESULT_OK pick hands the data to onActivityResultAboveL, which answers the
                    // callback and clears it.
                    if (result.getResultCode() == Activity.RESULT_OK && filePathCallback != null) {
                        onActivityResultAboveL(result.getResultCode(), result.getData());
                    }
                    // Any other outcome, such as the user backing out of the picker, still answers
                    // null so the page is not left waiting; after a success this block is skipped
                    // because the field is already null.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                });

        //拍照
        photographLauncher = activity.registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {

                // No chooser waits in an activity recreated while the camera was open. A false
                // result returns null, which cancels the upload.
                if (filePathCallback == null) return;
                filePathCallback.onReceiveValue(result ? new Uri[]{contentUri} : null);
                filePathCallback = null;
            }
        });
    }

    //打开图片选择器，处理拍照和相册选择两种模式
    //@param webView:一个 WebView 对象，表示与该 WebView 相关联的上下文。
    //@param filePathCallback:一个 ValueCallback<Uri[]> 的实例，用于接收文件上传的结果。
    //@param fileChooserParams:一个WebChromeClient.FileChooserParams 的实例，包含文件选择器参数
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Stored so that the dialog, the launchers and the cancel listener can answer it later.
        this.filePathCallback = filePathCallback;
        //选择和获取摄像头权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        boolean isGranted = true;
        // Missing any one of the three permissions is enough to request all three.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }
        //Tips:还没有拥有权限
        if (!isGranted)
        {
            //Tips:申请权限
            ActivityCompat.requestPermissions(activity, permissions, 321);
            // Returning false means the chooser is not handled this time, so the page has to start
            // the upload again after permission is granted.
            return false;
        }

        // Picking an item closes the dialog without a cancel, so each chooser starts unclicked.
        isClickDialog = false;
        // Item order matters: index 0 opens the file picker and index 1 the camera, matching the
        // which checks below.
        String[] items = new String[]{"选择文件", "拍照"};
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("选择方式").setItems(items, (dialogInterface, which) -> {
            // Records that an item was chosen so that a later cancel does not answer the callback
            // a second time.
            isClickDialog = true;
            //选择文件
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, whatever accept types the page passed in
                // fileChooserParams.
                intent.setType("image/*");
                selectLocalImageLauncher.launch(intent);
            }

            //拍照
            if (which == 1) {
                try {
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name is photo_ followed by the 14 digits of yyyyMMddHHmmss, so a second
                    // photo taken within the same second reuses that file name.
                    String filename = "photo_" + timeStampFormat.format(new Date(System.currentTimeMillis()));
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File file = new File(path, filename + ".jpg");
                    // Any existing file with that name is deleted, so the camera writes into a
                    // freshly created empty file.
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentUri = FileProvider.getUriForFile(activity, "com.bd.superapp.fileprovider",file);
                    } else {
                        contentUri = Uri.fromFile(file);
                    }
                    // The camera writes into contentUri, and the launcher's Boolean result reports
                    // whether the capture succeeded.
                    photographLauncher.launch(contentUri);
                } catch (Exception e) {
                    // Without the photo file or its URI nothing can be taken; the page is told so.
                    this.filePathCallback.onReceiveValue(null);
                    this.filePathCallback = null;
                }
            }
        }).create();

        // A cancel, such as back or a tap outside the dialog, answers null only when no item was
        // chosen; otherwise it only resets the flag.
        alertDialog.setOnCancelListener(dialogInterface -> {
            if (!isClickDialog) {
                filePathCallback.onReceiveValue(null);
            } else {
                isClickDialog = false;
            }
        });

        alertDialog.show();
        // Returning true tells the WebView that the callback will be answered later by one of the
        // paths above.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != clientDo) {
            clientDo.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Builds the URI array from a picker result. A ClipData fills one slot per item, but a
     * non-null data string then replaces it with a single URI, so two clip items plus a data
     * string yield a one-element array. A non-OK result or a null intent answers null.
     */
    private void onActivityResultAboveL(int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // Clearing the field after answering stops the launcher callback from also answering,
        // because it checks the field afterwards.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

}
