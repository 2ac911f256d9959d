/*
 * Exercises the password screens one by one: Password for setting a password, PasswordReset for
 * changing, removing or recovering it, and the Settings row that picks between the two. Results
 * are read from the default shared preferences under the keys password, question and
 * questionAnswer, from toasts, and from which views are visible. Most tests call storePassword
 * first, so they begin from secret1 with the pet question and the answer Rex. Screens are started
 * directly rather than reached from home, so the lock plays no part here.
 */
package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.storePassword;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.toast;
import static com.lanmenix.worrybox.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Starts a new Settings screen and clicks its first row, then returns the class that click
	 * launched; the answer depends on whether a password is saved at that moment.
	 */
	private static String clickPasswordEntry() {
		Settings settings = start(Settings.class);
		shadowOf(settings.getListView()).performItemClick(0);
		return startedScreen(settings);
	}

	@Test
	public void settingsOpensPasswordUntilOneIsStoredThenPasswordReset() {
		// Password before any password is saved, PasswordReset after one is.
		assertEquals(Password.class.getName(), clickPasswordEntry());
		storePassword();
		assertEquals(PasswordReset.class.getName(), clickPasswordEntry());
	}

	@Test
	public void setPasswordAsksForEachPartThenStoresItAndGoesHome() {
		Password password = start(Password.class);
		// The checks come in order, each with its own toast: abc is short of six characters, then
		// no reminder question is chosen, then no answer is given.
		type(password, R.id.password, "abc");
		click(password, R.id.btnEnter);
		assertEquals("PLEASE COMPLETE PASSWORD USING SIX CHARACTERS", toast());

		type(password, R.id.password, "secret1");
		type(password, R.id.password2, "secret1");
		click(password, R.id.btnEnter);
		assertEquals("PLEASE CHOOSE A REMINDER QUESTION", toast());

		((Spinner) password.findViewById(R.id.reminder)).setSelection(2);
		click(password, R.id.btnEnter);
		assertEquals("PLEASE ANSWER QUESTION", toast());

		type(password, R.id.answer, "Rex");
		// secret1 and secret2 differ, so passwordWrong shows and nothing is saved, even with every
		// other part filled in.
		type(password, R.id.password2, "secret2");
		click(password, R.id.btnEnter);
		assertEquals(View.VISIBLE, password.findViewById(R.id.passwordWrong).getVisibility());
		assertNull(prefs().getString("password", null));

		type(password, R.id.password, "secret1");
		type(password, R.id.password2, "secret1");
		// With every part valid, all three preferences are written and home is started.
		click(password, R.id.btnEnter);
		assertEquals("secret1", prefs().getString("password", null));
		assertEquals("What was your first pet's name?", prefs().getString("question", null));
		assertEquals("Rex", prefs().getString("questionAnswer", null));
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(password));
	}

	@Test
	public void changePasswordNeedsTheCurrentOneAndTheNewOneTwice() {
		storePassword();
		PasswordReset reset = start(PasswordReset.class);
		// A wrong current password keeps the new-password fields GONE, even with newPassword
		// checked.
		type(reset, R.id.password, "wrong12");
		((CheckBox) reset.findViewById(R.id.newPassword)).setChecked(true);
		click(reset, R.id.btnEnter);
		assertEquals(View.VISIBLE, reset.findViewById(R.id.passwordWrong).getVisibility());
		assertEquals(View.GONE, reset.findViewById(R.id.passwordNew).getVisibility());

		type(reset, R.id.password, "secret1");
		// newPassword is still checked from above, so the right password now reveals the
		// passwordNew fields.
		click(reset, R.id.btnEnter);
		assertEquals(View.VISIBLE, reset.findViewById(R.id.passwordNew).getVisibility());
		type(reset, R.id.passwordNew, "better1");
		type(reset, R.id.reenterNew, "better2");
		// better1 and better2 differ, so the saved password stays secret1.
		click(reset, R.id.btnEnterNew);
		assertEquals("secret1", prefs().getString("password", null));

		type(reset, R.id.passwordNew, "better1");
		type(reset, R.id.reenterNew, "better1");
		click(reset, R.id.btnEnterNew);
		// Matching entries replace only the password; the reminder answer is still Rex, and home
		// is started.
		assertEquals("better1", prefs().getString("password", null));
		assertEquals("Rex", prefs().getString("questionAnswer", null));
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(reset));
	}

	@Test
	public void removePasswordIsConfirmedThroughItsDialog() {
		storePassword();
		PasswordReset reset = start(PasswordReset.class);
		type(reset, R.id.password, "secret1");
		((CheckBox) reset.findViewById(R.id.noPassword)).setChecked(true);
		click(reset, R.id.btnEnter);
		// Item 0 of the confirmation dialog leaves the password in place and keeps the screen open
		// for another try.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("secret1", prefs().getString("password", null));

		click(reset, R.id.btnEnter);
		// Item 1 removes the password key and starts home.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertNull(prefs().getString("password", null));
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(reset));
	}

	@Test
	public void resetNeedsExactlyOneOption() {
		storePassword();
		PasswordReset reset = start(PasswordReset.class);
		type(reset, R.id.password, "secret1");
		// The right password with no option checked gives one toast; both options checked gives
		// the other.
		click(reset, R.id.btnEnter);
		assertEquals("PLEASE CHECK AN OPTION", toast());
		((CheckBox) reset.findViewById(R.id.noPassword)).setChecked(true);
		((CheckBox) reset.findViewById(R.id.newPassword)).setChecked(true);
		click(reset, R.id.btnEnter);
		assertEquals("PLEASE CHECK ONLY ONE OPTION", toast());
	}

	@Test
	public void resetForgotShowsTheQuestionAndTheRightAnswerShowsThePassword() {
		storePassword();
		PasswordReset reset = start(PasswordReset.class);
		click(reset, R.id.btnForgotPassword);
		assertEquals("What was your first pet's name?", text(reset, R.id.validationQuestion));
		// REX matches the saved Rex, so this screen also compares the answer without regard to
		// case; its result text begins with PASSWORD: rather than the validation screen's wording.
		type(reset, R.id.answer, "REX");
		click(reset, R.id.btnEnterAnswer);
		assertEquals("PASSWORD: secret1", text(reset, R.id.passwordResult));
	}
}
