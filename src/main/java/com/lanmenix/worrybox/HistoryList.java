/*
 * Shows the saved entries in a list and lets the user switch between week, month and all-time
 * ranges. The range buttons store their choice in the static dateChoice and start a fresh
 * HistoryList. That new activity's HistoryListAdapter reads dateChoice while loading entries from
 * Data, so the choice must be set before the activity is started. Tapping a row calls back into
 * performClick, which forwards that entry's fields to the History screen. The other buttons and
 * the options menu navigate to other screens, lock the app, or open a store search when a network
 * is up.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class HistoryList extends Activity implements View.OnClickListener {

	protected Drawable btndiary;
	/**
	 * Shared range selector read by HistoryListAdapter's constructor; it is null on first launch,
	 * which the adapter treats as the week range.
	 */
	protected static String dateChoice;
	private ListView listView;
	private HistoryListAdapter hList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historylist);

        // Using the LinearLayout to hold the list
        LinearLayout ll = (LinearLayout) findViewById(R.id.listLayout);

        // Creating the ListView
        listView = new ListView(this);
        ll.addView(listView);

        // Creating a ListAdapter
        hList = new HistoryListAdapter(this);
        // The adapter loads its entries once, here, using the current dateChoice.
        listView.setAdapter(hList);
        listView.setBackgroundColor(Color.rgb(235, 242, 199));
        listView.setDividerHeight(5);
        // Matching the cache color hint to the background keeps the list from flashing a different
        // color while scrolling.
        listView.setCacheColorHint(Color.rgb(235, 242, 199));

		Button btnHome = (Button)this.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);

		Button btnAudios = (Button)this.findViewById(R.id.btnAudios);
		btnAudios.setOnClickListener(this);

		Button btnDiary = (Button)this.findViewById(R.id.btnDiary);
		btnDiary.setOnClickListener(this);

		Button btnInfo = (Button)this.findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);

		Button btnWeek = (Button)this.findViewById(R.id.btnWeek);
		// Each range button shows a custom toast, sets dateChoice, then starts a new HistoryList
		// so that a new adapter reloads with the chosen range.
		btnWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //toast
                TextView textView = new TextView(HistoryList.this);
                // The toast uses a TextView as its custom view, so the styling here replaces the
                // default toast appearance.
                textView.setBackgroundResource(R.drawable.toast);
                textView.setTextColor( Color.rgb(235, 242, 199));
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);
                textView.setText("WEEK HISTORY");
                Toast toastView = new Toast(HistoryList.this);
                toastView.setView(textView);
                toastView.setDuration(Toast.LENGTH_SHORT);
                toastView.show();
				dateChoice = "week";
				Intent intent = new Intent(HistoryList.this, HistoryList.class);
				startActivity(intent);
			}
		});
		Button btnMonth = (Button)this.findViewById(R.id.btnMonth);
		btnMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //toast
                TextView textView = new TextView(HistoryList.this);
                textView.setBackgroundResource(R.drawable.toast);
                textView.setTextColor( Color.rgb(235, 242, 199));
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);
                textView.setText("MONTH HISTORY");
                Toast toastView = new Toast(HistoryList.this);
                toastView.setView(textView);
                toastView.setDuration(Toast.LENGTH_SHORT);
                toastView.show();
				dateChoice = "month";
				Intent intent = new Intent(HistoryList.this, HistoryList.class);
				startActivity(intent);			}
		});

		Button btnAll = (Button)this.findViewById(R.id.btnAll);
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //toast
                TextView textView = new TextView(HistoryList.this);
                textView.setBackgroundResource(R.drawable.toast);
                textView.setTextColor( Color.rgb(235, 242, 199));
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);
                textView.setText("ALL HISTORY");
                Toast toastView = new Toast(HistoryList.this);
                toastView.setView(textView);
                toastView.setDuration(Toast.LENGTH_SHORT);
                toastView.show();
				dateChoice = "all";
				Intent intent = new Intent(HistoryList.this, HistoryList.class);
				startActivity(intent);			}
		});
	}

	/**
	 * Called by the adapter's row listener with the tapped position. It copies the entry's id,
	 * text fields, nohistory and date into extras for History, with saved set to true.
	 */
	public void performClick(int position) {
		Entry de = hList.getEntry(position);
		Intent intent3 = new Intent(this, History.class);
		intent3.putExtra("entryId", de.id);
		intent3.putExtra("worry", de.worry);
		intent3.putExtra("listSteps", de.liststeps);
		intent3.putExtra("worryCoping", de.worrycoping);
		intent3.putExtra("important", de.important);
		intent3.putExtra("controllable", de.controllable);
		intent3.putExtra("title", de.title);
		intent3.putExtra("noHistory", de.nohistory);
		intent3.putExtra("date", de.date);
		intent3.putExtra("saved", true);
		startActivity(intent3);
	}

	/**
	 * Handles the four navigation buttons registered in onCreate; any other view id is ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnHome:
			Intent intent2 = new Intent(this, WorryBoxActivity.class);
			startActivity(intent2);
			break;
		case R.id.btnAudios:
			Intent intent3 = new Intent(this, AudioListView.class);
			startActivity(intent3);
			break;
		case R.id.btnDiary:
			Intent intent4 = new Intent(this, Diary.class);
			startActivity(intent4);
			break;
			case R.id.btnInfo:
			Intent intent1 = new Intent(this, About.class);
			startActivity(intent1);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.settings):
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
			return true;
		// Marks the app as locked before returning to WorryBoxActivity and sending the task to the
		// background.
		case R.id.exit:
			lockApp();
			Intent intent1 = new Intent(this, WorryBoxActivity.class);
			startActivity(intent1);
			this.moveTaskToBack(true);
			return true;
		case R.id.moreappsmenu:
			// The store search only opens when isOnline reports a connected network; otherwise a
			// toast explains why nothing opened.
			if (isOnline() == true) {
				Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
				startActivity(i);
			} else {
                //toast
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.toast);
                textView.setTextColor( Color.rgb(235, 242, 199));
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(17);
                textView.setGravity(Gravity.CENTER);
                textView.setText("INTERNET ACCESS NOT AVAILABLE");
                Toast toastView = new Toast(this);
                toastView.setView(textView);
                toastView.setDuration(Toast.LENGTH_SHORT);
                toastView.show();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when an active network exists and reports being connected. With no active
	 * network, getActiveNetworkInfo gives null and this returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Assumes the application object is an AppLock; casting any other Application class would
	 * throw ClassCastException.
	 */
	public void lockApp() {
		AppLock appLock = (AppLock) getApplicationContext();
		appLock.setUnlocked(false);

	}

}
