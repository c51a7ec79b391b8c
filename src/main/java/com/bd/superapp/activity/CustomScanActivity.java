package com.bd.superapp.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * <p>描述：自定义扫码页面</p>
 * 直接继承具有扫码功能的CaptureActivity<br>
 */

public class CustomScanActivity extends CaptureActivity {
}
