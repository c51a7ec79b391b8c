/*
 * Android service that accepts no binding, because onBind returns null, and defines no other
 * behaviour.
 */
package com.bd.superapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JiGuangService extends Service {
    public JiGuangService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
