package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.DiaryTest.openForm;
import static com.lanmenix.worrybox.DiaryTest.stored;
import static com.lanmenix.worrybox.ListsTest.DAY;
import static com.lanmenix.worrybox.ListsTest.store;
import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.type;
import static com.lanmenix.worrybox.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Computed once when the class loads. Stored dates are compared with it exactly, and DAY comes
	 * from ListsTest.
	 */
	private static final long TEN_DAYS_AGO = System.currentTimeMillis() - 10 * DAY;

	/** What the history list's click on its first row starts. */
	private static Intent firstRow() {
		// dateChoice is static and outlives each test, so it is set every time. That way the
		// ten-day-old fixtures are listed.
		HistoryList.dateChoice = "all";
		HistoryList list = start(HistoryList.class);
		list.performClick(0);
		return started(list);
	}

	/** Opens the first stored entry as the history list's row click does. */
	private static Activity openFromHistoryList() throws Exception {
		return Screens.start(firstRow());
	}

	/** Clicks Save in edit mode and starts the History screen that it reopens. */
	private static Activity saveEdit(Activity history) throws Exception {
		click(history, R.id.btnSave);
		// Save in edit mode starts History again, and the returned screen shows what was stored.
		return Screens.start(started(history));
	}

	private static void chooseDeleteItem(Activity history, int item) {
		click(history, R.id.btnDelete);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void showsTheEntryWithItsOwnDate() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		assertEquals("EXAM", text(history, R.id.txtTitle));
		// store() builds the worry, steps and coping text from the title, as in "worry about
		// EXAM".
		assertEquals("worry about EXAM", text(history, R.id.txtWorry));
		assertEquals("steps for EXAM", text(history, R.id.txtListSteps));
		assertEquals(View.VISIBLE, history.findViewById(R.id.txtImportantYes).getVisibility());
		// The screen shows the entry's stored date, not today's.
		assertEquals(new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(new Date(TEN_DAYS_AGO)), text(history, R.id.txtDate));
	}

	@Test
	public void editThenSaveUpdatesTheOneRowAndKeepsItsDate() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		type(history, R.id.worry, "a new worry");
		type(history, R.id.listSteps, "new steps");
		Activity saved = saveEdit(history);
		assertEquals("a new worry", text(saved, R.id.txtWorry));

		click(saved, R.id.btnEdit);
		type(saved, R.id.title, "exam again");
		saveEdit(saved);
		assertEquals(1, stored().size());
		Entry entry = stored().get(0);
		assertEquals("EXAM AGAIN", entry.title);
		assertEquals("a new worry", entry.worry);
		assertEquals("new steps", entry.liststeps);
		// Edits must not change the stored date.
		assertEquals(TEN_DAYS_AGO, entry.date);
	}

	@Test
	public void emailSendsTheEntryThroughAChooser() throws Exception {
		store("RAIN", "NO", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEmail);
		Intent chooser = started(history);
		// The email is an ACTION_SEND wrapped in a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" RAIN"));
		assertEquals("Your worry:\nworry about RAIN\n\nSTATEMENTS TO COPE WITH THIS WORRY:\ncoping with RAIN\n",
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteItemOneKeepsTheEntryOffTheWorryListEvenAfterAnEdit() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		// Delete item 1 only sets nohistory, and the row stays.
		chooseDeleteItem(openFromHistoryList(), 1);
		assertEquals(1, stored().get(0).nohistory);

		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		type(history, R.id.worry, "edited");
		saveEdit(history);
		assertEquals(1, stored().size());
		// An edit must not clear nohistory.
		assertEquals(1, stored().get(0).nohistory);
	}

	@Test
	public void deleteItemTwoRemovesTheRow() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		store("RAIN", "NO", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		// Delete item 2 removes the row and goes back to the list.
		chooseDeleteItem(history, 2);
		assertEquals(HistoryList.class.getName(), startedScreen(history));
		assertEquals(1, stored().size());
		assertEquals("RAIN", stored().get(0).title);
	}

	/** Adds an entry through the diary and starts the History screen that its Save opens. */
	private static Activity addThroughDiary() throws Exception {
		Diary diary = openForm("exam", "I may fail");
		click(diary, R.id.radioYesControllable);
		type(diary, R.id.listSteps, "study");
		click(diary, R.id.btnSave);
		return Screens.start(started(diary));
	}

	@Test
	public void rightAfterAddingDeleteAndEditActOnTheNewRow() throws Exception {
		// History opened straight from the diary must already hold the new row's id, or editing
		// would add a second row.
		Activity history = addThroughDiary();
		click(history, R.id.btnEdit);
		type(history, R.id.listSteps, "study more");
		saveEdit(history);
		assertEquals(1, stored().size());
		assertEquals("study more", stored().get(0).liststeps);

		chooseDeleteItem(addThroughDiary(), 2);
		assertEquals(1, stored().size());
	}

	@Test
	public void switchingControllableWhileEditingStoresWhatWasTyped() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		click(history, R.id.radioNoControllable);
		// Switching to NO while editing shows the coping box in place of the steps.
		assertEquals(View.VISIBLE, history.findViewById(R.id.worryCopingEditBox).getVisibility());
		type(history, R.id.worryCopingEditBox, "I can handle this.");
		Activity saved = saveEdit(history);
		assertEquals("NO", stored().get(0).controllable);
		assertEquals("I can handle this.", stored().get(0).worrycoping);

		click(saved, R.id.btnEdit);
		click(saved, R.id.radioYesControllable);
		type(saved, R.id.listSteps, "ask for help");
		saveEdit(saved);
		assertEquals(1, stored().size());
		assertEquals("YES", stored().get(0).controllable);
		assertEquals("ask for help", stored().get(0).liststeps);
	}

	@Test
	public void copingStatementsPickedWhileEditingLandInTheBoxAndTheEntryKeepsItsDate() throws Exception {
		store("RAIN", "NO", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		click(history, R.id.worryCoping);
		ActivityController<ChallengeListView> picker = Robolectric.buildActivity(ChallengeListView.class, started(history)).setup();
		ChallengeListView challenges = picker.get();
		challenges.getListView().setItemChecked(2, true);
		click(challenges, R.id.btnSave);
		picker.pause();

		Activity back = Screens.start(started(challenges));
		back.findViewById(R.id.worryCopingEditBox).requestFocus();
		// Picked text is appended to what the entry already held, after one space.
		assertEquals("coping with RAIN I can tolerate this discomfort.", text(back, R.id.worryCopingEditBox));
		back.findViewById(R.id.worry).requestFocus();
		// Refocusing must not append the statement a second time.
		back.findViewById(R.id.worryCopingEditBox).requestFocus();
		assertEquals("coping with RAIN I can tolerate this discomfort.", text(back, R.id.worryCopingEditBox));
		saveEdit(back);
		assertEquals(1, stored().size());
		assertEquals("coping with RAIN I can tolerate this discomfort.", stored().get(0).worrycoping);
		// Picking statements while editing must keep the original date.
		assertEquals(TEN_DAYS_AGO, stored().get(0).date);
	}

	@Test
	public void anEditLeftForAnotherAppAndResumedIsWhatSaveStores() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		ActivityController<History> controller = Robolectric.buildActivity(History.class, firstRow()).setup();
		History history = controller.get();
		click(history, R.id.btnEdit);
		type(history, R.id.worry, "edited while away");
		// Simulates leaving for another app in the middle of an edit and coming back.
		controller.pause().stop().restart().start().resume();
		saveEdit(history);
		assertEquals("edited while away", stored().get(0).worry);
	}

	@Test
	public void aFailedWriteKeepsTheEditOpen() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		// Dropping the table makes the next write fail.
		new Data(history).getWritableDatabase().execSQL("DROP TABLE EntryTable");
		click(history, R.id.btnSave);
		assertEquals("Failed to save to database.", toast());
		// Nothing is started on failure, so the edit stays open with its text.
		assertNull(started(history));
	}

	@Test
	public void leavingAnEditAsksFirst() throws Exception {
		store("EXAM", "YES", TEN_DAYS_AGO, 0);
		Activity history = openFromHistoryList();
		click(history, R.id.btnEdit);
		type(history, R.id.worry, "not kept");
		click(history, R.id.btnHome);
		// Item 2 leaves without saving, so the stored worry is unchanged.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(history));
		assertEquals("worry about EXAM", stored().get(0).worry);
	}
}
