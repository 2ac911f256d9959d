/*
 * An about screen whose buttons each open another screen of the app, plus an options menu shared
 * with the other screens. The menu either opens a store search page (when a network is connected),
 * opens Settings, or exits. Exit clears the unlocked flag held on the app-wide AppLock object,
 * starts the home activity and sends the whole task to the background. Network state is read fresh
 * on each menu tap through isOnline.
 */
package com.lanmenix.worrybox;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class About extends Activity implements View.OnClickListener {
	protected Object startAboutDrFrankActivity;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        // Every id looked up here must exist in the about layout, because findViewById returns
        // null for a missing id and the setOnClickListener call would then throw.
        Button btnAbout = (Button)findViewById(R.id.btnAboutDrFrank);
        btnAbout.setOnClickListener(this);
        Button btnHome = (Button)findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);
        Button btnTerms = (Button)findViewById(R.id.btnTerms);
        btnTerms.setOnClickListener(this);
        Button btnAudios = (Button)findViewById(R.id.btnAudios);
        btnAudios.setOnClickListener(this);
        Button btnDiary = (Button)findViewById(R.id.btnDiary);
        btnDiary.setOnClickListener(this);
        Button articles = (Button)findViewById(R.id.articles);
        articles.setOnClickListener(this);
        Button referrals = (Button)findViewById(R.id.referrals);
        referrals.setOnClickListener(this);        
	}


	/**
	 * One listener serves all seven buttons and picks the target by view id. Each case starts a
	 * new activity without finishing this one, so About stays on the back stack beneath it.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnAboutDrFrank:
                Intent i = new Intent(this, AboutDrFrankActivity.class);
                startActivity(i);
                break;
			
			case R.id.btnHome:
                Intent i2 = new Intent(this, WorryBoxActivity.class);
                startActivity(i2);
                break;
                
			case R.id.btnTerms:
                Intent i3 = new Intent(this, TermsOfUse.class);
                startActivity(i3);
                break;
 
			case R.id.btnAudios:
                Intent i4 = new Intent(this, AudioListView.class);
                startActivity(i4);
                break;
                
			case R.id.btnDiary:
                Intent i9 = new Intent(this, Diary.class);
                startActivity(i9);
                break;               
                              
			case R.id.articles:
                Intent i5 = new Intent(this, ArticleListView.class);
                startActivity(i5);
                break;
                
			case R.id.referrals:
    	        Intent j = new Intent(this, Referrals.class);
    	        startActivity(j);
    	        break;
                               
			default:
		    		break;
		}

	}
	

	/**
	 * Returning true makes the inflated menu visible; returning false would suppress it.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
			    inflater.inflate(R.menu.menu, menu);
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()){
 			                
            case R.id.moreappsmenu:
				
	            // The connectivity check comes before the view intent, so an offline tap shows a
	            // message instead of launching a page that cannot load.
	            if(isOnline())
	            {
	            	Intent j = new Intent(Intent.ACTION_VIEW, 
	            			Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
	            			startActivity(j);   
	            }
	            else
	            {
	                // A plain Toast cannot be styled this way, so a TextView with the toast
	                // background, padding and centred text is built in code and set as the Toast's
	                // custom view.
	                TextView tv2 = new TextView(this);
	                tv2.setBackgroundResource(R.drawable.toast);
	                tv2.setTextColor(Color.rgb(235, 242, 199)); 
	                tv2.setPadding(10, 10, 10, 10);
	                tv2.setTextSize(17);
	                tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
	                tv2.setText("INTERNET ACCESS NOT AVAILABLE");
	                Toast t2 = new Toast(this);
	                t2.setView(tv2);
	                t2.setDuration(Toast.LENGTH_SHORT);
	                t2.show();
	            }
	              
                // Returning true marks the item as handled so it is not passed on.
                return true;	
                
            case R.id.settings:
        		Intent k = new Intent(this, Settings.class);
     			startActivity(k);
    			
    			return true;
    			
            case R.id.exit:
                // The unlocked flag is cleared first, so it is already false by the time the home
                // activity is started.
                lockApp();
 
                Intent n = new Intent(this, WorryBoxActivity.class);
                startActivity(n);
                
                // The task is moved to the background rather than finished; passing true allows
                // this from any activity in the task, not only its root.
                this.moveTaskToBack(true);
        		
        		return true;	
		
		}
		// Items not matched above return false so the framework's default handling still applies.
		return false;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 * getActiveNetworkInfo returns null when there is no default network, and the null test covers
	 * that case.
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
	 * Relies on the application object being an AppLock; any other Application class would make
	 * the cast throw ClassCastException.
	 */
	public void lockApp()
    {
        ((AppLock)this.getApplicationContext()).setUnlocked(false);
    }
}
