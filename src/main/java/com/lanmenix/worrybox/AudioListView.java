/*
 * Lists five relaxation audios, each row holding a title, a description, a tip and a driving
 * warning, and starts AudiosPlay for the tapped row. The launch passes that row's index, title and
 * a remote MP3 address. Rows are built as maps and bound through a SimpleAdapter onto the same
 * four-line row layout the article list uses. The options menu and its helpers behave as in the
 * article list: settings, an exit that relocks the app, and a web search only when a network is
 * connected.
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

public class AudioListView extends Activity {

	/**
	 * Keys into each row map; they share names with the article list because the same row layout
	 * and index pairing are reused, so ARTICLE carries the warning line shown at the bottom.
	 */
	private static final String ARTICLE = "article";
	private static final String DEFINITION = "definition";
	private static final String READ = "read";

	private static final String TITLE = "title";

	/**
	 * Backing data for the adapter; its order must match the position branches in the click
	 * listener.
	 */
	private ArrayList<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.audiolistview);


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
		// A new map is created before each row because the list keeps references; reusing one map
		// would make every row show the last values put into it.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put(TITLE, "DAY ON THE FARM MINDFULNESS");
		hm.put(DEFINITION, "Mindfulness/relaxation training focused on learning to be fully present and aware of various sensory experiences.");
		hm.put(READ, "TIP: The more you practice mindfulness, the more your brain and body becomes receptive to it naturally.");
		hm.put(ARTICLE,"Do Not Use While Driving!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "SUNRISE ON THE BEACH MINDFULNESS");
		hm.put(DEFINITION, "Mindfulness/relaxation training focused on breathing, muscle relaxation, and imagery of experiencing an evening on the beach and watching the sun rise.");
		hm.put(READ, "TIP: Relaxation may take time to learn especially if you aren't used to it.");
		hm.put(ARTICLE,"Do Not Use While Driving!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "MEADOW RELAXATION");
		hm.put(DEFINITION, "Relaxation training focused on breathing, muscle relaxation, and imagery of walking through a meadow on a summer day.");
		hm.put(READ, "TIP: Different people have different preferences. Find the audio that works best for you.");
		hm.put(ARTICLE,"Do Not Use While Driving!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "MOUNTAIN CABIN RELAXATION");
		hm.put(DEFINITION, "Relaxation training focused on breathing, muscle relaxation, and imagery of a mountain cabin at night in the wintertime.");
		hm.put(READ, "TIP: Don't force relaxation. Just listen and allow it to occur.");
		hm.put(ARTICLE,"Do Not Use While Driving!");
		list.add(hm);

		hm = new HashMap<String, Object>();
		hm.put(TITLE, "STARRY NIGHT RELAXATION");
		hm.put(DEFINITION, "The imagery in this audio describes floating through space and experiencing oneness with the universe.\n\nCAUTION: This imagery can be quite powerful but may be disconcerting for some people.");
		hm.put(READ, "TIP: To use audios for sleep, remind yourself to ignore the directions at the end to become more aware.");
		hm.put(ARTICLE,"Do Not Use While Driving!");
		list.add(hm);

		// from and to pair by index: TITLE goes to topLine, DEFINITION to middleLine, READ (the
		// tip) to middleLine2 and ARTICLE (the warning) to bottomLine.
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				list,
				R.layout.listviewarticles,
				new String[]{TITLE,DEFINITION,READ,ARTICLE},
				new int[]{R.id.topLine,R.id.middleLine,R.id.middleLine2,R.id.bottomLine});

		lv.setAdapter(adapter);

		lv.setBackgroundResource(R.drawable.background);
		// A transparent cache hint with the scrolling cache off keeps the background drawable
		// showing during scrolling.
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setScrollingCacheEnabled(false);
		lv.setDividerHeight(10);

		// Each tap launches AudiosPlay with extras chosen by row position.
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AudioListView.this, AudiosPlay.class);
				// Position matches insertion order, so tapping position 2 sends audioNumber 2,
				// title "MEADOW RELAXATION" and the meadow file address. Every branch puts state
				// 2. A new row needs a matching branch here, or AudiosPlay starts with none of
				// these extras.
				if (position == 0 ) {
					intent.putExtra("state", 2);
					intent.putExtra("audioNumber", 0);
					intent.putExtra("title", "DAY ON THE FARM MINDFULNESS");

					// Parsing and then calling toString hands the address over as a plain String
					// extra rather than a Uri.
					intent.putExtra("address", Uri
							.parse("http://audio.example/downloads/relaxation/farm.mp3").toString());

				}
				else if (position == 1) {
					intent.putExtra("state", 2);
					intent.putExtra("audioNumber", 1);
					intent.putExtra("title", "SUNRISE ON THE BEACH MINDFULNESS");

					intent.putExtra("address", Uri
							.parse("http://audio.example/downloads/relaxation/beach.mp3").toString());

				}
				else if (position == 2) {
					intent.putExtra("state", 2);
					intent.putExtra("audioNumber", 2);
					intent.putExtra("title", "MEADOW RELAXATION");

					intent.putExtra("address", Uri
							.parse("http://audio.example/downloads/relaxation/meadow.mp3").toString());

				}
				else if (position == 3) {
					intent.putExtra("state", 2);
					intent.putExtra("audioNumber", 3);
					intent.putExtra("title", "MOUNTAIN CABIN RELAXATION");

					intent.putExtra("address", Uri
							.parse("http://audio.example/downloads/relaxation/cabin.mp3").toString());

				}
				else if (position == 4) {
					intent.putExtra("state", 2);
					intent.putExtra("audioNumber", 4);
					intent.putExtra("title", "STARRY NIGHT RELAXATION");

					intent.putExtra("address", Uri
							.parse("http://audio.example/downloads/relaxation/starrynight.mp3").toString());

				}

				// Started without finishing this activity, so Back from the player returns to this
				// list.
				startActivity(intent);
			}
		});
	}

	// Creates the menu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the same menu resource as the other screens; returning true makes it shown.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater(); 
		inflater.inflate(R.menu.menu, menu);
		return true;
	} 

	// When a menu item is pressed
	public boolean onOptionsItemSelected(MenuItem item) {
		// Remains true for settings, exit and the web search; only unhandled ids return false,
		// letting the framework handle them.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.settings: 
			Intent startSettingsActivity = new Intent(this, Settings.class);
			startActivity(startSettingsActivity);
			break;
		case R.id.exit: 
			// Locks first so the WorryBoxActivity started next finds the app locked, then moves
			// the task to the back instead of finishing.
			lockApp();       
			Intent startWorryBoxActivity = new Intent(this, WorryBoxActivity.class);
			startActivity(startWorryBoxActivity);
			moveTaskToBack(true);
			break;
		case R.id.moreappsmenu:
			// The browse intent is attempted only when a connected network exists; without one, a
			// styled toast reports that no internet access is available.
			if (isOnline()) {
				Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
				startActivity(intentWebLaunch);
			}
			else {
				// A custom TextView is used as the toast view so the app's toast background, text
				// color and centered padding apply.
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
		// getActiveNetworkInfo can return null when nothing is active, so the null test guards the
		// isConnected call; both must pass to return true.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public void lockApp()  {	
		// Relies on the application object being an AppLock; clearing its unlocked flag affects
		// every screen that checks that shared state.
		final AppLock appstate = ((AppLock)this.getApplicationContext());
		appstate.setUnlocked(false);
	}
}
