/*
 * Supplies the rows of the worry history list from Data records in one date range. The constructor
 * reads WorryListView.dateChoice once and loads entryList for the last 7 days, the last 30 days or
 * everything. getView then builds one row per entry: a date column beside the title, the worry and
 * either the steps or the coping statements. A tap on a row goes back to the hosting WorryListView
 * through performClick, which looks the entry up again with getEntry, so both sides index the same
 * list.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class WorryListAdapter implements ListAdapter {
	
		private final Context context;
		/**
		 * Filled only in the constructor; every position given to getItem, getItemId, getView and
		 * getEntry indexes straight into it.
		 */
		private ArrayList<Entry> entryList;
		/**
		 * Extra text placed under the worry in getView, chosen by the entry's controllable answer.
		 */
		private String addListSteps, addWorryCoping;

		public WorryListAdapter(Context ctx) {
	        context=ctx;
	        Data database= new Data(ctx);
	        // Read only here, so changing the range needs a new adapter, which WorryListView gets
	        // by starting a new instance of itself.
	        String dateChoice = WorryListView.dateChoice;
		        
	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(System.currentTimeMillis());
	        long endDate = cal.getTimeInMillis();
	        long startDate;
            
            // These checks compare references, so they match the literals that WorryListView
            // assigns.
            if (dateChoice=="month")
            {
            	// 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000, so the window runs
            	// from 30 days ago up to now.
            	startDate = endDate - 2592000000l;
	            entryList = database.getRecord(startDate, endDate);
            }
            
            else if (dateChoice =="all"){
            	// Starts at epoch 0 and uses a far-future end, so every stored date falls inside
            	// the range.
            	startDate = 0;
    	        endDate = 99999999999999999l;
    	        entryList = database.getRecord(startDate, endDate);
    	    }
            
            else if (dateChoice == "week" || dateChoice == "" || dateChoice == null){
            	// Week is also used when dateChoice is null or empty, as on the first visit before
            	// any range button is pressed: 7 × 86,400,000 = 604,800,000 ms back from now.
            	startDate = endDate - 604800000l;
	            entryList = database.getRecord(startDate, endDate);
            }       
		} 
		
		public int getCount() {
		 
			return entryList.size(); 
		}
		
		@Override
		public Object getItem(int position) {
			return entryList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return entryList.get(position).id;
		}
		
		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// A new layout is built on every call and convertView is not reused.
			LinearLayout ll = new LinearLayout(context);
			long millis = entryList.get(position).date;
			
			Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(millis);
    		
    		// Calendar.MONTH is zero-based, which is the input getMonth expects.
    		int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			int date = cal.get(Calendar.DATE);		    
			String strMonth = getMonth(month);
				
			String worry = entryList.get(position).worry;
			String title = entryList.get(position).title;
			String listSteps = entryList.get(position).liststeps;
			String worryCoping = entryList.get(position).worrycoping;
			String controllable = entryList.get(position).controllable;
			int noHistory = entryList.get(position).nohistory;
			
			// The cast needs context to be an Activity so its layout inflater can be used.
			TextView tv = (TextView)((Activity) context).getLayoutInflater().inflate(R.layout.listviewhistory, null);
			TextView tv2 = (TextView)((Activity) context).getLayoutInflater().inflate(R.layout.listviewhistory2, null);
			
			// YES shows the steps and NO shows the coping statements; case is ignored in both
			// checks.
			if (controllable.equalsIgnoreCase("YES")){
				addListSteps = "\n\nWHAT I CAN DO ABOUT THIS WORRY:\n" + listSteps;
				addWorryCoping ="";
			}
			else if (controllable.equalsIgnoreCase("NO")){				
				addListSteps="";
				addWorryCoping= "\n\nSTATEMENTS TO COPE WITH THIS WORRY:\n" + worryCoping;
			}			
			
			// Only entries whose nohistory is 0 get text and a click handler; for any other value
			// the row is an empty layout.
			if (noHistory==0)
			{
				ll.setBackgroundColor(Color.rgb(244, 242, 250));
				ll.setPadding(0, 15, 0, 15);
				tv.setText(strMonth +"\n"+date+"\n"+year);
				tv2.setText("\n"+title + "\n\n"+worry+addListSteps+addWorryCoping+"\n");
				ll.addView(tv);
				ll.addView(tv2);
				ll.setGravity(Gravity.CENTER);
				
				// Rows are reported as disabled, so the tap is caught on the row itself and passed
				// to the host by position; context must be a WorryListView.
				ll.setOnClickListener(new View.OnClickListener() {
		 	    	 public void onClick(View v) {
						  ((WorryListView) context).performClick(position);
						}
		 	    });		
			}
	    	
		    return ll;
		}
	 
		@Override
		public int getViewTypeCount() {
		     return 1;
		}
	 
		@Override
		public boolean hasStableIds() {
			return false;
		}
	 
		@Override
		public boolean isEmpty() {
		    // Reports non-empty even when entryList holds no entries.
		    return false;
		}
	 
		/**
		 * No observers are kept, since the list does not change after the constructor.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
	 
		}
	 
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	 
		@Override
		public boolean areAllItemsEnabled() {
		    return false;
		}
	 
		/**
		 * False for every row, so the ListView's own item clicks don't fire and the row listener
		 * set in getView handles taps.
		 */
		@Override
		public boolean isEnabled(int position) {
		    return false;
		}
		
		/**
		 * Maps a zero-based Calendar month to a label, e.g. 8 gives SEPT; any value outside 0 to
		 * 10 gives DEC.
		 */
		public String getMonth(int calMonth){
		String month;
		
			if (calMonth == 0) month = "JAN";
			else if (calMonth == 1) month = "FEB";
			else if (calMonth == 2) month = "MARCH";
			else if (calMonth == 3) month = "APRIL";
			else if (calMonth == 4) month = "MAY";
			else if (calMonth == 5) month = "JUNE";
			else if (calMonth == 6) month = "JULY";
			else if (calMonth == 7) month = "AUG";
			else if (calMonth == 8) month = "SEPT";
			else if (calMonth == 9) month = "OCT";
			else if (calMonth == 10) month = "NOV";
			else month = "DEC";
			
			return month;
		}

		/**
		 * Typed form of getItem, used by WorryListView.performClick to find the tapped entry.
		 */
		public Entry getEntry(int i){
			return entryList.get(i);
		}

	}
