package com.lanmenix.worrybox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: resolves the package's MAIN/LAUNCHER activity from the
 * manifest, starts it and prints the word on each button of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherStartsTheHomeScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This gives null if the manifest has no MAIN/LAUNCHER activity, and then the next line
		// throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String launcher = launch.getComponent().getClassName();
		assertEquals(WorryBoxActivity.class.getName(), launcher);

		Activity home = Screens.start(launch);
		System.out.println("Started " + launcher + "; the home screen shows:");
		// The content root holds the home layout; printing walks it depth-first in layout order.
		printButtons(home.findViewById(android.R.id.content));
	}

	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printButtons(group.getChildAt(i));
			}
		}
	}
}
