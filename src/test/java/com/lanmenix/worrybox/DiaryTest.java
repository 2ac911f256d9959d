package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.toast;
import static com.lanmenix.worrybox.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	static ArrayList<Entry> stored() {
		// Returns every stored row, including those with nohistory set.
		return new Data(RuntimeEnvironment.getApplication()).getRecord(0, 99999999999999999L);
	}

	/**
	 * Fills in title, worry and Important, and leaves Controllable for each test to choose.
	 */
	static Diary openForm(String title, String worry) {
		Diary diary = start(Diary.class);
		click(diary, R.id.worryAway);
		type(diary, R.id.title, title);
		type(diary, R.id.worry, worry);
		click(diary, R.id.radioYesImportant);
		return diary;
	}

	private static String helpText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView01)).getText().toString();
	}

	@Test
	public void addWorryWithStepsStoresItAndOpensItInHistory() {
		Diary diary = openForm("exam", "I may fail");
		click(diary, R.id.radioYesControllable);
		type(diary, R.id.listSteps, "Study every day");
		click(diary, R.id.btnSave);

		assertEquals(1, stored().size());
		Entry entry = stored().get(0);
		// Save stores the title upper-cased and keeps the worry text as typed.
		assertEquals("EXAM", entry.title);
		assertEquals("I may fail", entry.worry);
		assertEquals("YES", entry.important);
		assertEquals("YES", entry.controllable);
		assertEquals("Study every day", entry.liststeps);
		// Save opens History on the new row's id and date.
		Intent history = started(diary);
		assertEquals(History.class.getName(), history.getComponent().getClassName());
		assertEquals(entry.id, history.getLongExtra("entryId", 0));
		assertEquals(entry.date, history.getLongExtra("date", 0));

		// A second Save updates the same row instead of adding one.
		click(diary, R.id.btnSave);
		assertEquals(1, stored().size());
		assertEquals(entry.id, started(diary).getLongExtra("entryId", 0));
	}

	/** Opens the statement picker from a form whose worry is not controllable. */
	private static ActivityController<ChallengeListView> openPicker() {
		// Not controllable, so the form asks for coping statements instead of steps.
		Diary diary = openForm("Rain", "It may rain on the trip");
		click(diary, R.id.radioNoControllable);
		click(diary, R.id.worryCoping);
		return Robolectric.buildActivity(ChallengeListView.class, started(diary)).setup();
	}

	@Test
	public void pausingThePickerWithoutLeavingItForwardsNothing() {
		// A checked item plus a trip to Settings must not count as a choice. Nothing goes back to
		// the diary, and the picker stays open.
		ActivityController<ChallengeListView> picker = openPicker();
		ChallengeListView challenges = picker.get();
		challenges.getListView().setItemChecked(0, true);
		shadowOf(challenges).clickMenuItem(R.id.settings);
		picker.pause();
		assertEquals(Settings.class.getName(), startedScreen(challenges));
		assertNull(started(challenges));
		assertFalse(challenges.isFinishing());
	}

	@Test
	public void editsAfterPickingStatementsSurviveFocusChangesAndAVisitToSettings() throws Exception {
		ActivityController<ChallengeListView> picker = openPicker();
		picker.get().getListView().setItemChecked(2, true);
		click(picker.get(), R.id.btnSave);
		picker.pause();
		// Builds the diary from the picker's intent, as coming back from the picker does.
		ActivityController<Diary> back = Robolectric.buildActivity(Diary.class, started(picker.get())).setup();
		Diary form = back.get();

		View box = form.findViewById(R.id.worryCopingEditBox);
		box.requestFocus();
		type(form, R.id.worryCopingEditBox, "I can tolerate this, it won't last.");
		// Moving focus away and back must neither reset the coping text nor add to it.
		form.findViewById(R.id.title).requestFocus();
		box.requestFocus();
		assertEquals("I can tolerate this, it won't last.", text(form, R.id.worryCopingEditBox));

		type(form, R.id.title, "Rain on the trip");
		shadowOf(form).clickMenuItem(R.id.settings);
		// This is the lifecycle of leaving for Settings and coming back. The typed title must
		// survive it.
		back.pause().stop().restart().start().resume();
		assertEquals("Rain on the trip", text(form, R.id.title));
		click(form, R.id.btnSave);
		assertEquals("RAIN ON THE TRIP", stored().get(0).title);
		assertEquals("I can tolerate this, it won't last.", stored().get(0).worrycoping);
	}

	@Test
	public void pickedCopingStatementsComeBackIntoTheBoxAndAreStored() throws Exception {
		ActivityController<ChallengeListView> picker = openPicker();
		// The picker opens with the help dialog for worries that are not controllable.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nocontrollable), helpText());
		ChallengeListView challenges = picker.get();
		ListView list = challenges.getListView();
		list.setItemChecked(0, true);
		list.setItemChecked(3, true);
		click(challenges, R.id.btnSave);
		picker.pause();
		Intent back = started(challenges);
		assertEquals(Diary.class.getName(), back.getComponent().getClassName());
		// The diary is the only screen started.
		assertNull(started(challenges));

		Activity form = Screens.start(back);
		View box = form.findViewById(R.id.worryCopingEditBox);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.requestFocus();
		// The expected text starts with a space. Each picked statement is added after one, item 0
		// before item 3.
		assertEquals(" What is my evidence for this? There are other possible outcomes.", text(form, R.id.worryCopingEditBox));
		click(form, R.id.btnSave);
		assertEquals(1, stored().size());
		assertEquals("NO", stored().get(0).controllable);
		assertEquals("RAIN", stored().get(0).title);
		assertTrue(stored().get(0).worrycoping.endsWith("There are other possible outcomes."));
	}

	@Test
	public void saveNamesTheFirstGapAndStoresNothing() {
		Diary diary = start(Diary.class);
		click(diary, R.id.worryAway);
		// These messages come in the order Save checks the fields. Each step fills only the field
		// just named.
		String[] gaps = {"PLEASE TITLE YOUR WORRY", "PLEASE DESCRIBE YOUR WORRY", "PLEASE INDICATE IF IMPORTANT",
				"PLEASE INDICATE IF CONTROLLABLE", "PLEASE LIST STEPS YOU CAN TAKE TO CONTROL THIS WORRY",
				"PLEASE SELECT OR WRITE WORRY COPING STATEMENTS"};
		// YES asks for steps. Switching to NO asks for coping statements instead, which stay
		// empty, so the last message shows and nothing is stored.
		Runnable[] fills = {
				() -> type(diary, R.id.title, "Title"),
				() -> type(diary, R.id.worry, "Worry"),
				() -> click(diary, R.id.radioNoImportant),
				() -> click(diary, R.id.radioYesControllable),
				() -> click(diary, R.id.radioNoControllable),
				() -> { } };
		for (int i = 0; i < gaps.length; i++) {
			click(diary, R.id.btnSave);
			assertEquals(gaps[i], toast());
			fills[i].run();
		}
		assertEquals(0, stored().size());
	}

	@Test
	public void helpButtonsShowTheirTexts() {
		Diary diary = start(Diary.class);
		click(diary, R.id.worryAway);
		click(diary, R.id.radioYesControllable);
		int[] buttons = {R.id.helpTitle, R.id.helpWorry, R.id.helpImportant, R.id.helpControllable, R.id.helpListSteps};
		int[] texts = {R.string.title, R.string.worry, R.string.important, R.string.controllable, R.string.liststeps};
		for (int i = 0; i < buttons.length; i++) {
			click(diary, buttons[i]);
			assertEquals(diary.getString(texts[i]), helpText());
		}
		click(diary, R.id.radioNoImportant);
		assertEquals(diary.getString(R.string.noimportant), helpText());
		click(diary, R.id.radioNoControllable);
		click(diary, R.id.helpWorryCoping);
		assertEquals(diary.getString(R.string.copingstatements), helpText());
	}

	@Test
	public void deleteStartsANewEntryAndLeavingAsksFirst() {
		Diary diary = openForm("Bills", "Too many bills");
		click(diary, R.id.btnDelete);
		// Delete dialog item 1 starts a fresh diary.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Diary.class.getName(), startedScreen(diary));

		click(diary, R.id.btnHome);
		// Item 2 of the leave dialog goes home without saving.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(diary));
		assertEquals(0, stored().size());

		click(diary, R.id.radioYesControllable);
		type(diary, R.id.listSteps, "Make a budget");
		click(diary, R.id.btnInfo);
		// Item 0 saves first. The form is now complete, so one row is stored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(About.class.getName(), startedScreen(diary));
		assertEquals(1, stored().size());
	}

	@Test
	public void bannerCountsStoredWorriesOffTheListLeftOut() {
		Data data = new Data(RuntimeEnvironment.getApplication());
		Entry kept = new Entry();
		kept.date = System.currentTimeMillis();
		data.createEntry(kept);
		Entry removed = new Entry();
		// nohistory = 1 keeps this row out of the banner's count.
		removed.nohistory = 1;
		data.createEntry(removed);

		Diary diary = start(Diary.class);
		assertEquals("You have 1 worries.\nTap to view.", text(diary, R.id.topGraphic));
		click(diary, R.id.topGraphic);
		assertEquals(WorryListView.class.getName(), startedScreen(diary));
	}
}
