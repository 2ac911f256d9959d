/*
 * Serves a screen where the user proves they know the stored password and then either sets a new
 * one or deletes it, or answers the stored reminder question to have the password shown. Two
 * checkboxes choose the action, and onClick reloads the stored password, question and answer from
 * the default SharedPreferences on every tap. A shared saveAndValidate gates both the first and
 * second steps: it validates only the fields currently visible and copies the three password boxes
 * into instance fields. setupResetPassword switches the layout to the new-password step, and
 * openDeletePassword confirms removal in a dialog. The options menu mirrors the one on the
 * password creation screen.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordReset extends Activity implements OnClickListener
{
	private EditText password;
	private EditText passwordNew;
	private EditText reenterNew;
	private EditText answer;
	/**
	 * Set by saveAndValidate from the three password boxes. currentPassword is cleared once it has
	 * been matched, so it does not outlive the check.
	 */
	private String currentPassword;
	protected String newPasswordValue;
	private String reenteredPasswordValue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.passwordreset);
	   Button btnEnterNew = (Button) findViewById(R.id.btnEnterNew);
	   btnEnterNew.setOnClickListener(this);
	   Button btnForgot = (Button) findViewById(R.id.btnForgotPassword);
	   btnForgot.setOnClickListener(this);
	   Button btnEnter = (Button) findViewById(R.id.btnEnter);
	   btnEnter.setOnClickListener(this);
	   Button btnEnterAnswer = (Button) findViewById(R.id.btnEnterAnswer);
	   btnEnterAnswer.setOnClickListener(this);
	   // Starts with the keyboard hidden even though the screen opens on an edit field.
	   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	   
	   password = (EditText) findViewById(R.id.password);
	   passwordNew = (EditText) findViewById(R.id.passwordNew);
	   reenterNew = (EditText) findViewById(R.id.reenterNew);
	   answer = (EditText) findViewById(R.id.answer);

   	}

	/**
	 * Every button on the screen routes here. The local String named password shadows the EditText
	 * field of the same name for the rest of this method, so inside it "password" means the stored
	 * value.
	 */
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		// noPassword (cb1) selects deletion and newPassword (cb2) selects a new password.
		// saveAndValidate enforces that exactly one is checked.
		CheckBox cb1 = (CheckBox) findViewById(R.id.noPassword);
		CheckBox cb2 = (CheckBox) findViewById(R.id.newPassword);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String question = prefs.getString("question", null);
		String questionAnswer = prefs.getString("questionAnswer", null);
		String password = prefs.getString("password", null);
		
		switch (id) 
		{
		// Hides the question, answer box and answer button first, so an earlier forgot-password
		// attempt cannot leave them open or let their validation block this step.
		case R.id.btnEnter:
			TextView tvGone = (TextView) findViewById(R.id.validationQuestion);
			tvGone.setVisibility(View.GONE);
			TextView tv2Gone = (TextView) findViewById(R.id.answer);
			tv2Gone.setVisibility(View.GONE);
			TextView tv3Gone = (TextView) findViewById(R.id.btnEnterAnswer);
			tv3Gone.setVisibility(View.GONE);
			if (saveAndValidate())
			{
				// The stored password is compared with the typed one ignoring case, so "Secret1"
				// matches a typed "secret1".
				if (password.equalsIgnoreCase(this.currentPassword) && (cb2.isChecked()))
				{
					// Moves to the second step, where setupResetPassword hides the checkboxes. cb2
					// stays checked though, so the checkbox tests in saveAndValidate still pass
					// when btnEnterNew is pressed.
					this.currentPassword = null;
					TextView tv = (TextView) findViewById(R.id.passwordWrong);
					tv.setVisibility(View.GONE);
					setupResetPassword();
					break;
				}
				else if ((password.equalsIgnoreCase(this.currentPassword) && (cb1.isChecked())))
				{
					// Deletion happens only after the user confirms in the dialog.
					openDeletePassword();
					break;
				}
				else
				{
					// Shown both when the password is wrong and when neither branch's checkbox
					// state matches.
					TextView tv = (TextView) findViewById(R.id.passwordWrong);
					tv.setVisibility(View.VISIBLE);
				}
   			}
			break;
		// Second step. saveAndValidate now checks only passwordNew and reenterNew, because the
		// current password and answer fields are hidden.
		case R.id.btnEnterNew:
			if (saveAndValidate())
			{	
			   // On a mismatch both new boxes are emptied and the shared passwordWrong label
			   // reappears.
			   if (!newPasswordValue.equals(reenteredPasswordValue))
			   { 
				   passwordNew.setText("");
				   reenterNew.setText("");
				   TextView tv = (TextView) findViewById(R.id.passwordWrong);
				   tv.setVisibility(View.VISIBLE);
			   }
			   else
			   {
				   
				   if (newPasswordValue.equals(reenteredPasswordValue))
				   {
				       // Rewrites the existing question and answer next to the new password, so
				       // all three keys stay present together.
				       final SharedPreferences.Editor edit = prefs.edit();
				       edit.putString("password", newPasswordValue);
				       edit.putString("question", question);
				       edit.putString("questionAnswer", questionAnswer);
				       edit.commit();	
				       
				       // Intent to start the menu page
			   		   Intent i = new Intent(this, WorryBoxActivity.class);
					   startActivity(i);
				   }

			   }
			}
			break;
			
		// Shows the stored question text and reveals the answer box and its button. A stored
		// question of null leaves the label empty.
		case R.id.btnForgotPassword:
			TextView tv = (TextView) findViewById(R.id.validationQuestion);
			tv.setVisibility(View.VISIBLE);
			tv.setText(question);
			TextView tv2 = (TextView) findViewById(R.id.answer);
			tv2.setVisibility(View.VISIBLE);
			TextView tv3 = (TextView) findViewById(R.id.btnEnterAnswer);
			tv3.setVisibility(View.VISIBLE);
			break;
			
		// The answer is matched ignoring case. A wrong answer changes nothing on screen.
		case R.id.btnEnterAnswer:
			if (answer.getText().toString().equalsIgnoreCase(questionAnswer))
			{
				TextView tv4gone = (TextView) findViewById(R.id.validationQuestion);
				tv4gone.setVisibility(View.GONE);
				TextView tv2gone = (TextView) findViewById(R.id.answer);
				tv2gone.setVisibility(View.GONE);
				TextView tv3gone = (TextView) findViewById(R.id.btnEnterAnswer);
				tv3gone.setVisibility(View.GONE);
				
				TextView tv4 = (TextView) findViewById(R.id.passwordResult);
				tv4.setVisibility(View.VISIBLE);
				
				// On a correct answer the stored password is shown in the result label and also
				// filled into the current-password box, so the user can press Enter straight away.
				tv4.setText("PASSWORD: "+password);
				TextView tv5 = (TextView) findViewById(R.id.password);
				tv5.setVisibility(View.VISIBLE);
				
				tv5.setText(password);
			}
			break;
		}
	}
	
	/**
	 * Checkbox rules come first and then length rules, and the first failure returns false after
	 * its toast. Each length rule runs only when its box hasFocusable(), which is false for a box
	 * whose visibility is GONE, so only the fields visible in the current step are checked. On
	 * success all three password boxes are copied into the fields, including any empty hidden
	 * ones.
	 */
	private boolean saveAndValidate()
	{
		CheckBox cb1 = (CheckBox) findViewById(R.id.noPassword);
		CheckBox cb2 = (CheckBox) findViewById(R.id.newPassword);
		// The null guards cover only this test. The following cb1 and cb2 calls assume both
		// checkboxes exist, and the next branch rejects both being checked at once.
		if ((cb1 != null && !cb1.isChecked()) && (cb2 != null && !cb2.isChecked()))
		{
			TextView toastViewText = new TextView(this);
		   	toastViewText.setBackgroundResource(R.drawable.toast);
			toastViewText.setTextColor(Color.rgb(235, 242, 199));
			toastViewText.setPadding(10, 10, 10, 10);
			toastViewText.setTextSize(17);
			toastViewText.setGravity(Gravity.CENTER);
			toastViewText.setText("PLEASE CHECK AN OPTION");
			Toast toastView = new Toast(this);
    		toastView.setView(toastViewText);
    		toastView.setDuration(Toast.LENGTH_SHORT);
    		toastView.show();
			
			return false;
		}
		else if (cb1.isChecked() && cb2.isChecked())
		{
			TextView toastViewText = new TextView(this);
		   	toastViewText.setBackgroundResource(R.drawable.toast);
			toastViewText.setTextColor(Color.rgb(235, 242, 199));
			toastViewText.setPadding(10, 10, 10, 10);
			toastViewText.setTextSize(17);
			toastViewText.setGravity(Gravity.CENTER);
			toastViewText.setText("PLEASE CHECK ONLY ONE OPTION");
			Toast toastView = new Toast(this);
    		toastView.setView(toastViewText);
    		toastView.setDuration(Toast.LENGTH_SHORT);
    		toastView.show();
			
			return false;
		}		
		else if (password.hasFocusable() && password.getText().toString().length() < 6)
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
		else if (passwordNew.hasFocusable() && (passwordNew.getText().toString().length()) < 6)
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
		else if (reenterNew.hasFocusable() && (reenterNew.getText().toString().length()) < 6)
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
		else if (answer.hasFocusable() && answer.getText().toString().length() < 1)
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
		}

		// Copied only after every visible check passed. onClick reads newPasswordValue and
		// reenteredPasswordValue only after this returns true.
		this.currentPassword = password.getText().toString();
		this.newPasswordValue = passwordNew.getText().toString();
		this.reenteredPasswordValue = reenterNew.getText().toString();

		return true;
	}
	
	
	/**
	 * Swaps the layout from the verify step to the new-password step by hiding the action
	 * checkboxes, the current-password row, Enter and Forgot, and by showing the new and re-enter
	 * boxes and btnEnterNew. Hidden views also drop out of the hasFocusable checks in
	 * saveAndValidate.
	 */
	private void setupResetPassword()
	{
		Button btnEnter = (Button) findViewById(R.id.btnEnter);
		btnEnter.setVisibility(View.GONE);
		TextView txtEnterNewPassword = (TextView) findViewById(R.id.enterNewPassword);
		txtEnterNewPassword.setVisibility(View.VISIBLE);
		EditText enterNewPassword = (EditText) findViewById(R.id.passwordNew);
		enterNewPassword.setVisibility(View.VISIBLE);
		CheckBox newPassword = (CheckBox) findViewById(R.id.newPassword);
		newPassword.setVisibility(View.GONE);
		CheckBox noPassword = (CheckBox) findViewById(R.id.noPassword);
		noPassword.setVisibility(View.GONE);
		TextView txtPassword = (TextView) findViewById(R.id.txtPassword);
		txtPassword.setVisibility(View.GONE);
		EditText password = (EditText) findViewById(R.id.password);
		password.setVisibility(View.GONE);
		Button btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		btnForgotPassword.setVisibility(View.GONE);
		Button btnEnterNew = (Button) findViewById(R.id.btnEnterNew);
		btnEnterNew.setVisibility(View.VISIBLE);
		TextView tv4 = (TextView) findViewById(R.id.passwordResult);
		tv4.setVisibility(View.GONE);

		// Returning true on an Enter key-down consumes it, so the box does not act on Enter; any
		// other key returns false and is handled as usual.
		enterNewPassword.setOnKeyListener(new OnKeyListener() 
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) 
		        {
		          return true;
		        }
		        return false;
		    }
		});
		
		enterNewPassword.addTextChangedListener(new TextWatcher(){
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start,int count, int after)
             {}

        public void onTextChanged(CharSequence s, int start, int before,int count)
             {
        }
     });
		
		
		TextView txtReenterNewPassword = (TextView) findViewById(R.id.reenterNewPassword);
		txtReenterNewPassword.setVisibility(View.VISIBLE);
		EditText reenterNewPassword = (EditText) findViewById(R.id.reenterNew);
		reenterNewPassword.setVisibility(View.VISIBLE);
		
		// Same Enter handling as the new password box.
		reenterNewPassword.setOnKeyListener(new OnKeyListener() 

		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) 
		        {
		           return true;
		        }
		        return false;
		    }
		});
		
		reenterNewPassword.addTextChangedListener(new TextWatcher()
		{
         public void afterTextChanged(Editable s) 
         {}
         public void beforeTextChanged(CharSequence s, int start,int count, int after)
         {}

         public void onTextChanged(CharSequence s, int start, int before, int count)
             {}
      });
		
	}
	
	/**
	 * Shows a list dialog built from R.array.deletepassword. Only the item at index 1 acts;
	 * tapping any other item just closes the list.
	 */
	private void openDeletePassword() 
	{  
		 new AlertDialog.Builder(this)
		 .setTitle("DELETE PASSWORD?")
		 .setItems(R.array.deletepassword, new DialogInterface.OnClickListener() 
		     {  
		         public void onClick(DialogInterface dialog, int which) 
		         {  
		             // The 'which' argument contains the index position  
		             // of the selected item
		        	 if (which == 1)
					 {
		        		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PasswordReset.this);
		        		 final SharedPreferences.Editor edit = prefs.edit();
		        		 // Passing null to putString removes the key. Later reads with a null
		        		 // default, as in onClick, then return null for all three.
		        		 edit.putString("password", null);
		    		     edit.putString("question", null);
		    		     edit.putString("questionAnswer", null);
		    		     edit.commit();
		    		     // Once the keys are removed the app returns to WorryBoxActivity.
		    		     Intent i = new Intent(PasswordReset.this, WorryBoxActivity.class);
		    		     startActivity(i);
					 }
		        	 
		         }  
		 	}).show();  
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
				// Same behaviour as on the creation screen: mark the app locked, open
				// WorryBoxActivity and move the task to the back.
				case R.id.exit:
					lockApp();
				    Intent intent = new Intent(this, WorryBoxActivity.class);
				    startActivity(intent);
					this.moveTaskToBack(true);
				    return true;
				case R.id.moreappsmenu:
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
	 * True only when an active network exists and reports connected.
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
	 * Requires the application object to be an AppLock, otherwise the cast throws.
	 */
	public void lockApp()
	{
		((AppLock)this.getApplicationContext()).setUnlocked(false);
	}
}
