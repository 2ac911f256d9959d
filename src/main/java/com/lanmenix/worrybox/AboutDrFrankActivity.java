package com.lanmenix.worrybox;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from About; shows the author's text.
 */
public class AboutDrFrankActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ArticlesAndAboutTest expects this layout's root to be a ScrollView holding a single
		// TextView.
		setContentView(R.layout.aboutdrfrank);
	}
}
