package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.offline;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ArticlesAndAboutTest {

	/**
	 * Clicks a row and starts the screen that click launched, so the article gets that row's own
	 * extras.
	 */
	private static Activity openArticle(ArticleListView list, int row) throws Exception {
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(row);
		return Screens.start(started(list));
	}

	@Test
	public void everyArticleRowOpensItsOwnTitleAndText() throws Exception {
		ArticleListView list = start(ArticleListView.class);
		int rows = ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
		// The list must hold exactly 11 articles. Adding or removing one changes this count.
		assertEquals(11, rows);
		Set<String> titles = new HashSet<>();
		Set<String> texts = new HashSet<>();
		for (int row = 0; row < rows; row++) {
			Activity article = openArticle(list, row);
			titles.add(text(article, R.id.txtTitle));
			texts.add(text(article, R.id.txtArticle));
		}
		// Sets drop duplicates, so these checks fail if two rows open the same title or the same
		// text.
		assertEquals(rows, titles.size());
		assertEquals(rows, texts.size());
	}

	@Test
	public void webLineOpensThePageOnlyOnlineAndBackReturnsToTheList() throws Exception {
		ArticleListView list = start(ArticleListView.class);
		Activity article = openArticle(list, 0);
		click(article, R.id.txtWeb);
		Intent page = started(article);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.articles-site.example/articles/worry.htm", page.getDataString());

		// Once offline, the link only shows a toast and starts nothing.
		offline();
		click(article, R.id.txtWeb);
		assertEquals("INTERNET ACCESS NOT AVAILABLE", toast());
		assertNull(started(article));

		click(article, R.id.btnBack);
		assertEquals(ArticleListView.class.getName(), startedScreen(article));
		// Back both starts the list and finishes the article.
		assertTrue(article.isFinishing());
	}

	@Test
	public void aboutButtonsOpenTheirScreensAndEachShowsItsText() throws Exception {
		About about = start(About.class);
		int[] buttons = {R.id.btnAboutDrFrank, R.id.btnTerms, R.id.referrals, R.id.articles, R.id.btnAudios, R.id.btnDiary, R.id.btnHome};
		Class<?>[] screens = {AboutDrFrankActivity.class, TermsOfUse.class, Referrals.class, ArticleListView.class,
				AudioListView.class, Diary.class, WorryBoxActivity.class};
		// Only the first three buttons have a fixed text to compare. The rest are checked only for
		// the screen they start.
		int[] texts = {R.string.aboutdrfrank, R.string.termsofuse, R.string.referrals};
		for (int i = 0; i < buttons.length; i++) {
			click(about, buttons[i]);
			Intent next = started(about);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i < texts.length) {
				ViewGroup content = (ViewGroup) Screens.start(next).findViewById(android.R.id.content);
				// Assumes each of those layouts is a ScrollView wrapping one TextView.
				TextView page = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
				assertEquals(about.getString(texts[i]), page.getText().toString());
			}
		}
	}
}
