package com.drarelix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drarelix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drarelix.app");
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (Main) act;
	}

	@Test
	public void launcherShowsNineEntriesAndATapOpensItsScreen() throws Exception {
		Main main = launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("登录", ((TextView) main.findViewById(R.id.textLogin)).getText().toString());

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Deliver.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeEnding() throws Exception {
		Main main = launch();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
