/*
 * Application subclass that, in onCreate, publishes itself as the static instance and initialises
 * the clock, resource manager and config singletons. It registers a StartupCallback so later
 * resource changes reinitialise those components, installs a crash handler, starts a session and
 * clears one preferences file. getInstance throws until onCreate has run, so nothing may call it
 * before the application is created. The errorReported flag is shared with StartupCallback so that
 * only the first reload failure is reported.
 */
package de.allavan.uptrade.android.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationScheduler;

import app.transit.AppConfig;
import app.transit.CrashHandler;
import app.transit.DresdenConfig;
import app.transit.ErrorReporter;
import app.transit.ResourceManager;
import app.transit.ServerClock;

public class EosApplication extends Application {

    private static final String TAG = EosApplication.class.getSimpleName();
    /**
     * Set in onCreate; while it is still null, getInstance throws IllegalStateException.
     */
    private static EosApplication instance;
    private static final DresdenConfig appCore = new DresdenConfig();
    /**
     * Package-visible so StartupCallback can read and set it; starts false for each process.
     */
    boolean errorReported;

    public static EosApplication getInstance() {
        if (instance == null)
            throw new IllegalStateException();
        return instance;
    }

    public static DresdenConfig getAppCore() {
        return appCore;
    }

    public EosApplication() {
        errorReported = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Force the AsyncTask class to be loaded.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }

        // Assigned before the singletons below are initialised, so getInstance works from this
        // point on.
        instance = this;

        ServerClock.init();
        ResourceManager.init(this);
        AppConfig.init();
        // Added only after ResourceManager.init and AppConfig.init have run, because getInstance
        // and the callback's reload both need them set up.
        ResourceManager.getInstance().addListener(new StartupCallback(this));

        // Install a default exception handler
        CrashHandler dh = new CrashHandler();
        dh.setReporter(ErrorReporter.getInstance());
        // Replaces the process-wide default handler, so an uncaught exception on a thread with no
        // handler of its own goes to the CrashHandler, which reports through ErrorReporter.
        Thread.setDefaultUncaughtExceptionHandler(dh);

        ServerClock.getInstance().startSession();

        NotificationScheduler.getInstance(this);

        // The file name is the preferences prefix plus ".StateManager"; it is emptied on every
        // application start, so nothing stored there survives a process restart.
        SharedPreferences sharedPreferences = getSharedPreferences(DresdenConfig.getPreferencesPrefix() + ".StateManager", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
