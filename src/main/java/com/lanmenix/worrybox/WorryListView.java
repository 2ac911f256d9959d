/*
 * Shows the saved worry history as a list and leads to the app's other screens. onCreate adds a
 * ListView to listLayout and backs it with a WorryListAdapter, which loads entries for the range
 * held in the static dateChoice. The Week, Month and All buttons each show a toast, set dateChoice
 * and start a new WorryListView, so a new range takes effect only through that new instance's
 * adapter. A tapped row calls performClick, which copies the entry's fields into extras for
 * History. The bottom buttons and the options menu open other screens, lock the app, or search the
 * market when online.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class WorryListView extends Activity implements OnClickListener {
	
		/**
		 * Kept so performClick can look up the tapped entry at the same position the row was built
		 * from.
		 */
		private WorryListAdapter hList;
	    private ListView listView;	    
	    /**
	     * Static so the value carries into the next WorryListView instance; it stays null until a
	     * range button is pressed, and the adapter treats null as week.
	     */
	    protected static String dateChoice;
	    protected Drawable btndiary;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.worrylistview);	        
	        LinearLayout ll = (LinearLayout)findViewById(R.id.listLayout);
	        // The list is built in code and added to the layout's container instead of being
	        // declared in the layout resource.
	        listView = new ListView(this);
	        ll.addView(listView);

	        // The adapter queries the database in its constructor here, using whatever dateChoice
	        // holds at this moment.
	        hList= new WorryListAdapter(this);
	        
	        listView.setAdapter(hList);
	        
	        listView.setBackgroundColor(Color.rgb(235, 242, 199));
	        listView.setDividerHeight(5);	        
	        // Matches the background so the list keeps the same colour while it scrolls.
	        listView.setCacheColorHint(Color.rgb(235, 242, 199));	                        
	        
	        Button btnHome = (Button) findViewById(R.id.btnHome);
	        btnHome.setOnClickListener(this);
	        
	        Button btnAudios = (Button) findViewById(R.id.btnAudios);
	        btnAudios.setOnClickListener(this);
	        
	        Button btnDiary = (Button) findViewById(R.id.btnDiary);
	        btnDiary.setOnClickListener(this);
	        
	        Button btnInfo = (Button) findViewById(R.id.btnInfo);
	        btnInfo.setOnClickListener(this);
	        
	        Button btnWeek = (Button) findViewById(R.id.btnWeek);
	        
	        // Each range button follows the same steps: build a styled toast, set dateChoice, then
	        // start a new list activity.
	        btnWeek.setOnClickListener(new OnClickListener() {
				         @Override
				         public void onClick(View v) {
				        	TextView toastView = new TextView(WorryListView.this);
						    toastView.setBackgroundResource(R.drawable.toast);
						    toastView.setTextColor(Color.rgb(235, 242, 199));
						    toastView.setPadding(10, 10, 10, 10);
						    toastView.setTextSize(17);
						    toastView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						    toastView.setText("WEEK HISTORY");
						
						    Toast toast = new Toast(WorryListView.this);
						    toast.setView(toastView);
						    toast.setDuration(Toast.LENGTH_SHORT);
						    toast.show();
				 	        
					 	    // Must be set before startActivity, since the new instance's adapter
					 	    // reads it in its constructor.
					 	    dateChoice = "week";
							
						    // The new instance opens on top of this one; no intent flags are set,
						    // so this screen stays in the back stack.
						    Intent intent = new Intent(WorryListView.this, WorryListView.class);
						    startActivity(intent);				        	 
				        }
	        	   }
	        );
	        
	        Button btnMonth = (Button) findViewById(R.id.btnMonth);
	        
	        // Same steps as the week button, choosing the 30-day range.
	        btnMonth.setOnClickListener(new OnClickListener() {
				         @Override
				         public void onClick(View v) {
				        	TextView toastView = new TextView(WorryListView.this);
						    toastView.setBackgroundResource(R.drawable.toast);
						    toastView.setTextColor(Color.rgb(235, 242, 199));
						    toastView.setPadding(10, 10, 10, 10);
						    toastView.setTextSize(17);
						    toastView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						    toastView.setText("MONTH HISTORY");
						
						    Toast toast = new Toast(WorryListView.this);
						    toast.setView(toastView);
						    toast.setDuration(Toast.LENGTH_SHORT);
						    toast.show();
				 	        
				 	        dateChoice = "month";
						    Intent intent = new Intent(WorryListView.this, WorryListView.class);
						    startActivity(intent);				        	 
				        }
	        	   }
	        );
	        
	        Button btnAll = (Button) findViewById(R.id.btnAll);
	        
	        // Same steps again, choosing every stored entry.
	        btnAll.setOnClickListener(new OnClickListener() {
				         @Override
				         public void onClick(View v) {
				        	TextView toastView = new TextView(WorryListView.this);
						    toastView.setBackgroundResource(R.drawable.toast);
						    toastView.setTextColor(Color.rgb(235, 242, 199));
						    toastView.setPadding(10, 10, 10, 10);
						    toastView.setTextSize(17);
						    toastView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
						    toastView.setText("ALL HISTORY");
						
						    Toast toast = new Toast(WorryListView.this);
						    toast.setView(toastView);
						    toast.setDuration(Toast.LENGTH_SHORT);
						    toast.show();
				 	        
					 	    dateChoice = "all";
						    Intent intent = new Intent(WorryListView.this, WorryListView.class);
						    startActivity(intent);				        	 
				        }
		        }
		    );	        
	    }	    
	        
	    /**
	     * opens the history activity for the clicked entry.
	     *
	     * @param position is click position passed from view clicked.
	     *
	     */
		public void performClick(int position) {
		 	    	// The position comes from the row's click handler in the adapter, so it
		 	    	// indexes the same entryList that built the row.
		 	    	Entry entry = hList.getEntry(position);
		 	    	 Intent intent = new Intent(WorryListView.this, History.class);
		 	         // Every field of the entry goes into its own extra; saved is always true from
		 	         // this screen.
		 	         intent.putExtra("entryId", entry.id);
		 	         intent.putExtra("worry", entry.worry);
		 	         intent.putExtra("listSteps", entry.liststeps);
		 	         intent.putExtra("worryCoping", entry.worrycoping);
		 	         intent.putExtra("important", entry.important);
		 	         intent.putExtra("controllable", entry.controllable);
		 	         intent.putExtra("title", entry.title);
		 	         intent.putExtra("noHistory", entry.nohistory);
		 	         intent.putExtra("date", entry.date);
		 	         intent.putExtra("saved", true);
		 	         
		 	         startActivity(intent);				        	 
		}
		
		/**
		 * Each bottom button starts its target activity without finishing this one; ids not listed
		 * are ignored.
		 */
		public void onClick(View src) {        
		        
	     	switch (src.getId()) {
	       
	        case R.id.btnHome:
	        		Intent intentHome = new Intent(this, WorryBoxActivity.class);
	        		startActivity(intentHome);
	                break;

	        case R.id.btnAudios:
	        		Intent intentAudios = new Intent(this, AudioListView.class);
	        		startActivity(intentAudios);
	                break;

	        case R.id.btnDiary:
	        		Intent intentDiary = new Intent(this, Diary.class);
	        		startActivity(intentDiary);
	                break;
	                
	        case R.id.btnInfo:
	        		Intent intentInfo = new Intent(this, About.class);
	        		startActivity(intentInfo);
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
        	boolean boolReturn; 
        	switch(item.getItemId()){
        	default:
        	boolReturn = false;
        	break;

        	case R.id.settings:
        		Intent intent= new Intent(this, Settings.class);
        		startActivity(intent);
        		boolReturn = true;
        		break;
        	
        	case R.id.exit:
        		// The app is locked first, then the home activity starts and the task moves to the
        		// back.
        		lockApp();
        		Intent intentHome = new Intent(this, WorryBoxActivity.class);
        		startActivity(intentHome);
        		moveTaskToBack(true);
        		boolReturn = true;
        		break;
        
	        case R.id.moreappsmenu:
	        	// The market search opens only with a connected network; otherwise a styled toast
	        	// is shown, and the item counts as handled either way.
	        	boolean connected = isOnline();
	        	if (connected){
	        		Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://market.android.com/search?q=pub:\"Calm Mind Apps\""));
	        		startActivity(intentWebLaunch);
	        	} else {
		            	TextView toastView = new TextView(this);
					    toastView.setBackgroundResource(R.drawable.toast);
					    toastView.setTextColor(Color.rgb(235, 242, 199));
					    toastView.setPadding(10, 10, 10, 10);
					    toastView.setTextSize(17);
					    toastView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					    toastView.setText("INTERNET ACCESS NOT AVAILABLE");
					
					    Toast toast = new Toast(this);
					    toast.setView(toastView);
					    toast.setDuration(Toast.LENGTH_SHORT);
					    toast.show();
	        	}
	            boolReturn = true;
	            break;            	
        	}
        	return boolReturn;
        }
    
        /**
         * True only when an active network exists and reports connected; a null active network
         * counts as offline.
         */
        public boolean isOnline() {
        	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        	            if (netInfo != null && netInfo.isConnected()) 
        	            {
        	                return true;
        	            }
        	            return false;
        	    }
    
        public void lockApp() {
        	// The cast needs the application class to be AppLock; clearing its unlocked flag is
        	// what locks the app.
        	AppLock appState = ((AppLock) getApplicationContext()); 
  		  	appState.setUnlocked( false ); 
        }
	}
