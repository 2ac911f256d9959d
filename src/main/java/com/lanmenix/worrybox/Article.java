/*
 * Shows one article chosen by two string keys in the launching intent: one picks the title
 * resource and web link, the other picks the body resource. Six further diary fields arrive in the
 * same extras. They are never shown here and are only handed back unchanged to the article list
 * when Back is pressed, so that state survives the round trip. Tapping the web text opens the
 * article's page when a network is connected and shows a styled toast otherwise. The options menu
 * matches the one on the About screen, including the exit path that clears AppLock's unlocked
 * flag.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Article extends Activity {

	/**
	 * titleArticle is the key read by getArticleTitle and getArticleLink, and article is the key
	 * read by getArticle. The two are matched separately, so the sender must supply a consistent
	 * pair.
	 */
	private String titleArticle;
	private String article;

	/**
	 * These diary values are only relayed: they are read from the incoming extras and written back
	 * out by the Back button.
	 */
	private String event;
	private String title;
	private String thoughts;
	private String emotion;
    private String emotionIntensity;
    private String beliefIntensity;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article);

        Bundle extras = getIntent().getExtras(); 
     	// With no extras at all, every field stays null.
     	if(extras !=null)
     	{
     		titleArticle= extras.getString("titleArticle");
     		article= extras.getString("article");
     		event = extras.getString("event");
     		title = extras.getString("title");
     		thoughts = extras.getString("thoughts");
     		this.emotion = extras.getString("emotion");
     		this.emotionIntensity = extras.getString("emotionIntensity");
     		this.beliefIntensity = extras.getString("beliefIntensity");
     	}  
     	
        Button btnBack = (Button)findViewById(R.id.btnBack);
        // Back rebuilds the list screen's extras from the relayed fields. It then calls finish so
        // this article is removed from the back stack instead of piling up under the new list
        // activity.
        btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
 				
				Intent i = new Intent(Article.this, ArticleListView.class);

				i.putExtra("emotion", emotion);
				i.putExtra("emotionIntensity", emotionIntensity);
				i.putExtra("beliefIntensity", beliefIntensity);
		        i.putExtra("thoughts", thoughts);
		        i.putExtra("event", event);
		        i.putExtra("title", title);
				
				Article.this.startActivity(i);
                finish();
				
			}
        	
        }); 
        
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        if (textView != null) {
            // getArticleTitle returns a resource id, so the int overload of setText resolves the
            // string from resources.
            textView.setText(getArticleTitle());
        }
                
        TextView textArticle = (TextView) findViewById(R.id.txtArticle);
        if (textArticle != null) {
        	// Same resource-id lookup as the title, driven by the separate article key.
        	textArticle.setText(getArticle());
        }    
        
		TextView textWeb = (TextView) findViewById(R.id.txtWeb);
		// The listener checks connectivity on every tap rather than once at creation, so a
		// connection gained after the screen opened is honoured.
		textWeb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intentWebLaunch;
                if(isOnline())
                {
                	intentWebLaunch = getArticleLink();
                	startActivity(intentWebLaunch);                
                }
                
                else
                {
                    // Custom toast view built the same way as in the options menu below: a styled
                    // TextView set on a new Toast.
                    TextView tv2 = new TextView(Article.this);
                    tv2.setBackgroundResource(R.drawable.toast);
                    tv2.setTextColor(Color.rgb(235, 242, 199)); 
                    tv2.setPadding(10, 10, 10, 10);
                    tv2.setTextSize(17);
                    tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                    tv2.setText("INTERNET ACCESS NOT AVAILABLE");
                    Toast t2 = new Toast(Article.this);
                    t2.setView(tv2);
                    t2.setDuration(Toast.LENGTH_SHORT);
                    t2.show();
                }   
            }
		});			
	}
	
    /**
     * Compares titleArticle case-insensitively against each key in turn, and the first match
     * decides the page. For example, "CBT" fails the first two tests, matches the third and yields
     * a view intent for the cbt page. A key that matches nothing yields null. titleArticle must be
     * non-null, since equalsIgnoreCase is called on it.
     */
    protected Intent getArticleLink()
    {
    	return(titleArticle.equalsIgnoreCase("negativity") ? new Intent(Intent.ACTION_VIEW, 
    			Uri.parse("http://www.articles-site.example/articles/negativity.htm"))
    		   	   : titleArticle.equalsIgnoreCase("worrytitle") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/worry.htm"))
    	    	   : titleArticle.equalsIgnoreCase("cbt") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/cbt.htm"))
    	    	   : titleArticle.equalsIgnoreCase("relaxationtitle") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/shoulds.htm"))
		       : titleArticle.equalsIgnoreCase("readminds") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/readminds.htm"))
    	    	   : titleArticle.equalsIgnoreCase("catastrophy") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/catastrophe.htm"))
    	    	   : titleArticle.equalsIgnoreCase("shoulds") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/shoulds.htm"))
    	    	   : titleArticle.equalsIgnoreCase("generalizing") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/generalizing.htm"))
    	    	   : titleArticle.equalsIgnoreCase("control") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/locusofcontrol.htm"))
    	    	   : titleArticle.equalsIgnoreCase("personalizing") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/meanpeople.htm"))
    	    	   : titleArticle.equalsIgnoreCase("emotions") ? new Intent(Intent.ACTION_VIEW, 
    		              			Uri.parse("http://www.articles-site.example/articles/emotionalreasoning.htm"))
    	    	   : titleArticle.equalsIgnoreCase("cbt") ? new Intent(Intent.ACTION_VIEW, 
   		              			Uri.parse("http://www.articles-site.example/articles/cbt.htm"))
   	    	   : titleArticle.equalsIgnoreCase("diary") ? new Intent(Intent.ACTION_VIEW, 
		              			Uri.parse("http://www.articles-site.example/articles/cognitive_diary.htm"))
    	    	   : null);    	
    }   
    
    /**
     * Uses the same key order as getArticleLink but returns a string resource id. For example,
     * "Emotions" matches the "emotions" test and returns R.string.emotion. An unmatched key
     * returns 0.
     */
    protected int getArticleTitle()
    {
    	return(titleArticle.equalsIgnoreCase("negativity") ? R.string.negativity
    		   	   : titleArticle.equalsIgnoreCase("worrytitle") ? R.string.worrytitle
    	    	   : titleArticle.equalsIgnoreCase("cbt") ? R.string.cbt
    	    	   : titleArticle.equalsIgnoreCase("relaxationtitle") ? R.string.relaxationtitle
		       : titleArticle.equalsIgnoreCase("readminds") ? R.string.readminds
		    	   : titleArticle.equalsIgnoreCase("catastrophy") ? R.string.catastrophy
    	    	   : titleArticle.equalsIgnoreCase("shoulds") ? R.string.shoulds
    	    	   : titleArticle.equalsIgnoreCase("generalizing") ? R.string.generalizing
    	    	   : titleArticle.equalsIgnoreCase("control") ? R.string.control
    	    	   : titleArticle.equalsIgnoreCase("personalizing") ? R.string.personalizing
    	    	   : titleArticle.equalsIgnoreCase("emotions") ? R.string.emotion
    	    	   : titleArticle.equalsIgnoreCase("cbt") ? R.string.cbt    	    	   
    	    	   : titleArticle.equalsIgnoreCase("diary") ? R.string.diary : 0);  
    	    	   
    }
    
    /**
     * Expects keys ending in "article". For example, "WorryArticle" fails the first test, matches
     * the second and returns R.string.worryarticle. No match returns 0, and a null article throws
     * at the first comparison.
     */
    protected int getArticle()
    {
    	return(article.equalsIgnoreCase("negativityarticle") ? R.string.negativityarticle
    		   	   : article.equalsIgnoreCase("worryarticle") ? R.string.worryarticle
    	    	   : article.equalsIgnoreCase("cbtarticle") ? R.string.cbtarticle
    	    	   : article.equalsIgnoreCase("relaxationarticle") ? R.string.relaxationarticle
		       : article.equalsIgnoreCase("readmindsarticle") ? R.string.readmindsarticle
		    	   : article.equalsIgnoreCase("catastrophyarticle") ? R.string.catastrophyarticle
    	    	   : article.equalsIgnoreCase("shouldsarticle") ? R.string.shouldsarticle
    	    	   : article.equalsIgnoreCase("generalizingarticle") ? R.string.generalizingarticle
    	    	   : article.equalsIgnoreCase("controlarticle") ? R.string.controlarticle
    	    	   : article.equalsIgnoreCase("personalizingarticle") ? R.string.personalizingarticle
    	    	   : article.equalsIgnoreCase("emotionsarticle") ? R.string.emotionsarticle
    	    	   : article.equalsIgnoreCase("cbtarticle") ? R.string.cbtarticle
    	    	   : article.equalsIgnoreCase("diaryarticle") ? R.string.diaryarticle : 0);
    	    	   
    }
    
	/**
	 * Returning true makes the inflated menu visible.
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
 			                
            // Same store-search behaviour as on the About screen: the intent fires only when
            // online, and the styled toast is shown otherwise.
            case R.id.moreappsmenu:
				
	            if(isOnline())
	            {
	            	Intent j = new Intent(Intent.ACTION_VIEW, 
	            			Uri.parse("http://market.android.com/search?q=pub:\"Sample Publisher\""));
	            			startActivity(j);   
	            }
	            else
	            {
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
	              
                return true;	
                
            case R.id.settings:
        		Intent k = new Intent(this, Settings.class);
 				startActivity(k);
				
				return true;
				
            case R.id.exit:
				// The unlocked flag is cleared before the home activity starts. The task is then
				// sent to the background rather than this activity being finished.
				lockApp();

				Intent n = new Intent(this, WorryBoxActivity.class);
				startActivity(n);
 	            
 				this.moveTaskToBack(true);
        		
        		return true;	
		
		}
		// Unhandled items fall through to false so the framework's default handling still applies.
		return false;
	}

	
	/**
	 * True only when an active network exists and is connected. A null result from
	 * getActiveNetworkInfo means there is no default network.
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
	 * Casts the application context to AppLock, so the app's Application class must be AppLock.
	 */
	public void lockApp()
    {
        ((AppLock)this.getApplicationContext()).setUnlocked(false);
    }
}
