package com.lanmenix.worrybox;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from About; shows the terms of use.
 */
public class TermsOfUse extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ArticlesAndAboutTest expects this layout's root to be a ScrollView holding a single
		// TextView.
		setContentView(R.layout.termsofuse);
	}
}
