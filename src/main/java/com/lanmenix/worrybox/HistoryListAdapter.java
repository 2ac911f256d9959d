/*
 * Loads entries for the range chosen in HistoryList and renders each as a row showing a three-line
 * date and the title. The list is read once in the constructor and observer registration is
 * ignored. Showing another range therefore means building a new adapter, which HistoryList does by
 * restarting itself. Each row handles its own clicks by calling HistoryList.performClick, so the
 * context must be a HistoryList.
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

public class HistoryListAdapter implements ListAdapter {

	private final Context context;
	private ArrayList<Entry> entryList;

	public HistoryListAdapter(Context ctx){
		this.context = ctx;
		Data data = new Data(ctx);
		// The == checks below compare references. They match the values set in HistoryList because
		// identical string literals are interned to one object.
		String dateChoice = HistoryList.dateChoice;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		long endDate = cal.getTimeInMillis();
        long startDate = -1;
        if(dateChoice == "month"){
			// 2592000000 ms is 30 days (30 × 86,400,000), so month means the last 30 days up to
			// now.
			startDate = endDate - 2592000000l;
            entryList = data.getRecord(startDate, endDate);
		}
        else if(dateChoice == "all"){
			startDate = 0;
			// An end bound far beyond any current millisecond time, so that together with a start
			// of 0 every dated entry is included.
			endDate = 99999999999999999l;
            entryList = data.getRecord(startDate, endDate);
		}
        else if(dateChoice == "week" || dateChoice == "" || dateChoice == null){
			startDate = endDate - 604800000l;
            entryList = data.getRecord(startDate, endDate);
        }
	}

	@Override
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


	/**
	 * Builds a new row on every call. Calendar.MONTH is zero-based and goes through getMonth, so a
	 * date in March gives month 2 and the text MARCH above the day and year.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundColor(Color.rgb(244, 242, 250));
		long millis = entryList.get(position).date;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		int date = cal.get(Calendar.DATE);
		String strMonth = getMonth(month);
		String worry = entryList.get(position).worry;
		String title = entryList.get(position).title;
		String liststeps = entryList.get(position).liststeps;
		TextView tv = (TextView) ((Activity)context).getLayoutInflater().inflate(R.layout.listviewhistory, null);
		TextView tv2 = (TextView) ((Activity)context).getLayoutInflater().inflate(R.layout.listviewhistory3, null);
		tv.setText(strMonth + "\n" + date + "\n" + year);
        tv2.setText("\n"+title + "\n" );
		ll.addView(tv);
		ll.addView(tv2);
		ll.setGravity(Gravity.CENTER);
		// Rows take clicks through this listener because isEnabled returns false, which stops
		// ListView's own item click handling.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HistoryList) context).performClick(position);
			}
		});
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
		return false;
	}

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

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Maps 0 to 10 to month labels; any other value, including 11, yields DEC.
	 */
	public String getMonth(int calMonth) {
		String month;
		if(calMonth == 0){
			month = "JAN";
		}
		else if(calMonth == 1){
			month = "FEB";
		}
		else if(calMonth == 2){
			month = "MARCH";
		}
		else if(calMonth == 3){
			month = "APRIL";
		}
		else if(calMonth == 4){
			month = "MAY";
		}
		else if(calMonth == 5){
			month = "JUNE";
		}
		else if(calMonth == 6){
			month = "JULY";
		}
		else if(calMonth == 7){
			month = "AUG";
		}
		else if(calMonth == 8){
			month = "SEPT";
		}
		else if(calMonth == 9){
			month = "OCT";
		}
		else if(calMonth == 10){
			month = "NOV";
		}
		else{
			month = "DEC";
		}
		return month;

	}

	public Entry getEntry(int i){
		return  entryList.get(i);
	}

}
