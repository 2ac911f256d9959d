/*
 * Lets the user create the app password: they type it twice, pick a reminder question from a
 * spinner, type its answer and press Enter. onClick first runs saveAndValidate, which checks the
 * inputs in a fixed order, shows a styled toast for the first problem found and, only when every
 * check passes, copies the inputs into the instance fields. onClick then compares the two entries
 * and either clears them and shows an error label, or writes password, question and answer to the
 * default SharedPreferences and opens WorryBoxActivity. The options menu opens settings, locks the
 * app through the AppLock application object, or opens an online store search.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Password extends Activity implements OnClickListener
{
	private EditText password;
	private EditText password2;
	private EditText answer;
	private Spinner spinnerReminder;
	/**
	 * These four strings are set together, and only by a successful saveAndValidate. Before that
	 * they are null, so onClick reads them only right after a true result.
	 */
	protected String passwordValue;
	private String confirmPasswordValue;
	private String question;
	private String questionAnswer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.password);
	   Button btnEnter = (Button) findViewById(R.id.btnEnter);
	   btnEnter.setOnClickListener(this);
	   
	   // Keeps the soft keyboard closed when the screen opens, so the user sees the whole form
	   // before tapping a field.
	   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	   password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		answer = (EditText) findViewById(R.id.answer);

		setupReminderSpinner();
   	}
		
	/**
	 * Index 0 of the adapter is a placeholder prompt, not a real question. saveAndValidate rejects
	 * a submit while that item is still selected, so the user must pick one of the other entries.
	 */
	private void setupReminderSpinner() 
   	{
   		spinnerReminder = (Spinner) findViewById(R.id.reminder);
   		ArrayAdapter<CharSequence> adapterReminder = new ArrayAdapter<CharSequence>(this, R.layout.spinner_text_password, R.id.spinnertext);
		    adapterReminder.setDropDownViewResource(R.layout.spinner_text_dropdown);
		    spinnerReminder.setAdapter(adapterReminder);
   	 	// The spinner shows item 0 until the user chooses, and the check in saveAndValidate
   	 	// matches this exact text.
   	 	adapterReminder.add("CHOOSE A REMINDER QUESTION");
		adapterReminder.add("What is your maternal grandmother's maiden name?");
		adapterReminder.add("What was your first pet's name?");
		adapterReminder.add("What was the name of your primary school?");
		adapterReminder.add("What are the last 5 digits of your social security number?");
		adapterReminder.add("What was your childhood phone number?");
		adapterReminder.add("What was the name of your favorite teacher?");
		
		spinnerReminder.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
            // Picking a question closes any open keyboard, so it does not cover the answer field
            // below.
            InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(spinnerReminder.getWindowToken(), 0);
         }

         @Override
         public void onNothingSelected(AdapterView<?> arg0) 
         {
         }
		});

   	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.btnEnter:
			// Only btnEnter is wired to this listener. A false result has already shown its toast,
			// so nothing else happens here.
			if (saveAndValidate())
			{	
			   // On a mismatch both boxes are emptied so the user must retype the pair, and the
			   // passwordWrong label is made visible.
			   if (!passwordValue.equals(confirmPasswordValue))
			   { 
				   password.setText("");
				   password2.setText("");
				   TextView tv = (TextView) findViewById(R.id.passwordWrong);
				   tv.setVisibility(View.VISIBLE);
			   }
			   else
			   {
				   if (passwordValue.equals(confirmPasswordValue))
				   {
					   // Stores the three values under the keys "password", "question" and
					   // "questionAnswer", which PasswordReset reads back. commit writes
					   // synchronously before the next screen starts.
					   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				       final SharedPreferences.Editor edit = prefs.edit();
				       edit.putString("password", passwordValue);
				       edit.putString("question", question);
				       edit.putString("questionAnswer", this.questionAnswer);
				       edit.commit();
				       // Intent to start the menu page
			   		   Intent i = new Intent(this, WorryBoxActivity.class);
					   startActivity(i);
				   }
			   }
			   
			break;
			}
			
		}
	}
	
	/**
	 * Returns false at the first failed check, in this order: password shorter than six
	 * characters, placeholder question still selected, empty answer. The second password box has
	 * no length check here; a wrong second entry is caught by the equality test in onClick
	 * instead.
	 */
	private boolean saveAndValidate()
	{
		// Both tests measure the same text length. For example, "abc12" (5 characters) fails and
		// "abc123" passes.
		if ((password.length() < 6) || ((password.getText().toString().length()) < 6))
		{
			TextView toastViewText = new TextView(this);
			toastViewText.setBackgroundResource(R.drawable.toast);
			toastViewText.setTextColor(Color.rgb(235, 242, 199));
			toastViewText.setPadding(10, 10, 10, 10);
			toastViewText.setTextSize(17);
			toastViewText.setGravity(Gravity.CENTER);
			toastViewText.setText("PLEASE COMPLETE PASSWORD USING SIX CHARACTERS");
			Toast toastView = new Toast(this);
    		toastView.setView(toastViewText);
    		toastView.setDuration(Toast.LENGTH_SHORT);
    		toastView.show();
			return false;			
		}
		else
		{
			if (spinnerReminder.getSelectedItem().equals("CHOOSE A REMINDER QUESTION"))
			{
				TextView toastViewText = new TextView(this);
				toastViewText.setBackgroundResource(R.drawable.toast);
				toastViewText.setTextColor(Color.rgb(235, 242, 199));
				toastViewText.setPadding(10, 10, 10, 10);
				toastViewText.setTextSize(17);
				toastViewText.setGravity(Gravity.CENTER);
				toastViewText.setText("PLEASE CHOOSE A REMINDER QUESTION");
				Toast toastView = new Toast(this);
	    		toastView.setView(toastViewText);
	    		toastView.setDuration(Toast.LENGTH_SHORT);
	    		toastView.show();
				return false;	
			} 
			else
			{
				if (answer.getText().toString().length() < 1)
				{
					TextView toastViewText = new TextView(this);
					toastViewText.setBackgroundResource(R.drawable.toast);
					toastViewText.setTextColor(Color.rgb(235, 242, 199));
					toastViewText.setPadding(10, 10, 10, 10);
					toastViewText.setTextSize(17);
					toastViewText.setGravity(Gravity.CENTER);
					toastViewText.setText("PLEASE ANSWER QUESTION");
					Toast toastView = new Toast(this);
		    		toastView.setView(toastViewText);
		    		toastView.setDuration(Toast.LENGTH_SHORT);
		    		toastView.show();
					return false;
				} else
				{
					// Reached only when every check passed, so the fields always hold a complete,
					// consistent set of inputs.
					this.passwordValue = password.getText().toString();
					this.confirmPasswordValue = password2.getText().toString();
					this.question = spinnerReminder.getSelectedItem().toString();
					this.questionAnswer = answer.getText().toString();
					return true;
				}
				
			}
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
			switch (item.getItemId()) 
			{
				case R.id.settings:
			    	Intent i = new Intent(this, Settings.class);
					startActivity(i);
					return true;
				// Marks the app locked before opening WorryBoxActivity, then sends the whole task
				// to the background.
				case R.id.exit:
					lockApp();
				    Intent intent = new Intent(this, WorryBoxActivity.class);
				    startActivity(intent);
					this.moveTaskToBack(true);
				    return true;
				case R.id.moreappsmenu:
					// The store search opens only when isOnline reports a connection; otherwise a
					// toast explains why nothing opened.
					if (isOnline())
					{
						Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:\"Excel At Life\""));
						startActivity(intentWebLaunch);
					}else
					{

					   	TextView toastViewText = new TextView(this);
						toastViewText.setBackgroundResource(R.drawable.toast);
						toastViewText.setTextColor(Color.rgb(235, 242, 199));
						toastViewText.setPadding(10, 10, 10, 10);
						toastViewText.setTextSize(17);
						toastViewText.setGravity(Gravity.CENTER);
						toastViewText.setText("INTERNET ACCESS NOT AVAILABLE");
						Toast toastView = new Toast(this);
			    		toastView.setView(toastViewText);
			    		toastView.setDuration(Toast.LENGTH_SHORT);
			    		toastView.show();
					}
					
			    return true;

				default:

			     return false;
		     
			}

	}

	/**
	 * True only when an active network exists and is connected. A null NetworkInfo, which means no
	 * active network, gives false.
	 */
	public boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    if (netInfo != null && netInfo.isConnected())
	    	return true;
	    else
	    	return false;
	}
	
	/**
	 * Casts the application object to AppLock, so this works only while the manifest's application
	 * class is AppLock.
	 */
	public void lockApp()
	{
		((AppLock)this.getApplicationContext()).setUnlocked(false);
	}
}
