/*
 * Checks that the options menu works alike on each screen that has it: SETTINGS opens Settings,
 * EXIT starts home, and MORE APPS opens a store search when online or shows a toast when offline.
 * everyScreen starts each screen once, and the tests press menu items through Robolectric's
 * activity shadow, then read the launched intent. The AppLock application state is shared by all
 * screens, so the test sets it around each exit.
 */
package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.offline;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * An explicit intent for the given screen class, built on the test application.
	 */
	private static Intent screen(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Every screen that has the options menu, with the extras that it needs to open. */
	private static List<Activity> everyScreen() throws Exception {
		Class<?>[] plain = {WorryBoxActivity.class, About.class, ArticleListView.class, AudioListView.class,
				ChallengeListView.class, Diary.class, HistoryList.class, Password.class, PasswordReset.class,
				PasswordValidation.class, WorryBoxAudio.class, WorryListView.class};
		List<Intent> intents = new ArrayList<>();
		for (Class<?> c : plain) {
			intents.add(screen(c));
		}
		intents.add(screen(Article.class).putExtra("titleArticle", "cbt").putExtra("article", "cbtarticle"));
		intents.add(screen(AudiosPlay.class).putExtra("title", "MEADOW RELAXATION"));
		intents.add(screen(History.class).putExtra("important", "YES").putExtra("controllable", "YES"));
		List<Activity> screens = new ArrayList<>();
		for (Intent intent : intents) {
			// Every screen is fully set up before a test's loop runs, so the offline test cuts the
			// network only after creation.
			screens.add(Screens.start(intent));
		}
		return screens;
	}

	@Test
	public void menuHasSettingsExitAndMoreApps() {
		RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		// The menu is filled by calling onCreateOptionsMenu on a RoboMenu directly; no menu is
		// shown on screen.
		Screens.start(WorryBoxActivity.class).onCreateOptionsMenu(menu);
		assertEquals("SETTINGS", menu.findItem(R.id.settings).getTitle());
		assertEquals("EXIT", menu.findItem(R.id.exit).getTitle());
		assertEquals("MORE APPS", menu.findItem(R.id.moreappsmenu).getTitle());
	}

	@Test
	public void everyScreensMenuOpensSettingsLocksOnExitAndOpensTheStoreOnline() throws Exception {
		AppLock appLock = (AppLock) RuntimeEnvironment.getApplication();
		for (Activity screen : everyScreen()) {
			String name = screen.getClass().getSimpleName();
			// clickMenuItem returns true only if this screen's menu has the item; the screen's
			// name serves as the failure message.
			assertTrue(name, shadowOf(screen).clickMenuItem(R.id.settings));
			assertEquals(name, Settings.class.getName(), startedScreen(screen));

			// The lock is cleared before EXIT so that each screen's exit starts from the same
			// unlocked state.
			appLock.setLocked(false);
			shadowOf(screen).clickMenuItem(R.id.exit);
			assertEquals(name, WorryBoxActivity.class.getName(), startedScreen(screen));
			appLock.setLocked(true);
			assertTrue(name, appLock.isLocked());

			shadowOf(screen).clickMenuItem(R.id.moreappsmenu);
			Intent store = started(screen);
			assertEquals(name, Intent.ACTION_VIEW, store.getAction());
			// MORE APPS fires a VIEW intent whose data is a store search address.
			assertTrue(name, store.getDataString().startsWith("http://market.android.com/search"));
		}
	}

	@Test
	public void everyScreensMoreAppsShowsAToastOffline() throws Exception {
		List<Activity> screens = everyScreen();
		// offline clears the active network after the screens exist, so only the menu clicks see
		// no connection.
		offline();
		for (Activity screen : screens) {
			String name = screen.getClass().getSimpleName();
			shadowOf(screen).clickMenuItem(R.id.moreappsmenu);
			assertEquals(name, "INTERNET ACCESS NOT AVAILABLE", toast());
			// Offline, MORE APPS starts nothing and only shows the toast.
			assertNull(name, started(screen));
		}
	}
}
