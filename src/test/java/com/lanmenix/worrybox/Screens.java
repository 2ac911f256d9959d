/*
 * Gathers the steps the tests share, built on Robolectric. They start an activity through its full
 * setup, click and let queued main-looper work run, type into or read a TextView, and take the
 * next intent an activity launched. Starting from a caught intent lets a test follow the app from
 * screen to screen. storePassword and offline set up the app state that many tests begin from: a
 * saved password with its reminder, or no active network.
 */
package com.lanmenix.worrybox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests do as a user would: start a screen, click, type, read what it started or showed. */
final class Screens {

	/**
	 * No instances; only static helpers.
	 */
	private Screens() {
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup runs create, start, postCreate, resume and visible, so views exist and anything
		// onCreate launched is already recorded.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that an intent, caught from another screen, asks for. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is taken from the intent's component name, so the intent must be explicit; the
		// intent itself is passed on, so the screen sees its extras.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs work the click posted, such as a dialog or toast, before the
		// test checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Replaces the view's whole text; the id must name a TextView or a subclass such as EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the next
		// one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String startedScreen(Activity activity) {
		Intent next = started(activity);
		// null when nothing was started.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The latest toast's words, from a plain toast or from the app's own TextView toasts. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast whose view is a TextView is read from that view; any other toast falls back to
		// the text the shadow recorded.
		if (toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void storePassword() {
		// commit writes at once, so the next screen started already sees these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("password", "secret1").putString("question", "What was your first pet's name?")
				.putString("questionAnswer", "Rex").commit();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app sees as offline in MenuTest.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
