/*
 * Checks three app components under Robolectric: the crash handler that CustomApplication
 * installs, the exported entry activity for the mini-program SDK, and the background service. Each
 * test reaches its component through the runtime application or a Robolectric controller, then
 * checks the package manager's manifest data, the built views, the captured log and the app's
 * files folder.
 */
package com.bd.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.bd.superapp.service.JiGuangService;
import com.bd.superapp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 17 to 19: crash capture, the WeChat entry and the service. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    @Test
    public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        // The runner's own default handler is saved here and put back in the finally block, so a
        // failing assertion cannot leave this test's lambda as the process-wide handler for later
        // tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The lambda is installed before onCreate so that MyUncaughtExceptionHandler.init stores
        // it as previousHandler; the handler then passes the worker's exception on to it, which is
        // how handedOn gets filled.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
        try {
            app.onCreate();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            worker.start();
            // The handler runs on the worker thread before it ends, so after join the crash file,
            // the log line and handedOn are all in place.
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", handedOn.get().getMessage());
        File[] crashes = app.getFilesDir().listFiles();
        // The handler names each file crash-<millis>.log, and the test expects nothing else in the
        // files folder, so one crash gives one file.
        assertEquals(1, crashes.length);
        assertTrue(new String(Files.readAllBytes(crashes[0].toPath())).contains("IllegalStateException: boom"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("IllegalStateException: boom")));
    }

    @Test
    public void weChatStartsTheExportedEntryWithItsLayout() throws Exception {
        ComponentName entry = new ComponentName("com.bd.superapp", WXEntryActivity.class.getName());
        // getActivityInfo throws NameNotFoundException if the manifest declares no such activity;
        // exported must also be true.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0).exported);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(entry)).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void serviceStartsAndRefusesBinding() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiGuangService.class);
        // getServiceInfo throws NameNotFoundException when the manifest does not declare the
        // service, so this call alone checks the declaration.
        RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(intent.getComponent(), 0);
        // onStartCommand runs with flags 0 and start id 1 and must return without throwing.
        JiGuangService service = Robolectric.buildService(JiGuangService.class, intent).create().startCommand(0, 1).get();
        assertNull(service.onBind(intent));
    }
}
