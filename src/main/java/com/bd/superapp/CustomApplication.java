package com.bd.superapp;

import android.app.Application;
import android.util.Log;

import com.bd.commonlibrary.MyUncaughtExceptionHandler;

import java.util.HashMap;

/**
 * <p>描述：自定义的Application</p>
 * 1.提供一些常用的全局变量<br>
 * 2.捕获未知异常<br>
 */

public class CustomApplication extends Application {
    private String value;
    private static final String VALUE = "Marlow";
    //打开网页的url数据缓存
    public static HashMap<String,String> openURL_Data=new HashMap<>();
    /**
     * Calls super.onCreate() first, as Application subclasses must.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The value is set before the crash handler is installed, so a throw inside init() still
        // finds getValue() filled in.
        setValue(VALUE);//设置value值
        //捕获未知异常
        MyUncaughtExceptionHandler.getInstance().init(this);
    }
    //模拟环境使用,真机环境不会被调用
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("aa","onTerminate");
    }
    //低内存回调
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i("aa","onLowMemory");
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
