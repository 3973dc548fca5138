/*
 * Records each uncaught exception by appending a timestamp, the thread's name and the stack trace
 * to crash.log in the app's files directory, then passes it on to the default handler it replaced.
 * getInstance must be called once with a context to install it, because the constructor is where
 * it takes over as the default handler.
 */
package com.landalia.buglog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to crash.log in the app's files, then hands it to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private final File logFile;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context) {
        logFile = new File(context.getFilesDir(), "crash.log");
        // Saved before the next line replaces it, so uncaughtException can still pass each crash
        // on to it.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * A single instance keeps the handler from being installed twice. A second install would
     * record itself as previous and call itself without end.
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Opens the file in append mode, so each crash adds to the log without erasing earlier
        // ones.
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(System.currentTimeMillis() + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException ignored) {
        }
        // Runs even when writing the log failed, because the IOException is swallowed above.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
