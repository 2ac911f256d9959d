/*
 * Drives the home screen and the password lock through Robolectric, using the Screens helpers to
 * start activities, click, type and read which intent each step launched. Each test stores a
 * password first or leaves it out, and that alone decides whether home starts PasswordValidation
 * while it is being created. The lock state lives in the application object, cast to AppLock. One
 * test follows it from asking, through a right entry and a received result, to unlocked, and back
 * to asking after the exit menu item. The checks rely on what storePassword saves: secret1, the
 * pet question and the answer Rex.
 */
package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.storePassword;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAndLockTest {

	@Test
	public void homeButtonsOpenTheirScreens() {
		WorryBoxActivity home = start(WorryBoxActivity.class);
		// The two arrays are paired by index, so a button added to one must go into the other at
		// the same position or the loop checks the wrong screen.
		int[] buttons = {R.id.btnDiary, R.id.btnList, R.id.btnWorryHistory, R.id.btnWorryAudio, R.id.btnAudios, R.id.btnInfo};
		Class<?>[] screens = {Diary.class, WorryListView.class, HistoryList.class, WorryBoxAudio.class, AudioListView.class, About.class};
		for (int i = 0; i < buttons.length; i++) {
			// startedScreen removes the intent it reads, so each click is checked only against its
			// own launch and nothing lingers into the next round.
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), startedScreen(home));
		}
	}

	@Test
	public void withoutPasswordHomeDoesNotAsk() {
		// With no password saved, creating home launches nothing, so started returns null.
		assertNull(started(start(WorryBoxActivity.class)));
	}

	@Test
	public void storedPasswordIsAskedUntilRightThenAgainAfterExit() throws Exception {
		storePassword();
		WorryBoxActivity home = start(WorryBoxActivity.class);
		// With a password saved, setting up home already starts PasswordValidation, before any
		// click.
		Intent ask = started(home);
		assertEquals(PasswordValidation.class.getName(), ask.getComponent().getClassName());

		Activity validation = start(ask);
		// wrong12 differs from the saved secret1, so the screen stays open and shows the
		// passwordWrong view.
		type(validation, R.id.password, "wrong12");
		click(validation, R.id.btnSave);
		assertEquals(View.VISIBLE, validation.findViewById(R.id.passwordWrong).getVisibility());
		assertFalse(validation.isFinishing());
		type(validation, R.id.password, "secret1");
		click(validation, R.id.btnSave);
		assertTrue(validation.isFinishing());
		// A right entry finishes the screen with RESULT_OK, which is then handed back to home
		// below.
		assertEquals(Activity.RESULT_OK, shadowOf(validation).getResultCode());

		// Only an intent started for a result can receive one.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
		// Once home has the result, AppLock reports unlocked, so a fresh home start asks for
		// nothing.
		assertFalse(((AppLock) home.getApplicationContext()).isLocked());
		WorryBoxActivity again = start(WorryBoxActivity.class);
		assertNull(started(again));

		// Exit starts home again, and after it the next home start asks for the password once
		// more.
		shadowOf(again).clickMenuItem(R.id.exit);
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(again));
		WorryBoxActivity next = start(WorryBoxActivity.class);
		assertEquals(PasswordValidation.class.getName(), startedScreen(next));
	}

	@Test
	public void passwordRemovedFromThePasswordScreenIsNoLongerAsked() throws Exception {
		storePassword();
		// The nested starts follow the real path: home asks for the password, and the validation
		// screen's own menu reaches Settings.
		Activity validation = start(started(start(WorryBoxActivity.class)));
		shadowOf(validation).clickMenuItem(R.id.settings);
		Settings settings = (Settings) start(started(validation));
		// Row 0 opens PasswordReset while a password is saved, as PasswordTest also checks.
		shadowOf(settings.getListView()).performItemClick(0);
		Activity reset = start(started(settings));
		type(reset, R.id.password, "secret1");
		((CheckBox) reset.findViewById(R.id.noPassword)).setChecked(true);
		click(reset, R.id.btnEnter);
		// Item 1 of the confirmation dialog removes the password and starts home; PasswordTest
		// shows that item 0 keeps it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		WorryBoxActivity home = (WorryBoxActivity) start(started(reset));
		// Home started after the removal asks for nothing, and its buttons open their screens at
		// once.
		assertNull(started(home));
		click(home, R.id.btnDiary);
		assertEquals(Diary.class.getName(), startedScreen(home));
	}

	@Test
	public void backKeyOnPasswordScreenReturnsHomeWhichAsksAgain() {
		storePassword();
		PasswordValidation validation = start(PasswordValidation.class);
		// The back key goes straight to onKeyDown and starts home; nothing was unlocked, so a new
		// home start asks again.
		validation.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(validation));
		assertEquals(PasswordValidation.class.getName(), startedScreen(start(WorryBoxActivity.class)));
	}

	@Test
	public void forgotPasswordShowsTheQuestionAndTheRightAnswerShowsThePassword() {
		storePassword();
		PasswordValidation validation = start(PasswordValidation.class);
		click(validation, R.id.btnForgotPassword);
		assertEquals("What was your first pet's name?", text(validation, R.id.validationQuestion));
		// Cat is wrong, so the result view stays GONE; rex matches the saved Rex, so the answer is
		// compared without regard to case.
		type(validation, R.id.answer, "Cat");
		click(validation, R.id.btnEnter);
		assertEquals(View.GONE, validation.findViewById(R.id.passwordResult).getVisibility());
		type(validation, R.id.answer, "rex");
		click(validation, R.id.btnEnter);
		assertEquals("Your Password: secret1", text(validation, R.id.passwordResult));
	}
}
