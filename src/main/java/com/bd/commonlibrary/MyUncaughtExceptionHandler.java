package com.bd.commonlibrary;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records an uncaught exception, with its stack trace, in the log and in a crash file in the app's
 * own files folder, then hands it on to the default handler that was there before.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyUncaughtException";
    /**
     * Created eagerly, so every getInstance caller shares the one handler that init installs.
     */
    private static final MyUncaughtExceptionHandler INSTANCE = new MyUncaughtExceptionHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private MyUncaughtExceptionHandler() {
    }

    public static MyUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, not the one passed in, since the handler lives as long as the
     * process.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler hand on to itself.
        if (current != this) {
            previousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        Log.e(TAG, "Uncaught exception in thread " + thread.getName() + "\n" + trace);
        // The millisecond time in the name gives each crash its own file.
        File crashFile = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (FileWriter writer = new FileWriter(crashFile)) {
            writer.write(trace);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + crashFile, e);
        }
        // Null when no default handler was set before init; the exception then stops here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
