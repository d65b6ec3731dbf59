package com.drarelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Starts the app the way a device would, with Robolectric as its host: the backend stand-in runs,
 * the launcher activity of the manifest is created from the launcher intent, and what the home
 * screen shows is printed. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		// The exit code is 0 only when start succeeds, so scripts can check it.
		System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// The same port TestSupport.Backend uses; the app's requests go to it.
		BackendServer server = BackendServer.start(18080);
		try {
			// The launcher activity comes from the manifest, so changing that entry changes what
			// this starts.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity home = Robolectric.buildActivity(cls, launch).setup().get();
			// Runs work posted to the main looper so replies already received are shown before the
			// views are read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Started " + cls.getName());
			System.out.println("Header button: "
					+ ((TextView) home.findViewById(R.id.textLogin)).getText());
			// Expects a GridView whose items are HashMaps with a "text" key.
			GridView grid = (GridView) home.findViewById(R.id.gridview);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				HashMap<?, ?> item = (HashMap<?, ?>) grid.getAdapter().getItem(i);
				System.out.println("Grid entry " + (i + 1) + ": " + item.get("text"));
			}
		} finally {
			// Stopped even when starting fails, so the port is free for the next run.
			server.stop();
		}
	}
}
