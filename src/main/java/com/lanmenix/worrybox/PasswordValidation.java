/*
 * Gates entry to the app behind a stored password, with a fallback that reveals the password after
 * a correct security answer. The password, question and answer are read from the default shared
 * preferences on each click. Save checks the entry's length and then compares it, ignoring case,
 * with the stored password; a match returns RESULT_OK and finishes. Forgot shows the stored
 * question, the answer box and Enter, and a correct answer displays the password. Errors appear as
 * custom-styled toasts, and the options menu opens settings, a store search when online, or exit,
 * which marks the app locked.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordValidation extends Activity implements View.OnClickListener {
	/**
	 * Set by saveAndValidate only after the length checks pass, read by the Save branch and reset
	 * to null once it matches.
	 */
	protected String passwordValue;
	private EditText password;
	private EditText answer;

//Click to enter password
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordvalidation);

    	Button btnSave = (Button) findViewById(R.id.btnSave);
    	btnSave.setOnClickListener(this);
    	Button btnForgot = (Button) findViewById(R.id.btnForgotPassword);
    	btnForgot.setOnClickListener(this);
    	Button btnEnter = (Button) findViewById(R.id.btnEnter);
    	btnEnter.setOnClickListener(this);
		
		// Keeps the soft keyboard from popping up over the screen as soon as it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);    			
		
		password = (EditText) findViewById(R.id.password);
		answer  = (EditText) findViewById(R.id.answer);

	}
//END ONCREATE

//ONCLICK
	public void onClick(View v) {
	// Determine which button user clicked using switch-case construct
	int id = v.getId();
	TextView wrong;
	// Preferences are read on every click, so values changed since onCreate are still picked up.
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	String question = prefs.getString("question", null);
	String questionAnswer = prefs.getString("questionAnswer", null);
	// This local String shadows the password EditText field inside onClick; saveAndValidate still
	// reads the field.
	String password = prefs.getString("password", null);
	
    switch (id) {
    
	// Only reveals views and fills in the question; nothing is checked until Enter is pressed.
	case R.id.btnForgotPassword:
		TextView questionText = (TextView) findViewById(R.id.validationQuestion);
		questionText.setVisibility(View.VISIBLE);
		questionText.setText(question);
    	TextView answerText  = (TextView) findViewById(R.id.answer);
    	answerText.setVisibility(View.VISIBLE);
    	TextView textView3 = (TextView) findViewById(R.id.btnEnter);
    	textView3.setVisibility(View.VISIBLE);
    	
	    break;
	    
	case R.id.btnEnter:
    	String answerFromUser = answer.getText().toString();
    	// The match ignores case, so a stored answer "Paris" accepts "paris". A null stored answer
    	// never matches, so the incorrect-answer toast shows.
    	if (answerFromUser.equalsIgnoreCase(questionAnswer)){
			TextView ans = (TextView) findViewById(R.id.btnEnter);
			ans.setVisibility(View.GONE);
			// Besides showing the password as text, this fills the password box with it, so a
			// following Save press compares equal.
			TextView p  = (TextView) findViewById(R.id.password);
			p.setVisibility(View.VISIBLE);
			TextView pr = (TextView) findViewById(R.id.passwordResult);
			pr.setVisibility(View.VISIBLE);
			pr.setText("Your Password: " + password);
			p.setText(password);
    	}
    	else {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.toast);
            textView.setTextColor(Color.rgb(235, 242, 199));
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setText("YOUR ANSWER IS INCORRECT" + '\n' + '\n'+
            				"Without your password you cannot retrieve your history. However," +
            				"you can re-install this app to continue to use." + '\n');            					
            
            Toast toast = new Toast(this);
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
    	} 
		break;		

// SAVE & ENTER
    case R.id.btnSave:
		// True only when the entry has at least six characters and the answer check passes. It
		// also copies the entry into passwordValue, which the next line relies on.
		if (saveAndValidate()){
			//if validation successful, compare entry with the saved password
			if (password.equalsIgnoreCase(passwordValue)){
				passwordValue = null;
				setResult(RESULT_OK);
		        finish();
			}
			else {
				// A wrong password leaves the activity open and only shows the error text.
				wrong = (TextView) findViewById(R.id.passwordWrong);
				wrong.setVisibility(TextView.VISIBLE);
			}
		}
	
		break;
}
//END SWITCH
	}
//END ONCLICK
		   
	private boolean saveAndValidate(){
        // A five-character entry such as "abc12" is rejected here. The answer check runs only when
        // this passes, and hasFocusable is false while the answer box is not visible. So an empty
        // answer blocks Save only after Forgot has been pressed.
        if (password.getText().toString().length() < 6 ) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.toast);
            textView.setTextColor(Color.rgb(235, 242, 199));
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setText("PLEASE COMPLETE PASSWORD USING SIX CHARACTERS.");
            Toast toast = new Toast(this);
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else if (answer.hasFocusable() && answer.getText().toString().length() < 1) {
        			//validate answer box is empty
        			//if text entered, it is validated via the enter button
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.toast);
            textView.setTextColor(Color.rgb(235, 242, 199));
            textView.setPadding(10, 10, 10, 10);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setText("PLEASE ANSWER QUESTION");
            Toast toast = new Toast(this);
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else {
			passwordValue = password.getText().toString();
			return true;
        }
	}

//BACK KEY RETURNS TO MAIN SCREEN
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // A repeat count of zero limits this to the first press, so holding Back does not
	        // start the main screen again. Returning true consumes the key, so the default Back
	        // handling does not run.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        	Intent myIntent = new Intent(PasswordValidation.this, WorryBoxActivity.class);
	            PasswordValidation.this.startActivity(myIntent);
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	   }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
    	// Uses the app's shared menu resource, so the same items appear here as elsewhere.
    	getMenuInflater().inflate(R.menu.menu, menu);
    	return true;
    }  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch (item.getItemId()) {
	    	case R.id.settings:
	    		Intent g1 = new Intent(this, Settings.class);
	    		startActivity(g1);
	    		return true;
	    	case R.id.moreappsmenu:
	    		// Launches the store search only with a connected network. Otherwise a toast
	    		// explains why, and either way the item counts as handled.
	    		if (this.isOnline() == true){
					Intent intentWebLaunch = 
							new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/search?q=pub:\"Sample Apps Studio\""));
							startActivity(intentWebLaunch);
				}
				else {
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
	    	case R.id.exit:
	    		// The lock flag is cleared before the main screen starts and the task moves to the
	    		// background.
	    		lockApp();
	    		Intent g2 = new Intent(this, WorryBoxActivity.class);
	    		startActivity(g2);
	    		moveTaskToBack (true);
	    		return true;
	    	default:
	    		// Unknown items return false so other handlers can process them.
	    		return false;
    	}
    }

    
    //test if online to allow link to more apps
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, so both the null test and
        // isConnected are needed before reporting online.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }   
    
    /**
     * The cast requires the application object to be an AppLock; any other application class
     * throws ClassCastException here.
     */
    public void lockApp(){
		((AppLock)getApplicationContext()).setUnlocked(false);
    }
    
    
}
