/*
 * Shows one stored worry entry that arrives through intent extras, and lets the user edit, save,
 * delete, email or leave it. onCreate draws a read-only view whose labels and sections depend on
 * the "important" and "controllable" values. setupEdit replaces that view with edit boxes whose
 * text watchers copy every change back into the matching *Extra fields, and saveToDatabase builds
 * an Entry from those fields. The save flag records whether the current content is stored: when it
 * is true, navigation and Back go straight through, and otherwise they open a leave dialog. When
 * an intent carries clear equal to 1, onResume reopens edit mode and merges in the statements
 * extra.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * One onClick method handles every button on the screen, branching on the view id. The radio
 * buttons use the two separate listener fields defined further down.
 */
public class History extends Activity implements OnClickListener {

	/**
	 * Holds the value returned by database.createEntry, where -1 marks a failed write.
	 */
	private long recordNumber;
	/**
	 * Holds "YES" or "NO", taken from the extras or set by a radio click. onCreate and setupEdit
	 * call equalsIgnoreCase on it, so the launching intent is expected to supply it.
	 */
	private String important;
	/**
	 * Holds the steps text. The listSteps watcher keeps it current while editing, and it is both
	 * saved as entry.liststeps and added to the email body.
	 */
	private String listStepsExtra;
	/**
	 * Holds the coping text. The worryCoping watcher keeps it current, and it is saved as
	 * entry.worrycoping and used in the email body.
	 */
	private String worryCopingExtra;
	/**
	 * Passed through from the extras. It is stored as entry.id and used as the key when the delete
	 * dialog removes the row.
	 */
	private long entryId = 0;
	/**
	 * Read from the extras and stored as entry.nohistory. Choice 1 in the delete dialog sets it to
	 * 1 before saving.
	 */
	private int noHistory;

	/**
	 * Records the radio button last clicked in each group, and the listeners read its label.
	 */
	private RadioButton rbImportant;
	private RadioButton rbControllable;

	/**
	 * Assigned only by setupEditTextWorry, so it stays null until setupEdit runs. The coping
	 * button and Save read it, and setupEdit is what makes those buttons visible.
	 */
	private EditText worry;
	/**
	 * Holds the text that is displayed, saved and emailed. The worry watcher overwrites it on
	 * every change.
	 */
	private String worryExtra;
	/**
	 * Assigned only in setupEditTextTitle. Its watcher stores the text in titleExtra in upper
	 * case.
	 */
	private EditText title;
	private String titleExtra;
	/**
	 * Holds "YES" or "NO". It chooses between the steps section and the coping-statements section
	 * in every method that draws, saves or emails.
	 */
	private String controllable;
	/**
	 * Starts from the "saved" extra. A successful saveToDatabase sets it to true and setupEdit
	 * resets it to false. While it is false, navigation and Back ask before leaving.
	 */
	private boolean save = false;

	/**
	 * The entry's timestamp, taken from the "date" extra. A value of 0 means none was given, and
	 * the code then replaces it with the current time.
	 */
	private long dateInMillis;
	/**
	 * Built in onCreate as month name, space, day, comma, space, year. The email subject uses it.
	 */
	private String date;
	/**
	 * Parts read from Calendar. calMonth is zero-based, as Calendar.MONTH is, which is why
	 * getMonth maps 0 to January.
	 */
	private int calYear;
	private int calMonth;
	private int calDate;
	private String month;

	/**
	 * Read only in onResume. A value of 1 opens the screen directly in edit mode.
	 */
	private int clear = 0;
	/** Set by the first onResume, so later resumes keep what was edited instead of the extras. */
	private boolean resumed = false;
	/**
	 * Text passed in from another screen. addStatements adds it to the coping box once and then
	 * sets it to null.
	 */
	private String statements;
	/**
	 * Edit boxes assigned by setupEditTextListSteps and setupEditWorryCoping. Save reads the one
	 * that matches controllable.
	 */
	private EditText listSteps;
	private EditText worryCoping;

	// Load the extras on the first resume; when asked to clear, switch straight to edit mode
	@Override
	protected void onResume() {
		super.onResume();

		// get the entry ID
		Bundle extras = getIntent().getExtras();
		// onCreate has already read these extras. Reading them again here adds clear, which only
		// this method reads. The resumed flag limits this to the first resume.
		if (extras != null && !resumed) {
			entryId = extras.getLong("entryId");
			statements = extras.getString("statements");
			worryExtra = extras.getString("worry");
			titleExtra = extras.getString("title");
			listStepsExtra = extras.getString("listSteps");
			worryCopingExtra = extras.getString("worryCoping");
			important = extras.getString("important");
			controllable = extras.getString("controllable");
			noHistory = extras.getInt("noHistory");
			save = extras.getBoolean("saved");
			clear = extras.getInt("clear");
		}
		resumed = true;

		if (dateInMillis == 0) {
			dateInMillis = System.currentTimeMillis();
		}
		
		// setupEdit also sets save to false, so a screen opened with clear equal to 1 asks before
		// leaving even if the "saved" extra was true.
		if (clear == 1){
		setupEdit();
		addStatements();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout holds both the read-only views and the edit views. Methods below switch
		// between them by changing visibility.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history);

		// get the entry ID
		Bundle extras = getIntent().getExtras();
		// Only this method reads "date". onResume skips it, so the timestamp is fixed once here.
		if (extras != null) {
			entryId = extras.getLong("entryId");
			statements = extras.getString("statements");
			worryExtra = extras.getString("worry");
			titleExtra = extras.getString("title");
			worryCopingExtra = extras.getString("worryCoping");
			listStepsExtra = extras.getString("listSteps");
			controllable = extras.getString("controllable");
			important = extras.getString("important");
			noHistory = extras.getInt("noHistory");
			dateInMillis = extras.getLong("date");
			save = extras.getBoolean("saved");
		}

		// A new entry with no date gets the current time. saveToDatabase later stores that value.
		if (dateInMillis == 0) {
			dateInMillis = System.currentTimeMillis();
		}

		// Calendar.getInstance uses the device's default time zone, so the day shown depends on
		// that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateInMillis);

		// Initialize the text view with the displayed date
		calMonth = cal.get(Calendar.MONTH);
		calDate = cal.get(Calendar.DATE);
		calYear = cal.get(Calendar.YEAR);
		// getMonth must run before the string is built, because it fills the month field. For
		// example, calMonth 2 and calDate 7 give "March 7, " followed by the year.
		getMonth();
		date = month + " " + calDate + ", " + calYear;

		TextView txtDate = (TextView) findViewById(R.id.txtDate);
		if (txtDate != null) {
			txtDate.setText(month + " " + calDate + ", " + calYear);
		}

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		if (txtTitle != null) {
			txtTitle.setText(titleExtra);
		}

		TextView txtWorry = (TextView) findViewById(R.id.txtWorry);
		if (txtWorry != null) {
			txtWorry.setText(worryExtra);
		}

		// Exactly one label is shown for "YES" or "NO", in any letter case. Any other value leaves
		// both labels in their layout state.
		if (important.equalsIgnoreCase("NO")) {
			TextView txtNotImportant = (TextView) findViewById(R.id.txtImportantNo);
			txtNotImportant.setVisibility(View.VISIBLE);
		}

		if (important.equalsIgnoreCase("YES")) {
			TextView txtImportantYes = (TextView) findViewById(R.id.txtImportantYes);
			txtImportantYes.setVisibility(View.VISIBLE);
		}

		// For an uncontrollable worry, the steps heading, text and box are hidden, and the coping
		// heading and text are shown instead.
		if (controllable.equalsIgnoreCase("NO")) {
			TextView txtNotControllable = (TextView) findViewById(R.id.txtControllableNo);
			txtNotControllable.setVisibility(View.VISIBLE);

			TextView txtListSteps2 = (TextView) findViewById(R.id.txtListSteps);
			txtListSteps2.setVisibility(View.GONE);

			TextView listTitle = (TextView) findViewById(R.id.listTitle);
			listTitle.setVisibility(View.GONE);

			TextView listTitle2 = (TextView) findViewById(R.id.listTitle2);
			listTitle2.setVisibility(View.GONE);
			
			EditText listSteps = (EditText) findViewById(R.id.listSteps);
			listSteps.setVisibility(View.GONE);

			TextView txtWorryCoping = (TextView) findViewById(R.id.txtWorryCoping);
			txtWorryCoping.setVisibility(View.VISIBLE);

			TextView txtWorryCopingStatements = (TextView) findViewById(R.id.txtWorryCopingStatements);
			txtWorryCopingStatements.setVisibility(View.VISIBLE);
			if (txtWorryCopingStatements != null & worryCopingExtra != "") {
				txtWorryCopingStatements.setText(worryCopingExtra);
			}

			// The edit box is filled now as well. When edit mode later reveals it, it already
			// holds the saved coping text.
			TextView worryCopingEditBox = (TextView) findViewById(R.id.worryCopingEditBox);
			if (worryCopingEditBox != null) {
				worryCopingEditBox.setText(worryCopingExtra);
			}
		}

		// For a controllable worry, only the steps text is filled. The coping views keep their
		// layout visibility.
		if (controllable.equalsIgnoreCase("YES")) {
			TextView txtControllable = (TextView) findViewById(R.id.txtControllableYes);
			txtControllable.setVisibility(View.VISIBLE);

			TextView txtListSteps = (TextView) findViewById(R.id.txtListSteps);
			if (txtListSteps != null & listStepsExtra != "") {
				txtListSteps.setText(listStepsExtra);
			}
		}

		// Every button sends its clicks to this activity's onClick, which branches on the view id.
		Button btnDiary = (Button) this.findViewById(R.id.btnDiary);
		btnDiary.setOnClickListener(this);

		Button btnWorryHistory = (Button) this.findViewById(R.id.btnWorryHistory);
		btnWorryHistory.setOnClickListener(this);

		Button btnViewWorries = (Button) this.findViewById(R.id.btnViewWorries);
		btnViewWorries.setOnClickListener(this);

		Button btnHome = (Button) this.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);

		Button btnDelete = (Button) this.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

		Button btnSave = (Button) this.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

		Button btnEdit = (Button) this.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);

		Button btnSaveToDatabase = (Button) this.findViewById(R.id.btnSaveToDatabase);
		btnSaveToDatabase.setOnClickListener(this);

		Button btnEmail = (Button) this.findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);

		Button btnWorryCoping = (Button) this.findViewById(R.id.worryCoping);
		btnWorryCoping.setOnClickListener(this);

		// Check to see which important button is active (added for Edit in
		// particular)
		RadioButton radioYesImportant = (RadioButton) findViewById(R.id.radioYesImportant);
		RadioButton radioNoImportant = (RadioButton) findViewById(R.id.radioNoImportant);
		// The listeners are attached at creation, but the radio groups are only shown by
		// setupEdit. Clicks can therefore only happen in edit mode.
		radioYesImportant.setOnClickListener(radioImportant);
		radioNoImportant.setOnClickListener(radioImportant);

		// Check to see which controllable button is active (added for Edit in
		// particular)

		RadioButton radioYesControllable = (RadioButton) findViewById(R.id.radioYesControllable);
		RadioButton radioNoControllable = (RadioButton) findViewById(R.id.radioNoControllable);
		radioYesControllable.setOnClickListener(radioControllable);
		radioNoControllable.setOnClickListener(radioControllable);
	}

	/**
	 * Prepends the saved coping text to the passed-in statements the first time the box gains
	 * focus, so the user sees both together; later focus keeps what is in the box. It relies on
	 * the worryCoping field, which is set only by setupEditWorryCoping. setupEdit must therefore
	 * run first, as onResume does.
	 */
	private void addStatements() {
		// Setting a focus listener replaces any earlier one on this box. This matters when edit
		// mode is set up more than once.
		worryCoping.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange (View v, boolean hasFocus){
				if (hasFocus && statements != null) {
				// For example, coping text "Stay calm" and statements "Breathe slowly" give "Stay
				// calm Breathe slowly". setText also fires the coping watcher, so worryCopingExtra
				// takes on the combined text.
				worryCoping.setText(worryCopingExtra + " " + statements);
				statements = null;
			}}
		});
		}

	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		case R.id.btnHome:
			// While the entry is unsaved, Home asks first. Once it is saved, Home goes straight to
			// the main screen.
			if (save == false) {
				openDeleteDialogHome();
			} else {
				Intent intent = new Intent(this, WorryBoxActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.btnDiary:
			if (save == false) {
				// The Diary and View Worries buttons share this dialog, so when the entry is
				// unsaved, a leave choice from either button ends on Diary.
				openDeleteDialogEntry();
			} else {
				Intent intent = new Intent(this, Diary.class);
				startActivity(intent);
			}
			break;

		case R.id.btnViewWorries:
			if (save == false) {
				openDeleteDialogEntry();
			} else {
				Intent intent = new Intent(this, WorryListView.class);
				startActivity(intent);
			}
			break;

		case R.id.btnWorryHistory:
			if (save == false) {
				// While the entry is unsaved, this opens the history-list variant of the leave
				// dialog.
				openDeleteDialogHistory();
			} else {
				Intent intent = new Intent(this, HistoryList.class);
				startActivity(intent);
			}
			break;

		case R.id.worryCoping:

			// Pass the current edit fields on, since they may not be saved
			// to the db yet
			Intent intent = new Intent(this, ChallengeListView.class);
			if (worryCoping.isShown() && worryCoping.getText().toString() != "") {
				intent.putExtra("worryCoping", worryCoping.getText().toString());
			}
			// worry and title here are the edit boxes, which exist because this button is only
			// made visible in edit mode. The title is upper-cased to match what the title watcher
			// stores.
			intent.putExtra("worry", worry.getText().toString());
			intent.putExtra("title", title.getText().toString().toUpperCase());
			if (listStepsExtra != "") {
				intent.putExtra("listSteps", listStepsExtra);
			}
			intent.putExtra("important", important);
			intent.putExtra("controllable", controllable);
			intent.putExtra("noHistory", noHistory);
			intent.putExtra("history", true);
			intent.putExtra("entryId", entryId);
			// The date and entryId go with the other fields, so the same entry keeps its timestamp
			// and row id on the next screen.
			intent.putExtra("date", dateInMillis);
			intent.putExtra("saved", true);

			startActivity(intent);
			break;

		// saves edits and returns to view of history
		case R.id.btnSave:
			// Starts a fresh History screen that shows the edited values read-only. It passes
			// saved=true and no clear, so the new screen opens in view mode.
			Intent intent4 = new Intent(this, History.class);
			intent4.putExtra("title", title.getText().toString().toUpperCase());
			intent4.putExtra("worry", worry.getText().toString());

			// get extras
			if (controllable.equalsIgnoreCase("NO")) {
				intent4.putExtra("worryCoping", worryCoping.getText().toString());
			}

			if (controllable.equalsIgnoreCase("YES")) {
				intent4.putExtra("listSteps", listSteps.getText().toString());
			}

			intent4.putExtra("important", important);
			intent4.putExtra("controllable", controllable);
			intent4.putExtra("noHistory", noHistory);
			intent4.putExtra("entryId", entryId);
			intent4.putExtra("date", dateInMillis);
			intent4.putExtra("saved", true);

			// The write happens before the relaunch, so the success toast appears first. A failed
			// write shows its toast and stays in edit mode.
			if (saveToDatabase()) {
				startActivity(intent4);
			}
			break;

		case R.id.btnDelete:
			// Deletion is confirmed in a dialog. Nothing is removed until a choice is made there.
			openDeleteDialog();

			break;

		case R.id.btnEdit:
			// Switches the current screen to edit mode. No new screen is started.
			setupEdit();
			break;

		// saves new things added to history
		case R.id.btnSaveToDatabase:

			// An entry that is already stored only shows the same "SAVED TO HISTORY" toast.
			// saveToDatabase is not called again.
			if (save == true) {
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.toast);
				textView.setTextColor(Color.rgb(235, 242, 199));
				textView.setPadding(10, 10, 10, 10);
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				textView.setText("SAVED TO HISTORY");
				Toast toastView = new Toast(this);
				toastView.setView(textView);
				toastView.setDuration(Toast.LENGTH_SHORT);
				toastView.show();

			} else {
				// The result is not checked here, because saveToDatabase shows its own success or
				// failure toast.
				saveToDatabase();
			}
			break;

		case R.id.btnEmail:
			// The body is the worry text, followed by the steps section when controllable is YES
			// or the coping section when it is NO. For example, YES with steps "Call a friend"
			// adds a blank line, the heading, a newline and "Call a friend".
			String addListSteps, addWorryCoping;
			addListSteps = "";
			addWorryCoping = "";
			if (controllable.equalsIgnoreCase("YES")) {
				addListSteps = "\n\n" + "WHAT I CAN DO ABOUT THIS WORRY:" + "\n" + listStepsExtra;
				addWorryCoping = "";
			} else if (controllable.equalsIgnoreCase("NO")) {
				addListSteps = "";
				addWorryCoping = "\n\n" + "STATEMENTS TO COPE WITH THIS WORRY:" + "\n" + worryCopingExtra;
			}

			// The email reads the watcher-backed fields, so unsaved edits are included. The
			// chooser lets the user pick the app that sends it.
			final Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("plain/text");
			email.putExtra(Intent.EXTRA_SUBJECT, "Worry Entry: " + date + " " + titleExtra);
			email.putExtra(Intent.EXTRA_TEXT, "Your worry:" + "\n" + worryExtra + addListSteps
					+ addWorryCoping + "\n");
			startActivity(Intent.createChooser(email, "Send using:"));
			break;

		}// End Case
	}

	private void setupEdit() {
		// All four answer labels are hidden, and the question headings and radio groups are shown,
		// so each answer can be changed.
		TextView txtImportantYes = (TextView) findViewById(R.id.txtImportantYes);
		txtImportantYes.setVisibility(View.GONE);

		TextView txtNotImportant = (TextView) findViewById(R.id.txtImportantNo);
		txtNotImportant.setVisibility(View.GONE);

		TextView txtControllableYes = (TextView) findViewById(R.id.txtControllableYes);
		txtControllableYes.setVisibility(View.GONE);

		TextView txtNotControllable = (TextView) findViewById(R.id.txtControllableNo);
		txtNotControllable.setVisibility(View.GONE);

		TextView txtImportant = (TextView) findViewById(R.id.txtImportant);
		txtImportant.setVisibility(View.VISIBLE);

		TextView txtControllable = (TextView) findViewById(R.id.txtControllable);
		txtControllable.setVisibility(View.VISIBLE);

		RadioGroup radioImportant = (RadioGroup) findViewById(R.id.radioImportant);
		radioImportant.setVisibility(View.VISIBLE);

		RadioGroup radioControllable = (RadioGroup) findViewById(R.id.radioControllable);
		radioControllable.setVisibility(View.VISIBLE);

		// Hide and show necessary edit/save buttons
		Button btnSave = (Button) this.findViewById(R.id.btnSave);
		btnSave.setVisibility(View.VISIBLE);

		Button btnEdit = (Button) this.findViewById(R.id.btnEdit);
		btnEdit.setVisibility(View.GONE);

		Button btnSaveToDatabase = (Button) this.findViewById(R.id.btnSaveToDatabase);
		btnSaveToDatabase.setVisibility(View.GONE);

		// Save no longer true since editing
		save = false;
		// setupEditTextTitle also sets the item-click listener on the worry box, replacing the one
		// set just before. Both listeners hide the keyboard for the same window.
		setupEditTextWorry();
		setupEditTextTitle();

		// setChecked only marks the current answer. It does not fire the radio OnClickListeners,
		// so no toast or dialog appears while the screen enters edit mode.
		if (important.equalsIgnoreCase("YES")) {
			RadioButton radioYesImportant = (RadioButton) findViewById(R.id.radioYesImportant);
			radioYesImportant.setChecked(true);
		}

		if (important.equalsIgnoreCase("NO")) {
			RadioButton radioNoImportant = (RadioButton) findViewById(R.id.radioNoImportant);
			radioNoImportant.setChecked(true);
		}

		// Prepares the steps box with its watcher and hides the read-only steps heading.
		if (controllable.equalsIgnoreCase("YES")) {
			setupEditTextListSteps();
			RadioButton radioYesControllable = (RadioButton) findViewById(R.id.radioYesControllable);
			radioYesControllable.setChecked(true);

			TextView listTitle = (TextView) findViewById(R.id.listTitle);
			listTitle.setVisibility(View.GONE);
		}

		// The coping box, its heading and its button are shown here even when no coping text
		// exists. setupEditWorryCoping on its own shows them only when text is present.
		if (controllable.equalsIgnoreCase("NO")) {
			setupEditWorryCoping();

			TextView txtListSteps = (TextView) findViewById(R.id.txtListSteps);
			txtListSteps.setVisibility(View.GONE);

			TextView listTitle = (TextView) findViewById(R.id.listTitle);
			listTitle.setVisibility(View.GONE);
			
			TextView listTitle2 = (TextView) findViewById(R.id.listTitle2);
			listTitle2.setVisibility(View.GONE);
			
			EditText listSteps = (EditText) findViewById(R.id.listSteps);
			listSteps.setVisibility(View.GONE);

			RadioButton radioNoControllable = (RadioButton) findViewById(R.id.radioNoControllable);
			radioNoControllable.setChecked(true);

			TextView worryCopingEditBox = (TextView) findViewById(R.id.worryCopingEditBox);
			worryCopingEditBox.setVisibility(View.VISIBLE);

			TextView txtWorryCopingEdit = (TextView) findViewById(R.id.txtWorryCopingEdit);
			txtWorryCopingEdit.setVisibility(View.VISIBLE);

			Button btnWorryCoping = (Button) this.findViewById(R.id.worryCoping);
			btnWorryCoping.setVisibility(View.VISIBLE);
		}
	}

	private void setupEditTextTitle() {
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// The read-only title is replaced by its heading and edit box.
		txtTitle.setVisibility(View.GONE);

		TextView txtChangeTitle = (TextView) findViewById(R.id.changeTitle);
		txtChangeTitle.setVisibility(View.VISIBLE);

		title = (EditText) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		// The text is set before the watcher is added, so titleExtra keeps its given value until
		// the user types.
		title.setText(titleExtra);
		// Swallow the Enter key so no line break is added
		title.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		title.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// For example, typing "my worry" stores "MY WORRY". The saved and emailed title is
				// therefore always upper case once edited.
				titleExtra = s.toString().toUpperCase();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		// Hide keyboard when a suggestion is picked
		AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.worry);
		// This attaches to the worry box, not the title box. It hides the keyboard using the
		// title's window token, which is the same window.
		textView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
			}
		});
	}

	private void setupEditTextWorry() {
		TextView txtWorry = (TextView) findViewById(R.id.txtWorry);
		txtWorry.setVisibility(View.GONE);

		worry = (EditText) findViewById(R.id.worry);
		worry.setVisibility(View.VISIBLE);
		// The text is set before the watcher is attached, so worryExtra only changes on user
		// edits.
		worry.setText(worryExtra);
		// Swallow the Enter key so no line break is added
		worry.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		worry.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Every keystroke copies the box into worryExtra. Save, email and the coping
				// button all read that field.
				worryExtra = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		// Hide keyboard when a suggestion is picked
		AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.worry);
		textView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(worry.getWindowToken(), 0);
			}
		});

	}

	private void setupEditTextListSteps() {
		TextView txtListSteps = (TextView) findViewById(R.id.txtListSteps);
		txtListSteps.setVisibility(View.GONE);
		
		// Hides the listTitle2 heading. The block below shows it again only when steps text
		// already exists.
		TextView listTitle = (TextView) findViewById(R.id.listTitle2);
		listTitle.setVisibility(View.GONE);


		// The box is shown only when there is existing text; the listeners below use the field.
		listSteps = (EditText) findViewById(R.id.listSteps);
		if (listStepsExtra != null && listStepsExtra != "") {
             
			TextView listTitle2 = (TextView) findViewById(R.id.listTitle2);
			listTitle2.setVisibility(View.VISIBLE);
			
			listSteps.setVisibility(View.VISIBLE);
			listSteps.setText(listStepsExtra);
		}

		// Swallow the Enter key so no line break is added
		listSteps.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		listSteps.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Keeps listStepsExtra equal to the box text, so saveToDatabase and the email see
				// the edits.
				listStepsExtra = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		// Hide keyboard when a suggestion is picked
		AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.listSteps);
		textView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(listSteps.getWindowToken(), 0);
			}
		});

	}

	private void setupEditWorryCoping() {
		TextView txtWorryCopingStatements = (TextView) findViewById(R.id.txtWorryCopingStatements);
		// Hides the read-only coping heading and text before the edit box is prepared.
		txtWorryCopingStatements.setVisibility(View.GONE);

		TextView txtWorryCoping = (TextView) findViewById(R.id.txtWorryCoping);
		txtWorryCoping.setVisibility(View.GONE);

		// The box is shown only when coping text already exists. The listeners below and
		// addStatements use the field.
		worryCoping = (EditText) findViewById(R.id.worryCopingEditBox);
		if (worryCopingExtra != null && worryCopingExtra != "") {

			Button btnWorryCoping = (Button) this.findViewById(R.id.worryCoping);
			btnWorryCoping.setVisibility(View.VISIBLE);
			
			TextView txtWorryCopingEdit = (TextView) findViewById(R.id.txtWorryCopingEdit);
			txtWorryCopingEdit.setVisibility(View.VISIBLE);

			worryCoping.setVisibility(View.VISIBLE);
			worryCoping.setText(worryCopingExtra);
		}

		// Swallow the Enter key so no line break is added
		worryCoping.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
			}
		});
		worryCoping.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Keeps worryCopingExtra equal to the box text. addStatements' setText also passes
				// through here.
				worryCopingExtra = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		// Hide keyboard when a suggestion is picked
		AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.worryCopingEditBox);
		textView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(worryCoping.getWindowToken(), 0);
			}
		});

	}

	// Returns whether the entry was saved; returns false if can't save
	private boolean saveToDatabase() {
		boolean entryCreation = false;
		Entry entry = new Entry();

		entry.id = entryId;
		entry.date = dateInMillis;
		entry.worry = worryExtra;
		entry.important = important;
		entry.controllable = controllable;
		entry.liststeps = listStepsExtra;
		entry.worrycoping = worryCopingExtra;
		entry.nohistory = noHistory;
		entry.title = titleExtra;

		// A new Data object is created on each call, and createEntry receives the whole Entry,
		// including its id.
		Data database = new Data(this);

		recordNumber = database.createEntry(entry);

		if (recordNumber == -1) {
			Toast toast = Toast.makeText(History.this, "Failed to save to database.", Toast.LENGTH_SHORT);
			toast.show();
			entryCreation = false;
		} else {
			save = true;
			TextView textView = new TextView(this);
			textView.setBackgroundResource(R.drawable.toast);
			textView.setTextColor(Color.rgb(235, 242, 199));
			textView.setPadding(10, 10, 10, 10);
			textView.setTextSize(17);
			textView.setGravity(Gravity.CENTER);
			textView.setText("SAVED TO HISTORY");
			Toast toastView = new Toast(this);
			toastView.setView(textView);
			toastView.setDuration(Toast.LENGTH_SHORT);
			toastView.show();
			entryCreation = true;
		}
		return entryCreation;
	}

	public String getMonth() {
		// Maps Calendar.MONTH values 0 to 11 to English month names. Any other value leaves month
		// as it was. The result is stored in the field as well as returned.
		if (calMonth == 0)

		{
			month = "January";
		} else if (calMonth == 1)

		{
			month = "February";
		} else if (calMonth == 2)

		{
			month = "March";
		} else if (calMonth == 3)

		{
			month = "April";
		} else if (calMonth == 4)

		{
			month = "May";
		} else if (calMonth == 5)

		{
			month = "June";
		} else if (calMonth == 6)

		{
			month = "July";
		} else if (calMonth == 7)

		{
			month = "August";
		} else if (calMonth == 8)

		{
			month = "September";
		} else if (calMonth == 9)

		{
			month = "October";
		} else if (calMonth == 10)

		{
			month = "November";
		} else if (calMonth == 11)

		{
			month = "December";
		}

		return month;
	}

	/**
	 * The list items come from R.array.deletesave. Index 0 saves and then leaves (a failed save
	 * stays), index 2 leaves without saving, and any other index just closes the dialog. The array
	 * order must match these indexes.
	 */
	private void openDeleteDialogHistory() {
		// The dialog title and items are the same as in the other leave dialogs. Only the
		// destination differs.
		new AlertDialog.Builder(History.this).setTitle("LEAVE WITHOUT SAVING?").setItems(R.array.deletesave,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0 && saveToDatabase()) {
							Intent intent = new Intent(History.this, HistoryList.class);
							startActivity(intent);
						}
						if (which == 2) {
							if (entryId == 0) {
								Intent intent = new Intent(History.this, HistoryList.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(History.this, HistoryList.class);
								startActivity(intent);
							}
						}
					}
				}).show();

	}

	private void openDeleteDialogHome() {
		// Uses the same indexes as the history variant. Index 0 saves and, on success, goes to the
		// main screen, index 2 goes there without saving, and any other index just closes the
		// dialog.
		new AlertDialog.Builder(History.this).setTitle("LEAVE WITHOUT SAVING?").setItems(R.array.deletesave,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0 && saveToDatabase()) {
							Intent intent = new Intent(History.this, WorryBoxActivity.class);
							startActivity(intent);
						}
						if (which == 2) {
							if (entryId == 0) {
								Intent intent = new Intent(History.this, WorryBoxActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(History.this, WorryBoxActivity.class);
								startActivity(intent);
							}
						}
					}
				}).show();
	}

	private void openDeleteDialogEntry() {
		// Uses the same indexes as the history variant, with Diary as the destination for both
		// index 0 after a successful save and index 2.
		new AlertDialog.Builder(History.this).setTitle("LEAVE WITHOUT SAVING?").setItems(R.array.deletesave,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0 && saveToDatabase()) {
							Intent intent = new Intent(History.this, Diary.class);
							startActivity(intent);
						}
						if (which == 2) {
							if (entryId == 0) {
								Intent intent = new Intent(History.this, Diary.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(History.this, Diary.class);
								startActivity(intent);
							}
						}
					}
				}).show();
	}

	private void openDeleteDialog() {
		// The items come from R.array.deletediaryselect. Index 1 sets noHistory and saves the
		// entry, then moves to the worry list. Index 2 deletes the row with entryId and moves to
		// the history list. Any other index only closes the dialog.
		new AlertDialog.Builder(History.this).setTitle("DELETE ENTRY?").setItems(R.array.deletediaryselect,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 1) {
							// noHistory is set before saveToDatabase so the Entry it builds
							// carries the value 1. If the save fails, the screen stays, but the
							// field keeps the value 1.
							noHistory = 1;
							if (saveToDatabase()) {
								Intent intent = new Intent(History.this, WorryListView.class);
								startActivity(intent);
							}
						}
						if (which == 2) {
							Data data = new Data(History.this);
							data.deleteEntry(entryId);
							Intent intent = new Intent(History.this, HistoryList.class);
							startActivity(intent);
						}
					}
				}).show();
	}

	private void openNoImportant() {
		// Shows an information dialog built from R.layout.dialog. Its single button, or Back,
		// since the dialog is cancelable, closes it without changing any state.
		final Dialog dialog = new Dialog(History.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("DO YOU NEED THIS WORRY?");
		dialog.setCancelable(true);
		// set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.noimportant);

		// set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private void openNoControllable() {
		// Uses the same dialog layout as openNoImportant, with a different title and text
		// resource.
		final Dialog dialog = new Dialog(History.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("WHAT TO DO WITH THIS WORRY?");
		dialog.setCancelable(true);
		// set up text
		TextView text = (TextView) dialog.findViewById(R.id.TextView01);
		text.setText(R.string.nocontrollable);

		// set up button
		Button button = (Button) dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Only the label text is compared. A label equal to "NO" sets important to "NO" and opens the
	 * advice dialog, and any other label counts as "YES".
	 */
	private OnClickListener radioImportant = new OnClickListener() {
		public void onClick(View v) {

			// Perform action on clicks
			rbImportant = (RadioButton) v;
			// Shows the clicked label as a short toast before acting on it.
			Toast.makeText(History.this, rbImportant.getText(), Toast.LENGTH_SHORT).show();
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

			// Perform action on clicks
			rbControllable = (RadioButton) v;
			Toast.makeText(History.this, rbControllable.getText(), Toast.LENGTH_SHORT).show();

			// Choosing YES prepares the steps box and then shows its heading and box even when
			// empty. setupEditTextListSteps alone would leave them hidden without existing text.
			if (rbControllable.getText().equals("YES")) {
				// Sets up the listSteps field and its watcher, which Save reads.
				setupEditTextListSteps();
				TextView listTitle = (TextView) findViewById(R.id.listTitle2);
				listTitle.setVisibility(View.VISIBLE);
				listSteps.setVisibility(View.VISIBLE);
				controllable = "YES";
			} else if (rbControllable.getText().equals("NO")) {
				// Sets up the worryCoping field and its watcher, which Save reads.
				setupEditWorryCoping();
				TextView listTitle = (TextView) findViewById(R.id.listTitle);
				listTitle.setVisibility(View.GONE);
				
				TextView listTitle2 = (TextView) findViewById(R.id.listTitle2);
				listTitle2.setVisibility(View.GONE);
				EditText listSteps = (EditText) findViewById(R.id.listSteps);
				listSteps.setVisibility(View.GONE);
				TextView worryCopingEditBox = (TextView) findViewById(R.id.worryCopingEditBox);
				worryCopingEditBox.setVisibility(View.VISIBLE);
				TextView worryCopingTitle = (TextView) findViewById(R.id.txtWorryCopingEdit);
				worryCopingTitle.setVisibility(View.VISIBLE);
				Button btnWorryCoping = (Button) findViewById(R.id.worryCoping);
				btnWorryCoping.setVisibility(View.VISIBLE);

				controllable = "NO";
				// The advice dialog opens after the fields and views are updated, so closing it
				// returns to a consistent edit screen.
				openNoControllable();

			}

		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		// Only the first Back press is handled here. Repeats from a held key, and all other keys,
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Only ask before leaving if not yet saved
			if (save == false) {
				// When the entry is unsaved, Back opens the leave dialog instead of finishing. The
				// method still returns true so the key is consumed.
				openBackDialog();
			} else {

				finish();

			}
			retval = true;
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	/**
	 * This uses the same choice indexes as the other leave dialogs. Index 0 saves and then
	 * finishes (a failed save stays), index 2 finishes without saving, and any other index stays
	 * on the screen.
	 */
	private void openBackDialog() {
		new AlertDialog.Builder(History.this).setTitle("LEAVE WITHOUT SAVING?").setItems(R.array.deletesave,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0 && saveToDatabase()) {
							finish();
						}
						if (which == 2) {
							finish();
						}
					}
				}).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// Inflates the shared R.menu.menu. Returning true makes the menu appear.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;

		// The menu ids handled here are settings, exit and the more-apps entry. Any other id
		// returns false so the framework can handle it.
		switch (item.getItemId()) {

		case R.id.settings:
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
			break;

		case R.id.exit:
			// The lock flag is cleared before the main screen starts and the task moves to the
			// back. The pass code is then required the next time the app comes forward.
			lockApp();
			Intent intent = new Intent(this, WorryBoxActivity.class);

			startActivity(intent);
			moveTaskToBack(true);
			break;

		// Shows a notice instead when internet is not available
		case R.id.moreappsmenu:
			// The store search opens only when a network is connected. Otherwise a custom toast
			// reports that internet access is not available.
			if (isOnline()) {
				final Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://market.android.com/search?q=pub:\"Example Apps\""));
				startActivity(intentWebLaunch);
			} else {
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.toast);
				textView.setTextColor(Color.rgb(235, 242, 199));
				textView.setPadding(10, 10, 10, 10);
				textView.setTextSize(17);
				textView.setGravity(Gravity.CENTER);
				textView.setText("INTERNET ACCESS NOT AVAILABLE");
				Toast toastView = new Toast(this);
				toastView.setView(textView);
				toastView.setDuration(Toast.LENGTH_SHORT);
				toastView.show();
			}
			break;

		default:
			returnValue = false;
		}
		return returnValue;
	}

	// Checks whether a network connection is available
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so null is treated as
		// offline.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	// Locks the app so the pass code is asked for again
	public void lockApp() {

		((AppLock) this.getApplicationContext()).setUnlocked(false);

	}
}
