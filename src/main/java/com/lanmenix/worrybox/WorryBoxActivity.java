package com.lanmenix.worrybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The launcher's home screen. While a password is stored and the app has not been unlocked since
 * the last Exit, it asks for the password through PasswordValidation each time it comes to the
 * front.
 */
public class WorryBoxActivity extends Activity implements OnClickListener {

	private static final int PASSWORD_REQUEST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Each id here also needs a case in onClick. If an id is missing from the layout,
		// findViewById returns null and this loop throws.
		int[] buttons = {R.id.btnDiary, R.id.btnList, R.id.btnWorryHistory, R.id.btnWorryAudio, R.id.btnAudios, R.id.btnInfo};
		for (int id : buttons) {
			Button button = (Button) findViewById(id);
			button.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLock appLock = (AppLock) getApplicationContext();
		// Only a stored password is asked for. setLocked(true) leaves the app unlocked once the right
		// password was given, until Exit.
		if (PreferenceManager.getDefaultSharedPreferences(this).getString("password", null) != null) {
			appLock.setLocked(true);
			if (appLock.isLocked()) {
				startActivityForResult(new Intent(this, PasswordValidation.class), PASSWORD_REQUEST);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK unlocks. Backing out of the prompt leaves the app locked, so the next
		// resume asks again.
		if (requestCode == PASSWORD_REQUEST && resultCode == RESULT_OK) {
			((AppLock) getApplicationContext()).setLocked(false);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDiary:
			startActivity(new Intent(this, Diary.class));
			break;
		case R.id.btnList:
			startActivity(new Intent(this, WorryListView.class));
			break;
		case R.id.btnWorryHistory:
			startActivity(new Intent(this, HistoryList.class));
			break;
		case R.id.btnWorryAudio:
			startActivity(new Intent(this, WorryBoxAudio.class));
			break;
		case R.id.btnAudios:
			startActivity(new Intent(this, AudioListView.class));
			break;
		case R.id.btnInfo:
			startActivity(new Intent(this, About.class));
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
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			return true;
		case R.id.exit:
			// The home screen is started before the task goes back, so reopening the task lands on
			// it and its onResume asks for the password again.
			lockApp();
			startActivity(new Intent(this, WorryBoxActivity.class));
			// true moves the task back even when this activity is not its root.
			moveTaskToBack(true);
			return true;
		case R.id.moreappsmenu:
			if (isOnline()) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\"")));
			} else {
				// The tests match this toast's text exactly.
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.toast);
				textView.setTextColor(Color.rgb(235, 242, 199));
				textView.setPadding(10, 10, 10, 10);
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				textView.setText("INTERNET ACCESS NOT AVAILABLE");
				Toast toast = new Toast(this);
				toast.setView(textView);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
			return true;
		}
		// Items not handled here fall through to other handlers.
		return false;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		return netInfo != null && netInfo.isConnected();
	}

	public void lockApp() {
		((AppLock) getApplicationContext()).setUnlocked(false);
	}
}
