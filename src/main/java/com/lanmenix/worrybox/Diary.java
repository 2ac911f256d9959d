/*
 * Hosts a worry-entry form that stays hidden until the user opens it. The user then fills a title,
 * a description and yes/no answers for important and controllable. The controllable answer swaps
 * between a list-steps box and a coping-statements box. Launch extras seed the fields on the first
 * resume; focus listeners and onPause keep typed text in string fields that populateEditBoxes
 * copies back after each resume. The closed and saved flags decide whether navigation leaves at
 * once or first offers a leave dialog. Saving builds an Entry for Data, keeps the returned row id
 * in entryId, and then opens History.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Implementing OnClickListener lets one onClick method serve every button, switching on the tapped
 * view's id.
 */
public class Diary extends Activity implements OnClickListener {

	/** Constants */	
	private static final String STATEMENTS = "statements";

	/** Global variables */
	private boolean ARTICLES = false;
	/**
	 * True after saveToDatabase succeeds, or when the launch extra "saved" is true; once set,
	 * navigation buttons and Back leave without asking.
	 */
	private boolean saved = false;
	/**
	 * Starts true and becomes false only in setupAddWorry; while true, the navigation buttons
	 * leave without a dialog.
	 */
	private boolean closed = true;
	/**
	 * Taken from the "clear" extra. A value of 1 makes onResume open the form in the
	 * not-controllable layout with statements appended, and any value other than 0 stops
	 * setupControllableNo from showing its dialog.
	 */
	private int clear = 0;

	/** Database private members */
	private long entryId;
	/**
	 * Stays 0 until the first onResume stamps the current time, so it also marks whether the
	 * launch extras have been read yet.
	 */
	private long dateInMillis;
	/**
	 * Holds the worry text between focus changes and pauses; the three fields below do the same
	 * for their own boxes.
	 */
	private String worryExtra;
	private String listStepsExtra;
	private String worryCopingExtra;
	/**
	 * Row id returned by createEntry; saveToDatabase treats -1 as a failed save.
	 */
	private long recordNumber;
	/**
	 * Either "YES" or "NO" once chosen; while null, saveAndValidate refuses to save.
	 */
	private String important;
	/**
	 * Set to "YES" or "NO" by the setupControllable methods or the launch extras; null blocks the
	 * save.
	 */
	private String controllable;
	/**
	 * Coping statements from the extras; cleared to null once addStatements has appended them.
	 */
	private String statements;
	protected String titleExtra;
	private RadioButton rbImportant;
	private RadioButton rbControllable;
	/**
	 * Passed through unchanged from the extras into every outgoing intent and into the saved
	 * Entry.
	 */
	private int noHistory;
	private ArrayList<Entry> worryList;
	private ArrayList<Entry> deletedList;
	/**
	 * Count shown to the user: all worry records minus deleted ones, worked out in
	 * setOnClickListeners.
	 */
	private int size = 0;

	/** Views */
	private EditText title;
	private EditText worry;
	private EditText listSteps;
	private EditText worryCoping;

	/** Lifecycle Routines */

	/** Recovering the state */
	@Override
	protected void onResume() {
		super.onResume();

		// The extras are read on the first resume only (dateInMillis is still 0 then), so later
		// resumes refill the fields with what onPause kept of the typing, not the launch extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null && dateInMillis == 0){ 
			statements = extras.getString(STATEMENTS);
			worryExtra = extras.getString("worry");
			titleExtra = extras.getString("title");
			listStepsExtra = extras.getString("listSteps");
			worryCopingExtra = extras.getString("worryCoping");
			important = extras.getString("important");
			controllable = extras.getString("controllable");
			noHistory = extras.getInt("noHistory");
			saved = extras.getBoolean("saved");
			clear = extras.getInt("clear");		
		}	
		// The time is stamped once, so every save made from this instance stores the same date
		// even across pauses.
		if( dateInMillis == 0 ){
			dateInMillis = System.currentTimeMillis();
		}
		// Runs on every resume, so listeners are bound again, the worry count is read from the
		// database again and the text boxes are refilled.
		initForm();
		// addStatements has to run after initForm, because setOnClickListeners installs the
		// keep-and-restore focus listener on the coping box and would replace the append listener.
		// Because clear is 1 here, setupControllableNo skips its dialog.
		if (clear == 1) { 
			addStatements();
			setupAddWorry();
			setupControllableNo();
		}	 
	}

	@Override
	protected void onPause() {
		// The coping box is not kept here; its text lives in worryCopingExtra only when its focus
		// listener or addStatements sets it.
		super.onPause();
		// Keeps the typed text for populateEditBoxes, which refills these boxes on resume.
		titleExtra = title.getText().toString();
		worryExtra = worry.getText().toString();
		listStepsExtra = listSteps.getText().toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Create and turn on prior to resume */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initForm, because setOnClickListeners looks up every
		// view by id and would get nulls otherwise.
		setContentView(R.layout.diaryform);	
		initForm();		
	}

	/** All the action listeners */
	private void setOnClickListeners() {
		// Every button below uses this activity as its listener, so all taps arrive at onClick and
		// are sorted by view id.
		Button btnViewWorries =  (Button) findViewById(R.id.btnViewWorries);
		btnViewWorries.setOnClickListener(this);
		
		Button btnInfo =  (Button) findViewById(R.id.btnInfo);
		btnInfo.setOnClickListener(this);

		Button btnWorryHistory =  (Button) findViewById(R.id.btnWorryHistory);
		btnWorryHistory.setOnClickListener(this);

		Button btnHome =  (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		
		Button btnHelpWorry =  (Button) findViewById(R.id.helpWorry);
		btnHelpWorry.setOnClickListener(this);
		
		Button btnHelpImportant =  (Button) findViewById(R.id.helpImportant);
		btnHelpImportant.setOnClickListener(this);
		
		Button btnHelpControllable =  (Button) findViewById(R.id.helpControllable);
		btnHelpControllable.setOnClickListener(this);

		Button btnHelpListSteps =  (Button) findViewById(R.id.helpListSteps);
		btnHelpListSteps.setOnClickListener(this);
		
		Button btnHelpTitle =  (Button) findViewById(R.id.helpTitle);
		btnHelpTitle.setOnClickListener(this);

		Button btnDelete =  (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

		Button btnSave =  (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		
		Button btnWorryCoping =  (Button) findViewById(R.id.worryCoping);
		btnWorryCoping.setOnClickListener(this);
		
		Button btnHelpWorryCoping =  (Button) findViewById(R.id.helpWorryCoping);
		btnHelpWorryCoping.setOnClickListener(this);
		
		Button btnWorryAway =  (Button) findViewById(R.id.worryAway);
		btnWorryAway.setOnClickListener(this);
		
		Button btnWorryBox =  (Button) findViewById(R.id.topGraphic);
		btnWorryBox.setOnClickListener(this);
		

		// The same hidden-keyboard mode is requested for each of the four boxes, so the keyboard
		// does not open by itself when the window appears.
		title = (EditText) findViewById(R.id.title);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Returning true on an Enter key-down consumes the key, so the box gets no line break from
		// that key.
		title.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( ((event.getAction()) == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				return false;
			}});
		title.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Keep the typed text when focus leaves; restore it when focus returns.
				if (!hasFocus) {
					titleExtra = title.getText().toString();
				}
				if (hasFocus) {
					title.setText(titleExtra);
				}
			}});

		worry = (EditText) findViewById(R.id.worry);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		worry.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( ((event.getAction()) == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				return false;
			}});
		worry.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Keep the typed text when focus leaves; restore it when focus returns.
				if (!hasFocus) {
					worryExtra = worry.getText().toString();
				}
				if (hasFocus) {
					worry.setText(worryExtra);
				}
			}});
		
		listSteps = (EditText) findViewById(R.id.listSteps);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listSteps.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( ((event.getAction()) == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				return false;
			}});
		listSteps.setOnFocusChangeListener(new OnFocusChangeListener() { 
			public void onFocusChange(View v, boolean hasFocus) {
				// Keep the typed text when focus leaves; restore it when focus returns.
				if (!hasFocus) {
					listStepsExtra = listSteps.getText().toString();
				}
				if (hasFocus) { 
					listSteps.setText(listStepsExtra);
				}
			}});
		
		worryCoping = (EditText) findViewById(R.id.worryCopingEditBox);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		worryCoping.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( ((event.getAction()) == KeyEvent.ACTION_DOWN) &&
						(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				return false;
			}});
		worryCoping.setOnFocusChangeListener(new OnFocusChangeListener() { 
			public void onFocusChange(View v, boolean hasFocus) {
				// Keep the typed text when focus leaves; restore it when focus returns.
				if (!hasFocus) {
					worryCopingExtra = worryCoping.getText().toString();
				}
				if (hasFocus) {
					worryCoping.setText(worryCopingExtra);
				}
			}});

		// Both buttons of a pair share one listener, which tells them apart by their label text.
		RadioButton radioYesImportant = (RadioButton) findViewById(R.id.radioYesImportant);
		RadioButton radioNoImportant = (RadioButton) findViewById(R.id.radioNoImportant);
		radioYesImportant.setOnClickListener(radioImportant);
		radioNoImportant.setOnClickListener(radioImportant);

		RadioButton radioYesControllable = (RadioButton) findViewById(R.id.radioYesControllable);
		RadioButton radioNoControllable = (RadioButton) findViewById(R.id.radioNoControllable);
		radioYesControllable.setOnClickListener(radioControllable);
		radioNoControllable.setOnClickListener(radioControllable);
		
		// Checks the radio that matches a "YES" or "NO" string in any letter case; any other value
		// leaves both unchecked.
		if (important!= null) {
			if(important.equalsIgnoreCase("YES")) {
				RadioButton radioYesImportant1 = (RadioButton) findViewById(R.id.radioYesImportant);
				radioYesImportant1.setChecked(true);
			} else if (important.equalsIgnoreCase("NO")) {
				RadioButton radioNoImportant1 = (RadioButton) findViewById(R.id.radioNoImportant);
				radioNoImportant1.setChecked(true);
			}
		}
		
		// Only the radio is checked here; the steps or coping layout is switched only when
		// setupControllableYes or setupControllableNo runs.
		if (controllable!= null) {
			if(controllable.equalsIgnoreCase("YES")) {
				RadioButton radioYesControllable1 = (RadioButton) findViewById(R.id.radioYesControllable);
				radioYesControllable1.setChecked(true);
			}
			if(controllable.equalsIgnoreCase("NO")) {
				RadioButton radioNoControllable1 = (RadioButton) findViewById(R.id.radioNoControllable);
				radioNoControllable1.setChecked(true);
			}
		}
        // The count is read again on every call. For example, 10 total records and 3 deleted ones
        // give size 7, shown as "You have 7 worries.".
        Data database = new Data(this);
		worryList = database.getTotalWorryRecord();
		deletedList = database.getDeletedWorryRecord();
		size = worryList.size() - deletedList.size();
        // This graphic is made visible on every pass, and setupAddWorry hides it again once the
        // form is opened.
        TextView tv=(TextView) findViewById(R.id.topGraphic);
        tv.setVisibility(View.VISIBLE);
        tv.setText("You have " + size + " worries.\nTap to view." );
	}
	
	
	//Module for adding statements
	private void addStatements() {
		// This replaces the keep-and-restore focus listener on the coping box. The first time it
		// gains focus, the text is built from worryCopingExtra plus a space plus statements; later
		// focus keeps what the user typed since, so the statements are never added twice.
		worryCoping.setOnFocusChangeListener(new OnFocusChangeListener() { 
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, append the chosen statements to the existing coping text.
				if (hasFocus && statements != null) {
					// If worryCopingExtra is null, string concatenation writes the word "null"
					// into the box.
					worryCoping.setText(worryCopingExtra + " " + statements);
					statements = null;
				}
			}});
	}
	
	//Module for intializing the entire app
	private void initForm() {
		// Listeners must be set first, because setOnClickListeners is what assigns the title,
		// worry and listSteps fields that populateEditBoxes writes to.
		setOnClickListeners();
		populateEditBoxes();
	}
	
	//Module for populating EditBoxes
	private void populateEditBoxes() {
		// Only three boxes are refilled; the coping box keeps whatever text it already holds.
		title.setText(titleExtra);
		worry.setText(worryExtra);
		listSteps.setText(listStepsExtra);
	}	
	
	/** Action Listeners */
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.btnSave:
			// Validation comes first; if it fails it shows its own toast and nothing is saved or
			// opened.
			if( saveAndValidate() ) {
				Intent intent3 = new Intent(Diary.this, History.class);
				intent3.putExtra("worryCoping", worryCoping.getText().toString());
				intent3.putExtra("worry", worry.getText().toString());
				// The title is upper-cased just as saveToDatabase stores it, so the next screen
				// and the stored row show the same text.
				intent3.putExtra("title", title.getText().toString().toUpperCase());
				intent3.putExtra("listSteps", listSteps.getText().toString());
				intent3.putExtra("important", important);
				intent3.putExtra("controllable", controllable);
				intent3.putExtra("noHistory", noHistory);
				intent3.putExtra("saved", true);
				// History opens only once the database has taken the entry.
				if (saveToDatabase()) {
					// entryId is the stored row's id, so History's edit and delete act on this row.
					intent3.putExtra("entryId", entryId);
					intent3.putExtra("date", dateInMillis);
					startActivity(intent3);
				}
			}
			break;

		case R.id.btnDelete:
			openDeleteDialog();
			break;
		
		case R.id.btnWorryHistory:
			// There are three outcomes: the form is not open, so leave; the form is open and
			// unsaved, so ask; the form is open and saved, so leave. Home, Info and View Worries
			// below follow the same pattern.
			if (closed) {
			Intent intent4 = new Intent(Diary.this, HistoryList.class);
			startActivity(intent4);
			}
			else if(!saved) {
				openDeleteDialogHistory();
			}
			else {
				Intent intent4 = new Intent(Diary.this, HistoryList.class);
				startActivity(intent4);
			}
			break;
			
		case R.id.btnHome:
			if (closed) {
			Intent intent5 = new Intent(Diary.this, WorryBoxActivity.class);
			startActivity(intent5);
			}
			else if(!saved) {
				openDeleteDialogHome();
			}
			else {
				Intent intent5 = new Intent(Diary.this, WorryBoxActivity.class);
				startActivity(intent5);
			}
			break;
		
		case R.id.btnInfo:
			if (closed) {
			Intent intent6 = new Intent(Diary.this, About.class);
			startActivity(intent6);
			}
			else if(!saved) {
				openDeleteDialogInfo();
			}
			else {
				Intent intent6 = new Intent(Diary.this, About.class);
				startActivity(intent6);
			}
			break;	
			
		case R.id.btnViewWorries:
			if (closed) {
			Intent intent7 = new Intent(Diary.this, WorryListView.class);
			startActivity(intent7);
			}
			else if(!saved) {
				openDeleteDialogEntry();
			}
			else {
				Intent intent7 = new Intent(Diary.this, WorryListView.class);
				startActivity(intent7);
			}
			break;	
		
		case R.id.worryAway:
			// Reveals the form; from then on closed is false and navigation checks for unsaved
			// work.
			setupAddWorry();
			break;
			
			
		case R.id.topGraphic:
			// setupAddWorry hides this graphic, so the tap can only happen while the form is still
			// closed.
			Intent intent17 = new Intent(Diary.this, WorryListView.class);
			startActivity(intent17);
			break;	
			
			
		case R.id.helpTitle:
			openTitleDialog();
			break;
			
		case R.id.helpWorry:
			openWorryDialog();
			break;
			
		case R.id.helpImportant:
			openImportantDialog();
			break;
			
		case R.id.helpControllable:
			openControllableDialog();
			break;
			
		case R.id.helpListSteps:
			openListStepsDialog();
			break;
			
		case R.id.worryCoping:
			// The extras use the same keys onResume reads, so a Diary later started with them can
			// refill the title, worry, steps, coping text and both answers.
			Intent intent8 = new Intent(this, ChallengeListView.class);
			intent8.putExtra("worryCoping", worryCoping.getText().toString());
			intent8.putExtra("worry", worry.getText().toString());
			intent8.putExtra("title", title.getText().toString().toUpperCase());
			intent8.putExtra("listSteps", listSteps.getText().toString());
			intent8.putExtra("important", important);
			intent8.putExtra("controllable", controllable);
			intent8.putExtra("noHistory", noHistory);
			intent8.putExtra("saved", true);
			startActivity(intent8);
			break;
			
		case R.id.helpWorryCoping:
			openCopingStatementsDialog();
			break;					
			
		}	
	}

	/**
	 * The intro views are hidden and the form tables shown. The list-steps box stays hidden until
	 * the user answers controllable YES. The count line uses the size worked out in
	 * setOnClickListeners.
	 */
	private void setupAddWorry() {
		TextView topGraphic = (TextView) findViewById(R.id.topGraphic);
		topGraphic.setVisibility(View.GONE);
		TextView info = (TextView) findViewById(R.id.info);
		info.setVisibility(View.GONE);
		Button worryAway = (Button) findViewById(R.id.worryAway);
		worryAway.setVisibility(View.GONE);
        TextView tv1=(TextView) findViewById(R.id.topGraphic2);
        tv1.setVisibility(View.VISIBLE);
        tv1.setText("You have " + size + " worries.");
		TableLayout titleTable = (TableLayout) findViewById(R.id.titleTable);
		titleTable.setVisibility(View.VISIBLE);
		// This local name hides the field, but the id is the same, so it is the same view.
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		TableLayout worryTable = (TableLayout) findViewById(R.id.worryTable);
		worryTable.setVisibility(View.VISIBLE);
		TextView worry = (TextView) findViewById(R.id.worry);
		worry.setVisibility(View.VISIBLE);
		TableLayout importantTable = (TableLayout) findViewById(R.id.importantTable);
		importantTable.setVisibility(View.VISIBLE);
		RadioGroup importantRadio = (RadioGroup) findViewById(R.id.importantRadio);
		importantRadio.setVisibility(View.VISIBLE);
		TableLayout controllableTable = (TableLayout) findViewById(R.id.controllableTable);
		controllableTable.setVisibility(View.VISIBLE);
		RadioGroup controllableRadio = (RadioGroup) findViewById(R.id.controllableRadio);
		controllableRadio.setVisibility(View.VISIBLE);
		TableLayout listStepsTable = (TableLayout) findViewById(R.id.listStepsTable);
		listStepsTable.setVisibility(View.VISIBLE);
		TextView listSteps = (TextView) findViewById(R.id.listSteps);
		listSteps.setVisibility(View.GONE);
		TextView saveDeleteTitle = (TextView) findViewById(R.id.saveDeleteTitle);
		saveDeleteTitle.setVisibility(View.VISIBLE);
		TableLayout saveDeleteTable = (TableLayout) findViewById(R.id.saveDeleteTable);
		saveDeleteTable.setVisibility(View.VISIBLE);
		// This is the only place closed turns false.
		closed = false;
	}
	
	/**
	 * Shows the coping-statements section, hides the list-steps section and records "NO". The help
	 * dialog opens only when clear is 0, so a return with statements does not show it.
	 */
	private void setupControllableNo() {
		TextView listStepsTitle = (TextView) findViewById(R.id.listStepsTitle);
		listStepsTitle.setVisibility(View.GONE);
		TextView listSteps = (TextView) findViewById(R.id.listSteps);
		listSteps.setVisibility(View.GONE);
		Button helpListSteps = (Button) findViewById(R.id.helpListSteps);
		helpListSteps.setVisibility(View.GONE);
		TextView worryCopingEditBox = (TextView) findViewById(R.id.worryCopingEditBox);
		worryCopingEditBox.setVisibility(View.VISIBLE);
		TextView worryCopingTitle = (TextView) findViewById(R.id.worryCopingTitle);
		worryCopingTitle.setVisibility(View.VISIBLE);
		Button btnWorryCoping = (Button) findViewById(R.id.worryCoping);
		btnWorryCoping.setVisibility(View.VISIBLE);
		Button helpWorryCoping = (Button) findViewById(R.id.helpWorryCoping);
		helpWorryCoping.setVisibility(View.VISIBLE);
		controllable = "NO";
		if (clear == 0) {
			openNoControllable();
		}
	}
	
	/**
	 * Does the reverse of setupControllableNo and records "YES"; no dialog is shown for this
	 * answer.
	 */
	private void setupControllableYes() {
		TextView listStepsTitle = (TextView) findViewById(R.id.listStepsTitle);
		listStepsTitle.setVisibility(View.VISIBLE);
		TextView listSteps = (TextView) findViewById(R.id.listSteps);
		listSteps.setVisibility(View.VISIBLE);
		Button helpListSteps = (Button) findViewById(R.id.helpListSteps);
		helpListSteps.setVisibility(View.VISIBLE);
		TextView worryCopingEditBox = (TextView) findViewById(R.id.worryCopingEditBox);
		worryCopingEditBox.setVisibility(View.GONE);
		TextView worryCopingTitle = (TextView) findViewById(R.id.worryCopingTitle);
		worryCopingTitle.setVisibility(View.GONE);
		Button btnWorryCoping = (Button) findViewById(R.id.worryCoping);
		btnWorryCoping.setVisibility(View.GONE);
		Button helpWorryCoping = (Button) findViewById(R.id.helpWorryCoping);
		helpWorryCoping.setVisibility(View.GONE);
		controllable = "YES";
	}
	
	private boolean saveAndValidate() {
		boolean areValidated = false;
		// Checks run in order and the first failure shows its toast, so one tap reports only one
		// missing item; the method returns true only when every check passes.
		if (title.getText().toString().length() < 1) {
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE TITLE YOUR WORRY");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else if (worry.getText().toString().length() < 1) {			
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE DESCRIBE YOUR WORRY");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else if (important == null) {
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE INDICATE IF IMPORTANT");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else if (controllable == null) {
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE INDICATE IF CONTROLLABLE");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else if (listSteps.isShown() && listSteps.getText().toString().length() < 1) {
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE LIST STEPS YOU CAN TAKE TO CONTROL THIS WORRY");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else if (worryCoping.isShown() && worryCoping.getText().toString().length() < 1) {
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("PLEASE SELECT OR WRITE WORRY COPING STATEMENTS");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}
		else {
			areValidated = true;
		}	 
		return areValidated;
	}

	/** Dialogs */
	private void openDeleteDialog() {
		// Item 1 starts Diary again with no extras, so that start sees empty fields; no database
		// call is made here, and any other item just closes the list.
		new AlertDialog.Builder(this)
		.setTitle("DELETE ENTRY?")
		.setItems(R.array.deletediary, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialoginterface, int i) {
				if( i == 1 ){
					Intent intent = new Intent(Diary.this, Diary.class);
					startActivity(intent);
				}  	    		            
			}
		})
		.show();
	}  


	private void openTitleDialog() {
		// Each help dialog follows this pattern: it inflates the shared dialog layout, sets a
		// title and a string resource, and its single button dismisses it. The six methods that
		// follow differ only in title and text.
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("COMPLETING TITLE"); 
		// setCancelable(true) lets Back or an outside tap close the dialog as well as its button.
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.title);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  

	
	private void openWorryDialog() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("COMPLETING WORRY"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.worry);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	private void openImportantDialog() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("IS YOUR WORRY IMPORTANT?"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.important);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	private void openControllableDialog() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("IS YOUR WORRY CONTROLLABLE?"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.controllable);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	private void openListStepsDialog() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("COMPLETING LIST STEPS"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.liststeps);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	private void openCopingStatementsDialog() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("COMPLETING\nCOPING STATEMENTS"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.copingstatements);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	/**
	 * Opened by radioImportant each time NO is tapped.
	 */
	private void openNoImportant() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("DO YOU NEED THIS WORRY?"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.noimportant);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	
	/**
	 * Opened by setupControllableNo, but only while clear is 0.
	 */
	private void openNoControllable() {
		Dialog dialog = new Dialog(this);  
		dialog.setContentView(R.layout.dialog);	
		dialog.setTitle("WHAT TO DO WITH THIS WORRY?"); 
		dialog.setCancelable(true);		
		//set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.nocontrollable);

		//set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//now that the dialog is set up, it's time to show it    
		dialog.show();		
	}  
	
	/**
	 * Items in deletesave: 0 saves and then leaves, but only if validation and the save pass;
	 * otherwise the dialog closes and the user stays. 2 leaves without saving. Any other item just
	 * closes the dialog.
	 */
	private void openDeleteDialogHistory() {
		new AlertDialog.Builder(this)
		.setTitle("LEAVE WITHOUT SAVING?")
		.setItems(R.array.deletesave, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialoginterface, int i) {   
				// Because && short-circuits, saveToDatabase runs only after validation passes; a
				// failed check or a failed save leaves the user here with a toast.
				if( i == 0 && saveAndValidate() && saveToDatabase()) {
					Intent intent = new Intent(Diary.this, HistoryList.class);
					startActivity(intent);
				}
				if( i == 2 ){
					// Both branches start the same list screen, so entryId does not change where
					// item 2 goes.
					if (entryId == 0) {
						Intent intent1 = new Intent(Diary.this, HistoryList.class);
						startActivity(intent1);
					} else {
						Intent intent1 = new Intent(Diary.this, HistoryList.class);
						startActivity(intent1);
					}				
				}  	    		            
			}
		})
		.show();
	}
	
	private void openDeleteDialogHome() {
		new AlertDialog.Builder(this)
		.setTitle("LEAVE WITHOUT SAVING?")
		.setItems(R.array.deletesave, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialoginterface, int i) {   
				// Works like the history dialog, but leads to the home activity.
				if( i == 0 && saveAndValidate() && saveToDatabase()) {
					Intent intent = new Intent(Diary.this, WorryBoxActivity.class);
					startActivity(intent);
				}
				if( i == 2 ){
					if (entryId == 0) {
						Intent intent1 = new Intent(Diary.this, WorryBoxActivity.class);
						startActivity(intent1);
					} else {
						Intent intent1 = new Intent(Diary.this, WorryBoxActivity.class);
						startActivity(intent1);
					}				
				}  	    		            
			}
		})
		.show();
	}
	
	private void openDeleteDialogInfo() {
		new AlertDialog.Builder(this)
		.setTitle("LEAVE WITHOUT SAVING?")
		.setItems(R.array.deletesave, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialoginterface, int i) {   
				// Works like the history dialog, but leads to About.
				if( i == 0 && saveAndValidate() && saveToDatabase()) {
					Intent intent = new Intent(Diary.this, About.class);
					startActivity(intent);
				}
				if( i == 2 ){
					if (entryId == 0) {
						Intent intent1 = new Intent(Diary.this, About.class);
						startActivity(intent1);
					} else {
						Intent intent1 = new Intent(Diary.this, About.class);
						startActivity(intent1);
					}				
				}  	    		            
			}
		})
		.show();
	}
	
	private void openDeleteDialogEntry() {
		new AlertDialog.Builder(this)
		.setTitle("LEAVE WITHOUT SAVING?")
		.setItems(R.array.deletesave, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialoginterface, int i) {   
				// Works like the history dialog, but leads to the worry list.
				if( i == 0 && saveAndValidate() && saveToDatabase()) {
					Intent intent = new Intent(Diary.this, WorryListView.class);
					startActivity(intent);
				}
				if( i == 2 ){
					if (entryId == 0) {
						Intent intent1 = new Intent(Diary.this, WorryListView.class);
						startActivity(intent1);
					} else {
						Intent intent1 = new Intent(Diary.this, WorryListView.class);
						startActivity(intent1);
					}				
				}  	    		            
			}
		})
		.show();
	}


	/** Hardware/Menu routines */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat from a held key. Returning true stops the
		// default Back handling, so the activity closes only through finish. Unlike the navigation
		// buttons, this checks saved but not closed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {	
			if(!saved) {
				openBackDialog();
			}
			else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openBackDialog() {
		new AlertDialog.Builder(this)
		.setTitle("LEAVE WITHOUT SAVING?")
		.setItems(R.array.deletesave, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialoginterface, int i) {   
				// Same item order as the other leave dialogs: 0 saves and finishes if valid and
				// saved, 2 finishes without saving.
				if( i == 0 && saveAndValidate() && saveToDatabase()) {				
					finish();
				}	
				if( i == 2 ){
					finish();
				}  	    		            
			}
		})
		.show();
	}

	/** Database Save */
	private boolean saveToDatabase() {
		boolean successful = true;
		// The Entry is filled from the visible boxes and the tracked answers, so text typed since
		// the last focus change is included.
		Entry entry = new Entry();
		// entryId is 0 before the first successful save and holds the stored row id after it;
		// createEntry gets it either way.
		entry.id = entryId;
		entry.date = dateInMillis;
		entry.worry = worry.getText().toString();
		entry.important = important;
		entry.controllable = controllable;
		if (listSteps.getText().toString() != null) {
			entry.liststeps = listSteps.getText().toString();	
		} 
		if (worryCoping.getText().toString() != null) {
			entry.worrycoping = worryCoping.getText().toString();
		} 
		entry.nohistory = noHistory; 
		entry.title = title.getText().toString().toUpperCase();
		Data database = new Data(this);
		// For example, a first save that returns 12 sets entryId to 12, and later saves pass id
		// 12.
		recordNumber = database.createEntry(entry);
		if( recordNumber == -1 ) {
			Toast toast = Toast.makeText(this, "Failed to save to database.", Toast.LENGTH_SHORT);
			toast.show();
			successful = false;
		} else {
			// Setting saved lets the navigation buttons and Back leave without the dialog from now
			// on.
			saved = true;
			// The first save inserts; keeping its row id makes later saves update that row.
			if (entryId == 0) {
				entryId = recordNumber;
			}
			final TextView textView = new TextView(Diary.this);
			textView.setBackgroundResource(R.drawable.toast);			  
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("SAVED TO HISTORY");
			final Toast toastView = new Toast(Diary.this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
		}	 
		return successful;
	}

	/** Menu Routines */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared menu resource, which holds the settings, exit and more-apps items
		// handled below.
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch( item.getItemId() ) { 	
		case R.id.settings:
			Intent intent1 = new Intent(this, Settings.class);
			startActivity(intent1);		
			handled = true;
			break;

		case R.id.exit:
			// The app is locked before going home, and the task is then moved to the background,
			// not finished.
			lockApp();
			Intent intent5 = new Intent(this, WorryBoxActivity.class);
			startActivity(intent5);	
			moveTaskToBack(true);
			handled=true;
			break;

		case R.id.moreappsmenu:
			// The market search is opened only when isOnline reports a connected network;
			// otherwise a styled toast explains why.
			if( isOnline() ){
				Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:\"Example Apps\""));
				startActivity(intentWebLaunch);
			}  
			else {
				final TextView textView = new TextView(Diary.this);
				textView.setBackgroundResource(R.drawable.toast);			  
				textView.setTextColor(Color.rgb(235, 242, 199));
				textView.setPadding(10, 10, 10, 10);
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				textView.setText("INTERNET ACCESS NOT AVAILABLE");
				final Toast toastView = new Toast(Diary.this);
				toastView.setView(textView);
				toastView.setDuration(Toast.LENGTH_SHORT);
				toastView.show();
			}
			handled=true;
			break;
			
		default:
			// Returning false passes items not listed here on to the usual menu handling.
			handled = false;
			break;
		}	
		return handled;		
	}
	
	//Check for network connection
	public boolean isOnline() {
		// Returns true only when an active network exists and reports itself connected; with no
		// active network, getActiveNetworkInfo gives null and the result is false.
		ConnectivityManager cm = 
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/** Radio button listeners */
	private OnClickListener radioImportant = new OnClickListener() {
		public void onClick(View v) {
			// Act on the label of the tapped radio button
			rbImportant = (RadioButton) v;	
			// Echoes the tapped label in a short toast before acting on it.
			Toast.makeText(Diary.this, rbImportant.getText(), Toast.LENGTH_SHORT).show();
			// The label must match exactly, in case too; any label other than "NO" counts as
			// "YES".
			if (rbImportant.getText().equals("NO")) {
				important = "NO";
				openNoImportant();
			} else {
				important = "YES";
			}			
		}
	};

	
	private OnClickListener radioControllable = new OnClickListener() {
		public void onClick(View v) {
			// Act on the label of the tapped radio button
			rbControllable = (RadioButton) v;	
			Toast.makeText(Diary.this, rbControllable.getText(), Toast.LENGTH_SHORT).show();		
			// Labels other than exactly "YES" or "NO" change neither the layout nor controllable.
			if (rbControllable.getText().equals("YES")) {
				setupControllableYes();
			} else if (rbControllable.getText().equals("NO")) {
				setupControllableNo();
			}
		}
	};
	
	/** Lock application */
	public void lockApp() {
		((AppLock)getApplicationContext()).setUnlocked(false);
	}
}
