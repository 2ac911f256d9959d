/*
 * Seeds the database with entries of different ages and flags, then checks how the worry list and
 * the history list filter them by week, month or all, and what a row click starts. The range lives
 * in a static dateChoice field on each list screen. Static fields outlive a single test, so each
 * test sets it before starting the screen. A range button starts the list screen again, and
 * rowsAfter opens that new screen and counts its rows. The list itself is the first child of
 * listLayout.
 */
package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000, used to age entries by 20 and 60 days.
	 */
	static final long DAY = 86400000L;

	/**
	 * Saves one entry through Data.createEntry and returns what that call returns. Controllable
	 * YES fills liststeps and any other value fills worrycoping; nohistory 1 marks the entry that
	 * these tests treat as removed.
	 */
	static long store(String title, String controllable, long date, int nohistory) {
		Entry entry = new Entry();
		entry.date = date;
		entry.title = title;
		entry.worry = "worry about " + title;
		entry.important = "YES";
		entry.controllable = controllable;
		if (controllable.equals("YES")) {
			entry.liststeps = "steps for " + title;
		} else {
			entry.worrycoping = "coping with " + title;
		}
		entry.nohistory = nohistory;
		return new Data(RuntimeEnvironment.getApplication()).createEntry(entry);
	}

	private static ListView list(Activity screen) {
		return (ListView) ((LinearLayout) screen.findViewById(R.id.listLayout)).getChildAt(0);
	}

	/**
	 * The ages are 1 s, 2 s, 20 days and 60 days, so a week holds the first two, a month the first
	 * three and all holds four; REMOVED carries nohistory 1.
	 */
	private static void storeFourEntries() {
		long now = System.currentTimeMillis();
		store("TODAY", "YES", now - 1000, 0);
		store("REMOVED", "NO", now - 2000, 1);
		store("LAST MONTH", "NO", now - 20 * DAY, 0);
		store("LONG AGO", "YES", now - 60 * DAY, 0);
	}

	/** Clicks a range button and starts the list screen it reopens; returns how many rows it has. */
	private static int rowsAfter(Activity screen, int rangeButton) throws Exception {
		click(screen, rangeButton);
		return list(Screens.start(started(screen))).getAdapter().getCount();
	}

	@Test
	public void worryListShowsWeekMonthOrAllAndARowOpensItsEntry() throws Exception {
		storeFourEntries();
		WorryListView.dateChoice = null;
		WorryListView worries = start(WorryListView.class);
		ListView list = list(worries);
		ListAdapter adapter = list.getAdapter();
		// The week range gives two rows, yet row 1 is a group with no children: REMOVED still
		// takes a row in the worry list but shows nothing.
		assertEquals(2, adapter.getCount());
		assertEquals(0, ((ViewGroup) adapter.getView(1, null, list)).getChildCount());

		// Clicking row 0 starts History with that entry's title and with the adapter Entry's id
		// under entryId.
		adapter.getView(0, null, list).performClick();
		Intent history = started(worries);
		assertEquals(History.class.getName(), history.getComponent().getClassName());
		assertEquals("TODAY", history.getStringExtra("title"));
		assertEquals(((Entry) adapter.getItem(0)).id, history.getLongExtra("entryId", 0));

		// Each count comes from a newly started list screen: month gives 3, all gives 4, and week
		// goes back to 2.
		assertEquals(3, rowsAfter(worries, R.id.btnMonth));
		assertEquals(4, rowsAfter(worries, R.id.btnAll));
		assertEquals(2, rowsAfter(worries, R.id.btnWeek));
	}

	@Test
	public void historyListShowsRemovedEntriesTooAndARowOpensIt() throws Exception {
		storeFourEntries();
		HistoryList.dateChoice = "all";
		HistoryList history = start(HistoryList.class);
		ListView list = list(history);
		assertEquals(4, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		// The history list does show REMOVED, and the row's second child holds the title between
		// two newlines.
		assertEquals("\nREMOVED\n", ((TextView) row.getChildAt(1)).getText().toString());

		row.performClick();
		Intent entry = started(history);
		assertEquals(History.class.getName(), entry.getComponent().getClassName());
		// The removed entry's nohistory value reaches History as the noHistory extra.
		assertEquals(1, entry.getIntExtra("noHistory", 0));

		// The week and month counts match the worry list's, 2 and 3.
		assertEquals(2, rowsAfter(history, R.id.btnWeek));
		assertEquals(3, rowsAfter(history, R.id.btnMonth));
	}
}
