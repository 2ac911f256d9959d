/*
 * Shows a fixed list of coping statements as a checkable list, holds the worry-entry extras it was
 * started with, and forwards them on. When the screen finishes, by Save or Back, onPause calls
 * SaveSelections, which joins the checked statements with spaces and starts History or Diary with
 * that text plus the held extras. Clear only unchecks the rows. onCreate must set lv before Save,
 * Clear or onPause can read it. The options menu offers a store search when online, Settings, and
 * an exit that locks the app.
 */
package com.lanmenix.worrybox;

import android.app.ListActivity;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ChallengeListView extends ListActivity {

    /**
     * Null until onCreate takes it from getListView; ClearSelections and getSavedItems both read
     * checked state through it.
     */
    private ListView lv = null;
    private ArrayList<String> CHALLENGES;
    private String title;
    private String worry;
    private String listSteps;
    private String worryCoping;
    private String important;
    private String controllable;
    /**
     * entryId, date and noHistory are only passed on when history is true; missing extras leave
     * them 0 and history false, which sends the selection to Diary.
     */
    private long entryId;
    private long date;
    private int noHistory;
    private boolean history;
    /**
     * Extra key under which the joined selection is sent to History or Diary.
     */
    final String STATEMENTS = "statements";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple);


        // With no extras every String field stays null and is forwarded as null, so the next
        // screen gets no entry text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.worry = extras.getString("worry");
            this.title = extras.getString("title");
            this.listSteps = extras.getString("listSteps");
            this.worryCoping = extras.getString("worryCoping");
            this.important = extras.getString("important");
            this.controllable = extras.getString("controllable");
            this.history = extras.getBoolean("history");
            this.entryId = extras.getLong("entryId");
            this.date = extras.getLong("date");
            this.noHistory = extras.getInt("noHistory");


        }

        Button bSave = (Button) findViewById(R.id.btnSave);
        bSave.setOnClickListener(new View.OnClickListener() {
            // Save only finishes; onPause then calls SaveSelections, so the next activity starts
            // once.
            public void onClick(View v) {  finish(); }
        });

        Button bClear = (Button) findViewById(R.id.btnClear);
        bClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                TextView message = new TextView(ChallengeListView.this);
                message.setBackgroundResource(R.drawable.toast);
                message.setTextColor(Color.rgb(235, 242, 199));
                message.setPadding(10, 10, 10, 10);
                message.setTextSize(17);
                message.setGravity(Gravity.CENTER);
                message.setText("CLEAR");
                Toast customtoast = new Toast(ChallengeListView.this);
                customtoast.setView(message);
                customtoast.setDuration(Toast.LENGTH_SHORT);
                customtoast.show();


                // Clearing neither saves nor forwards anything; the now-empty selection only goes
                // out if the screen later finishes.
                ClearSelections();
            }
        });

        // this gets an ArrayList of challenges defined below
        CHALLENGES = getChallenges();

        // this gets the ListView associated with the ListActivity
        lv = getListView();

        // this makes the CHALLENGES arraylist available to the list view
        setListAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice , CHALLENGES));

        // The cache colour hint matches the background so rows are not drawn in the default colour
        // while the list scrolls.
        lv.setBackgroundColor(Color.rgb(79, 28, 89));
        lv.setDividerHeight(5);
        lv.setCacheColorHint(Color.rgb(79, 28, 89));
        // Multiple choice mode is what lets isItemChecked report each row's checkbox; without it
        // getSavedItems would find nothing checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void onPause() {
        // Leaving this screen for good, by the Save button or Back, saves and forwards the current
        // selection. A pause that keeps it (Settings from the menu, a rotation) forwards nothing.
        if (isFinishing()) {
            SaveSelections();
        }
        super.onPause();
    }

    /**
     * Walks every adapter position and unchecks it; an empty adapter makes the loop do nothing.
     */
    private void ClearSelections() {
        int len = lv.getAdapter().getCount();
        for (int i = 0; i < len; i++)
            lv.setItemChecked(i, false);
    }

    private void SaveSelections() {

        // selected is "" when no row is checked, and that empty string is still forwarded under
        // STATEMENTS.
        String selected = getSavedItems();

        // history picks the target screen. Only History gets entryId, date and noHistory, so an
        // existing entry can be updated as it was. "clear" is 1 on both paths.
        if(this.history){
            Intent i = new Intent(this, History.class);
            i.putExtra("entryId", this.entryId);
            i.putExtra("date", this.date);
            i.putExtra("noHistory", this.noHistory);
            i.putExtra(STATEMENTS, selected );
            i.putExtra("worryCoping", this.worryCoping);
            i.putExtra("worry", this.worry);
            i.putExtra("title", this.title);
            i.putExtra("listSteps", this.listSteps);
            i.putExtra("important", this.important);
            i.putExtra("controllable", this.controllable);
            i.putExtra("clear", 1);
            startActivity(i);
            // When reached from onPause the activity is already finishing, so this call adds no
            // second finish.
            finish();

        }else{
            Intent i = new Intent(this, Diary.class);
            i.putExtra(STATEMENTS, selected );
            i.putExtra("worryCoping", this.worryCoping);
            i.putExtra("worry", this.worry);
            i.putExtra("title", this.title);
            i.putExtra("listSteps", this.listSteps);
            i.putExtra("important", this.important);
            i.putExtra("controllable", this.controllable);
            i.putExtra("clear", 1);
            startActivity(i);
            finish();
        }



    }

    /**
     * Builds the selection in row order with one space between statements. For example, with rows
     * 0 and 3 checked the result is "What is my evidence for this? There are other possible
     * outcomes.", and with none checked it is "".
     */
    private String getSavedItems() {

        String selected = "";
        int len = lv.getAdapter().getCount();

        for (int i = 0; i < len; i++)
            if (lv.isItemChecked(i)) {
                // The separator is added only once something is already collected, so the text
                // never starts with a space.
                if (selected.length() > 0) {
                    selected += " " + (String) lv.getItemAtPosition(i);
                } else {
                    selected = (String) lv.getItemAtPosition(i);
                }
            }
        return selected;


    }

    /**
     * The order of these adds is the row order, so a row's position is its index in this list, and
     * getSavedItems joins statements in this order.
     */
    private ArrayList<String> getChallenges() {
        ArrayList<String> CHALLENGES = new ArrayList<String>();



        CHALLENGES.add("What is my evidence for this?");
        CHALLENGES.add("I don't know my judgment is accurate.");
        CHALLENGES.add("I can tolerate this discomfort.");

        CHALLENGES.add("There are other possible outcomes.");
        CHALLENGES.add("There are positive possibilities too.");
        CHALLENGES.add("Let me see if I can find the positive.");
        CHALLENGES.add("Looking at the negative only makes me feel worse.");

        CHALLENGES.add("I don't need to assume the negative.");

        CHALLENGES.add("How do I choose to see this situation?");
        CHALLENGES.add("Can anything positive come from this?");
        CHALLENGES.add("I can turn this over to God.");

        CHALLENGES.add("I can tolerate this, it won't be forever.");

        CHALLENGES.add("The worst case scenario is not likely to happen.");
        CHALLENGES.add("I'm worrying about something that's not likely.");
        CHALLENGES.add("This isn't life and death.");
        CHALLENGES.add("I can handle this.");
        CHALLENGES.add("This might be unpleasant, but it's not forever.");
        CHALLENGES.add("If it's not life and death, it's not a catastrophe.");

        CHALLENGES.add("Things don't have to be my way.");
        CHALLENGES.add("I might prefer it, but I don't need it.");

        CHALLENGES.add("I'm jumping to conclusions about this.");
        CHALLENGES.add("I can trust God's plans.");

        CHALLENGES.add("I'm just making an assumption.");
        CHALLENGES.add("I could be wrong.");
        CHALLENGES.add("If one other possibility exists, I can't assume.");

        CHALLENGES.add("If I have a need, I need to ask.");

        CHALLENGES.add("I don't need to be so harsh with myself.");
        CHALLENGES.add("Stop being so critical of myself.");

        CHALLENGES.add("Past experiences don't determine the present.");
        CHALLENGES.add("I can't expect it to be bad every time.");
        CHALLENGES.add("I don't know this will occur in the same way.");
        CHALLENGES.add("Once doesn't mean every time.");
        CHALLENGES.add("I can accept the universe's plans for me.");
        CHALLENGES.add("I'm generalizing from past experience.");
        CHALLENGES.add("Each time is a new experience.");

        CHALLENGES.add("I create what I expect, positive or negative.");
        CHALLENGES.add("Each day is a new day. Try again.");

        CHALLENGES.add("Am I assessing this situation accurately?");
        CHALLENGES.add("I can correct mistakes without feeling guilty.");
        CHALLENGES.add("I might not have all the facts.");

        CHALLENGES.add("I can let this go. I don't need the stress.");
        CHALLENGES.add("I can't control everything.");
        CHALLENGES.add("I can only do the best I can and then hope.");
        CHALLENGES.add("The worst things may turn out to be good.");
        CHALLENGES.add("My effort can make a difference.");
        CHALLENGES.add("I need to try, not just depend on luck.");
        CHALLENGES.add("Life is what I make it.");
        CHALLENGES.add("It's not true that I can't tolerate this.");

        return CHALLENGES;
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

            case R.id.moreappsmenu:
                // Opens the store search only when an active connection exists; otherwise a
                // custom-styled toast reports the missing access and the menu item still counts as
                // handled.
                if(this.isOnline()){
                    Intent intentWebLaunch =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://market.android.com/search?q=pub:\"Example Publisher\""));
                    startActivity(intentWebLaunch);}
                else{
                    TextView message = new TextView(this);
                    message.setBackgroundResource(R.drawable.toast);                        message.setTextColor(Color.rgb(235, 242, 199));
                    message.setPadding(10,10,10,10);
                    message.setTextSize(17);
                    message.setGravity(Gravity.CENTER);
                    message.setText("INTERNET ACCESS NOT AVAILABLE");
                    Toast customtoast = new Toast(this);
                    customtoast.setView(message);
                    customtoast.setDuration(Toast.LENGTH_SHORT);
                    customtoast.show();
                }
                return true;

            case R.id.settings:
                Intent intent_settings = new Intent(this, Settings.class);
                startActivity(intent_settings);
                return true;

            // Exit clears the unlock flag first, then starts WorryBoxActivity and sends the task
            // to the back, so the app is locked on its next return.
            case R.id.exit:
                lockApp();
                Intent intent = new Intent(this, WorryBoxActivity.class);
                startActivity(intent);
                moveTaskToBack(true);
                return true;
            default:
                return false;
        }

    }

    /**
     * Returns false both when there is no active network and when the active one is not connected.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Casts the application context to AppLock, so this works only while the app's Application
     * class is AppLock.
     */
    public void lockApp(){
        ((AppLock)this.getApplicationContext()).setUnlocked(false);
    }
}
