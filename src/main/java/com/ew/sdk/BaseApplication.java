package com.ew.sdk;

import android.app.Application;
import android.os.Process;

import com.zenratra.core.plugin.PluginContext;

/**
 * The app's Application: sets up the SDK's shared context when the process starts.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so PluginContext is set up before SDK code reads
		// it.
		PluginContext.init(this);
	}

	/** Ends the app's process. */
	public static void exitApp() {
		// Kills the process outright; no further activity lifecycle callbacks run.
		Process.killProcess(Process.myPid());
	}
}
