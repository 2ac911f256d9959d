/*
 * Shows a fixed list of eleven topics, each row holding a heading, a short definition, a read
 * prompt and an article name, and opens the Article screen for the tapped row. onCreate builds the
 * rows as maps keyed by four constants and binds them through a SimpleAdapter. The click listener
 * turns the row position into a pair of string keys, which it passes as extras alongside six diary
 * fields. The options menu offers settings, an exit that relocks the app before sending the task
 * to the back, and a web search that is only attempted when a network is connected.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleListView extends Activity {

	/**
	 * Diary values copied into every Article intent under extra keys of the same names, whichever
	 * row is tapped.
	 */
	private String emotion;
	private String emotionIntensity;
	private String beliefIntensity;
	private String thoughts;
	private String event;
	private String title;
	
	private boolean ARTICLES;

	/**
	 * Map keys shared by every row map and by the adapter's from-array; renaming one requires
	 * changing both places or that line of the row renders empty.
	 */
	private static final String TITLE = "title";
	private static final String DEFINITION = "definition";
	private static final String READ = "read";
	private static final String ARTICLE = "article";

	/**
	 * Backing data for the adapter, rebuilt on each onCreate; its insertion order fixes the row
	 * positions that the click listener maps to articles.
	 */
	private ArrayList<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.articlelistview);
		ARTICLES = true;

		Button btnBack;
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final ListView lv = (ListView) findViewById(R.id.list);


		// Set the adapter for the ListView
		list = new ArrayList<HashMap<String, Object>>();
		// Each row needs its own map, because the list holds references; putting new values into
		// hm after list.add without reassigning it would overwrite the row already added.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put(TITLE, "WORRY");
		hm.put(DEFINITION, "The Worry Box diary is a tool that helps you to develop challenging statements to the irrational thoughts about worry/anxiety.\n\nBy using it daily and reviewing the challenging statements frequently you can train your brain to think in a less reactive way.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"The Worry Box Technique");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "CATASTOPHIC THINKING");
		hm.put(DEFINITION, "Believing that the worst possible scenario will occur.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Catastrophy? Or, Inconvenience?");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "MINDFULNESS AND RELAXATION");
		hm.put(DEFINITION, "You can train your body how to respond by learning certain techniques and practicing daily.\n\nUnderstanding what relaxation and mindfulness is and why it works will help you use these techniques to learn to control your physical reactions.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Why Are Meditative Relaxation and Mindfulness Important?");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "IRRATIONAL THINKING");
		hm.put(DEFINITION, "Irrational styles of thinking contribute to increasing anxiety, worry, and general distress.  By learning how to challenge and change this thinking you can reduce the intensity and frequency of the worry/anxiety.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"How Do We Change Irrational Thinking?");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "NEGATIVE EVALUATION");
		hm.put(DEFINITION, "Viewing yourself, others, or situations negatively.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Danger: Negativity Ahead");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "SHOULDS");
		hm.put(DEFINITION, "Having unreasonable expectations or demands.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"To Should? Or, Not to Should?");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "MIND-READING OTHERS");
		hm.put(DEFINITION, "Believing that you know what others are thinking or feeling based on their actions.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Read Books, Not Minds");
		list.add(hm);
		
		hm = new HashMap<String, Object>();
		hm.put(TITLE, "GENERALIZING");
		hm.put(DEFINITION, "Believing that what happened in one situation is likely to happen in another.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"But It Happened Before!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "INTERNAL CONTROL");
		hm.put(DEFINITION, "Believing that you should be in control of all situations and that outcomes are based on your effort alone.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"When the Need For Control Gets Out of Control");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "PERSONALIZING");
		hm.put(DEFINITION, "Believing that others' behavior and reactions are in response to you.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Why Are People Mean? Don't Take It Personally!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "EMOTIONAL REASONING");
		hm.put(DEFINITION, "Believing that an emotion is reality without evaluating the evidence.");
		hm.put(READ, "READ ARTICLE:");
		hm.put(ARTICLE,"Use Your Head! And Your Heart!");
		list.add(hm);
		
		// The from and to arrays pair by index: TITLE fills topLine, DEFINITION fills middleLine,
		// READ fills middleLine2 and ARTICLE fills bottomLine in the listviewarticles row layout.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.listviewarticles,
				new String[]{TITLE,DEFINITION,READ,ARTICLE},
				new int[]{R.id.topLine,R.id.middleLine,R.id.middleLine2,R.id.bottomLine});

				lv.setAdapter(adapter);

				lv.setBackgroundResource(R.drawable.background);
				// A transparent cache hint with the scrolling cache disabled keeps the background
				// drawable visible while the list scrolls, instead of a solid fill behind the
				// rows.
				lv.setCacheColorHint(Color.TRANSPARENT);
				lv.setScrollingCacheEnabled(false);
				lv.setDividerHeight(10);

				// Every tap starts Article; only the two article extras depend on which row was
				// chosen.
				lv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The six diary fields are attached before the position check, so they
						// travel with every article.
						Intent intent = new Intent(ArticleListView.this, Article.class);
						intent.putExtra("emotion", emotion);
						intent.putExtra("emotionIntensity", emotionIntensity);
						intent.putExtra("beliefIntensity", beliefIntensity);
						intent.putExtra("thoughts", thoughts);
						intent.putExtra("event", event);
						intent.putExtra("title", title);
						// Positions follow the insertion order of list, so tapping row 3
						// (IRRATIONAL THINKING) sends titleArticle "cbt" and article "cbtarticle".
						// Adding, removing or reordering a row requires changing this chain to
						// match, and a position with no branch would start Article without either
						// extra.
						if (position == 0 ) {
							intent.putExtra("titleArticle", "worrytitle");
							intent.putExtra("article", "worryarticle");
						}
						else if (position == 1) {
							intent.putExtra("titleArticle", "catastrophy");
							intent.putExtra("article", "catastrophyarticle");

						}
						else if (position == 2) {
							intent.putExtra("titleArticle", "relaxationtitle");
							intent.putExtra("article", "relaxationarticle");
						}
						else if (position == 3) {
							intent.putExtra("titleArticle", "cbt");
							intent.putExtra("article", "cbtarticle");
						}
						else if (position == 4) {
							intent.putExtra("titleArticle", "negativity");
							intent.putExtra("article", "negativityarticle");
						}
						else if (position == 5) {
							intent.putExtra("titleArticle", "shoulds");
							intent.putExtra("article", "shouldsarticle");
						}
						else if (position == 6) {
							intent.putExtra("titleArticle", "readminds");
							intent.putExtra("article", "readmindsarticle");
						}
						else if (position == 7) {
							intent.putExtra("titleArticle", "generalizing");
							intent.putExtra("article", "generalizingarticle");
						}
						else if (position == 8) {
							intent.putExtra("titleArticle", "control");
							intent.putExtra("article", "controlarticle");
						}
						else if (position == 9) {
							intent.putExtra("titleArticle", "personalizing");
							intent.putExtra("article", "personalizingarticle");
						}
						else if (position == 10) {
							intent.putExtra("titleArticle", "emotions");
							intent.putExtra("article", "emotionsarticle");
						}

						// Started without finishing this activity, so Back from the article
						// returns to this list.
						startActivity(intent);
					}
				});
	}

	// Creates the menu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu resource; returning true makes the menu shown.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.menu, menu);
		return true;
	} 

	// When a menu item is pressed
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three handled ids and is set false only for any other id, so the
		// framework can continue its own handling of that item.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.settings: 
			Intent startSettingsActivity = new Intent(this, Settings.class);
			startActivity(startSettingsActivity);
			break;
		case R.id.exit: 
			// The unlocked flag is cleared before WorryBoxActivity starts, so that screen starts
			// with the app already locked; moveTaskToBack then hides the whole task rather than
			// finishing this activity.
			lockApp();       
			Intent startWorryBoxActivity = new Intent(this, WorryBoxActivity.class);
			startActivity(startWorryBoxActivity);
			moveTaskToBack(true);
			break;
		case R.id.moreappsmenu:
			// The browse intent is only fired when isOnline reports a connection; otherwise a
			// toast explains why nothing opened.
			if (isOnline()) {
				Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
				startActivity(intentWebLaunch);
			}
			else {
				// The toast is built from a hand-styled TextView instead of makeText so it can use
				// the app's toast drawable, a light text color, padding and centered text.
				TextView view = new TextView(this);
				view.setBackgroundResource(R.drawable.toast);
				view.setTextColor(Color.rgb(235, 242, 199));
				view.setPadding(10, 10, 10, 10);
				view.setTextSize(17);
				view.setGravity(Gravity.CENTER);
				view.setText("INTERNET ACCESS NOT AVAILABLE"); 
				Toast t = new Toast(this);
				t.setView(view); 
				t.setDuration(Toast.LENGTH_SHORT);
				t.show();
			}

			break;

		default:
			result = false;
			break;

		} 

		return result;
	}  

	public boolean isOnline() {
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void lockApp()  {	
		// The cast requires the application object to be an AppLock; keeping the unlocked flag
		// there lets every activity in the process read the same state.
		final AppLock appstate = ((AppLock)this.getApplicationContext());
		appstate.setUnlocked(false);
	}
}
