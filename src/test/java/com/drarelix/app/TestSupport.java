package com.drarelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/** Shared steps of the app's tests: the backend stand-in, waiting for replies, moving between screens. */
public class TestSupport {

	/** The backend stand-in on the settings file's port, fresh for each test. */
	public static class Backend extends ExternalResource {
		public BackendServer server;

		@Override
		protected void before() throws Throwable {
			// Each test gets a fresh server on port 18080; a port already in use fails the test
			// here.
			server = BackendServer.start(18080);
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (background requests post their replies there). */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds with a failure.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The short sleep lets background threads finish requests and post their replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The screen that from started next, created as the system would create it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent, so each started screen is taken once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for a reply that starts the given screen. */
	public static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) {
		// peekNextStartedActivity leaves the intent in place for next to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Waits for an alert (not the loading dialog), closes it and returns its message. */
	public static String awaitAlert() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog subclass, so the loading dialog is excluded
			// explicitly.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(dialog).getMessage().toString();
		// Dismissed so a later awaitAlert does not find this same dialog still showing.
		dialog.dismiss();
		return msg;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
