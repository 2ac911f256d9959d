package com.lanmenix.worrybox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;

import java.io.IOException;

/**
 * Screen that streams one audio track, with play, pause and stop buttons and links to the other
 * screens. state holds 0 playing, 1 paused, 2 stopped or 3 not started, and onStart and onStop
 * depend on it.
 */
public class WorryBoxAudio extends Activity implements OnClickListener {
        
            // the MediaPlayer
            static MediaPlayer mediaPlayer = null;
            // string for logs
            private static final String APP = "Relaxation";
            /**
             * URL of the current stream. It is set in playPause and reset to the literal "" on
             * stop or a failed load. Checks against "" compare references, so they only match when
             * STREAM holds that same literal.
             */
            private static String STREAM = "";
            private ProgressDialog pd;
            // 0 = playing, 1 = paused, 2 = stopped, 3 = not started
            private int state=3;
        	      	
        	@Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                AdManager.setTestDevices( new String[] {
                        "CE68063A7DC081B9F1D97EA1AA49AD14",
                        "B587A59FFDD8162EE2D46F141770B2C0"});
                
                setContentView(R.layout.worryboxaudio);        		                
                
                //Set up Init button
        		Button btnInit = (Button) findViewById(R.id.btnMeadowPlay);
        	    btnInit.setVisibility(View.VISIBLE);    
        	    
        	    // Find and set up the click event for the play button.  
        	    //When clicked, attempts to resume or begin playback
        	    Button playBtn = (Button) findViewById(R.id.btnMeadowPlay);
                playBtn.setOnClickListener(this);
            
                // Find and set up the click event for the pause button. 
                //When clicked, pauses playback (if playing)
                Button pauseBtn = (Button) findViewById(R.id.btnMeadowPause);
                pauseBtn.setOnClickListener(this);
                
                // Find and set up the click event for the stop button. 
                //When clicked, stops playback and releases the player reference
                Button btnStop = (Button) findViewById(R.id.btnStop);
                btnStop.setOnClickListener(this);
                
                Button btnHome = (Button) findViewById(R.id.btnHome);
                btnHome.setOnClickListener(this);
                
                Button btnAudios = (Button) findViewById(R.id.btnAudios);
                btnAudios.setOnClickListener(this);
                
                Button btnInfo = (Button) findViewById(R.id.btnInfo);
                btnInfo.setOnClickListener(this);
                
                Button btnDiary = (Button) findViewById(R.id.btnDiary);
                btnDiary.setOnClickListener(this);
                
                TextView txtRead = (TextView) findViewById(R.id.txtRead);
                // Tapping the read link opens an article in an external viewer through
                // ACTION_VIEW.
                txtRead.setOnClickListener(new OnClickListener() {
					        @Override
					        public void onClick(View v) {
					        Intent intentWebLaunch = new Intent(Intent.ACTION_VIEW,
					                Uri.parse("http://www.calmmind-mobile.example/articles/catastrophe.htm"));
					        startActivity(intentWebLaunch);

					        }
					    });    	                                    	           	    
            } 
            
            @Override
            protected void onStop() {
            	 
            	// state is left as it is here. A track that was playing (state 0) is paused now
            	// and restarted by onStart when the activity comes back.
            	if (STREAM != null && state!=2) {
            	    // Set up the button in pause mode
            	    Button btnInit = (Button) findViewById(R.id.btnMeadowPlay);
            	    btnInit.setVisibility(View.VISIBLE);
            	    btnInit.setOnClickListener(this);       
            	    
            	    Button btnPause = (Button) findViewById(R.id.btnMeadowPause);                    
            	    btnPause.setVisibility(View.GONE);
            	    btnPause.setOnClickListener(this); 
            	    
            	    if (mediaPlayer!= null) {
            	    	// A player in a state that cannot pause throws IllegalStateException; it
            	    	// is released and dropped instead, so the next play loads the stream again.
            	    	try {	mediaPlayer.pause(); }
                    	catch (IllegalStateException e) {    mediaPlayer.release(); mediaPlayer = null; STREAM = "";	}
                    }  
            	}
            	else if ((STREAM == null || ( state != 1)) && STREAM == ""){
            		mediaPlayer = null;
            	}
                super.onStop();
            }
            
            @Override
            public void onStart() {
            	// State 3 means no playback was ever started, so there is no player work to do.
            	if (state != 3)
            	{
            		// A stopped track goes back to "not started", so the next play press is
            		// treated as a fresh start; the player is already null after stop.
            		if (state == 2) state=3; 
            		if (mediaPlayer!= null) {
                		// Resume a track that was playing before onStop paused it, and show the
                		// pause button.
                		if (state == 0) {
                	        Button playButton = (Button) findViewById(R.id.btnMeadowPlay);
                            playButton.setVisibility(View.GONE);
                            playButton.setOnClickListener(this);
                            
                            Button btnPause = (Button) findViewById(R.id.btnMeadowPause);                    
                    	    btnPause.setVisibility(View.VISIBLE);
                    	    btnPause.setOnClickListener(this); 

                    	    mediaPlayer.start();
                		} else if (state == 1){
                	        Button playButton = (Button) findViewById(R.id.btnMeadowPlay);
                            playButton.setVisibility(View.VISIBLE);
                            playButton.setOnClickListener(this);
                            
                            Button btnPause = (Button) findViewById(R.id.btnMeadowPause);                    
                    	    btnPause.setVisibility(View.GONE);
                    	    btnPause.setOnClickListener(this); 
                    	    
                    	    try {	mediaPlayer.pause(); }
                        	catch (IllegalStateException e) {    mediaPlayer.release(); mediaPlayer = null; STREAM = "";	}
                		} 	           
                    }
            	}
               
            	super.onStart();
            }

            
            public void onClick(View src) {        
            		                
            	switch (src.getId()) {
                case R.id.btnHome:
                	// Leaving while a stream is set pauses it and records state 1, so returning
                	// shows the play button. While the stream still loads there is no player to
                	// pause yet, and state 1 stops the load from playing.
                	if (STREAM != "") {
                		if (mediaPlayer != null) mediaPlayer.pause();
                		state=1;
                    	Intent intentPaused = new Intent(this, WorryBoxActivity.class);
                    	startActivity(intentPaused);                        	
              	    }
              	    else {
                		Intent intent = new Intent(this, WorryBoxActivity.class);
                    	startActivity(intent);                        	 
              	    }
                        break;
            		
                case R.id.btnAudios:
                	if (STREAM != "") {
                		if (mediaPlayer != null) mediaPlayer.pause();
                		state=1;
                    	Intent intentPaused = new Intent(this, AudioListView.class);
                    	startActivity(intentPaused);                        	
              	    }
              	    else {
                		Intent intent = new Intent(this, AudioListView.class);
                    	startActivity(intent);                        	 
              	    }
                        break;

                case R.id.btnDiary:
                	if (STREAM != "") {
                		if (mediaPlayer != null) mediaPlayer.pause();
                		state=1;
                    	Intent intentPaused = new Intent(this, Diary.class);
                    	startActivity(intentPaused);                        	
              	    }
              	    else {
                		Intent intent = new Intent(this, Diary.class);
                    	startActivity(intent);                        	 
              	    }
                        break;
                        
                case R.id.btnInfo:
                	if (STREAM != "") {
                		if (mediaPlayer != null) mediaPlayer.pause();
                		state=1;
                    	Intent intentPaused = new Intent(this, About.class);
                    	startActivity(intentPaused);                        	
              	    }
              	    else {
                		Intent intent = new Intent(this, About.class);
                    	startActivity(intent);                        	 
              	    }
                        break;
                        
                case R.id.btnMeadowPlay:
                	// attempt to start playing the sample sound
                        if (STREAM != "") {
                        	// A play press is ignored while a stream is set and the state is 0 or
                        	// 2. Only paused (1) or not started (3) may start playback.
                        	if (state != 1 && state != 3) {
                                Log.d(APP, "service not bound yet.");
                                break;
                            }
                        }
                        
                        Button btnInit = (Button) findViewById(R.id.btnMeadowPlay);
                        btnInit.setVisibility(View.GONE);
                        btnInit.setOnClickListener(this);
                    	   	           	    
                	    Button btnPause = (Button) findViewById(R.id.btnMeadowPause);                    
                	    btnPause.setVisibility(View.VISIBLE);
                	    btnPause.setOnClickListener(this); 
                	    // state becomes 0 before the player is ready, because loading runs on a
                	    // background thread.
                	    state=0;
                	    
                        // get the url prepared
                        String stream =
                            Uri.parse("http://calmmind.example/downloads/relaxation/worrybox.mp3")
                                .toString();
                     // start mediaplayer or resume paused playback
                        playPause(this, stream);
                        
                        break;  
                        
                case R.id.btnMeadowPause:
                	// if online and a stream is set, pause it
                	boolean connected=isOnline();
                	if (connected){
                		if (STREAM != null) {
	                        // Set up the button in pause mode
	                	    Button btnInit2 = (Button) findViewById(R.id.btnMeadowPlay);
	                	    btnInit2.setVisibility(View.VISIBLE);
	                	    btnInit2.setOnClickListener(this);       
	                	    
	                	    Button btnPause2 = (Button) findViewById(R.id.btnMeadowPause);                    
	                	    btnPause2.setVisibility(View.GONE);
	                	    btnPause2.setOnClickListener(this); 
	                	    state=1;
	                	    
	                	    // get the url prepared
	                        String stream2 =
	                            Uri.parse("http://calmmind.example/downloads/relaxation/worrybox.mp3")
	                                .toString();
	                        
	                        // With a playing player, playPause pauses it. With no player yet, it
	                        // starts a new load.
	                        playPause(this, stream2);
	                        
                        }
                        
                        else {
                            Log.d(APP, "service not bound yet.");
                            break;
                        }
                	}
                	else
                	{
                		final CharSequence toastText = "INTERNET ACCESS NOT AVAILABLE";
                		Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_LONG);
                		toast.show();  
                	}
                	
                    break;
                    
                case R.id.btnStop:
                	// Stop releases the player and resets STREAM, so the next play builds a new
                	// player. State 2 makes onStop and onStart treat the track as stopped. A
                	// stream still loading has no player yet; streamLoaded then drops it.
                	if (STREAM != "") {
                		Button btnInitStop = (Button) findViewById(R.id.btnMeadowPlay);
                    	btnInitStop.setVisibility(View.VISIBLE);
                    	btnInitStop.setOnClickListener(this);
                        
                    	Button btnPauseStop = (Button) findViewById(R.id.btnMeadowPause);                    
                		btnPauseStop.setVisibility(View.GONE);
                		btnPauseStop.setOnClickListener(this); 
                        
                		if (mediaPlayer != null) {
                			mediaPlayer.stop();
                			mediaPlayer.release();
                		}
                        mediaPlayer=null;
                        state = 2;
                        STREAM ="";
                        
               	    }
                    break;
                 }                        
			}
            
            /*
            This method plays and pauses the audio track.  If no stream is loaded,
            it will load it.  While it loads, it does nothing.  If it is playing, it will pause it.
            If it is not playing it will start playback.
            @param context A context object for the current state of the application. Can be the Activity context.
            @param url The URL of the audio track, as a String.
            */
            public synchronized void playPause(Context context, String url) {
            	if (!STREAM.equals(url)) {
                    pd =  ProgressDialog.show(context, "Worry Box Audio", "connecting to internet...", true, true);
            		// STREAM must be set before loadStream, because loadStream hands it to the
            		// background thread as the data source.
            		STREAM = url;
            		loadStream();
            	}           
            	else if (mediaPlayer == null) {
            		// still loading: streamLoaded plays it only while state is 0
            	}
                else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                	mediaPlayer.start();
                } 
            }
            
            /*
            This method creates a new Runnable with a media player that streams the audio track of interest.
            It has a try/catch block in case the URL is bad.
            */
            private void loadStream() {
            	// prepare() blocks until the stream is buffered, so it runs off the UI thread. The
            	// player stays this thread's own until it is prepared, then goes to streamLoaded on
            	// the UI thread, so the buttons never reach an unprepared player.
            	final String url = STREAM;
            	Runnable r = new Runnable() {
            	    public void run() {
            	        MediaPlayer player = new MediaPlayer();
            	        try {
            	            player.setDataSource(url);
            	            player.prepare();
            	        } catch (IllegalStateException e) {
                        	player.release();
                        	player = null;
                        } catch (IOException e) {
            	            Log.e(APP, "error loading stream " + url + ".", e);
            	            player.release();
            	            player = null;
            	        }
            	        final MediaPlayer loaded = player;
            	        runOnUiThread(new Runnable() {
            	            public void run() { streamLoaded(url, loaded); }
            	        });
            	    }
            	};
            	new Thread(r).start();
            }

            /*
            On the UI thread, once loadStream is done with url (player is null if it failed). The
            player plays only while url is still the chosen stream and nothing paused or stopped it
            meanwhile; else it is released. A load that failed or was paused shows Play again.
            */
            private void streamLoaded(String url, MediaPlayer player) {
            	pd.dismiss();
            	boolean current = url.equals(STREAM) && mediaPlayer == null;
            	if (current && player != null && state == 0) {
            	    mediaPlayer = player;
            	    player.start();
            	    return;
            	}
            	if (player != null) {
            	    player.release();
            	}
            	if (current) {
            	    STREAM = "";
            	    findViewById(R.id.btnMeadowPlay).setVisibility(View.VISIBLE);
            	    findViewById(R.id.btnMeadowPause).setVisibility(View.GONE);
            	}
            }
            
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean handled;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:                    	
                    	// Only the first back event is handled; key repeats from a held button
                    	// fall through to default handling.
                    	if (event.getRepeatCount() == 0) {	    
                    	    // Behaves like the Home button. The key is consumed, so the default
                    	    // back action does not run.
                    	    if (STREAM != null && STREAM != "") {
	                        		if (mediaPlayer != null) mediaPlayer.pause();
	                        		state=1;
	                        		Intent intentPaused = new Intent(this, WorryBoxActivity.class);
	                            	startActivity(intentPaused);
                    	    }
                    	    else {
	                    		Intent intentInit = new Intent(this, WorryBoxActivity.class);
	                        	startActivity(intentInit);                        	 
                    	    }	                      
                            handled = true;
                        }
                        else {
                        	handled = super.onKeyDown(keyCode, event);
                        }
                        break;
                        
                    default:
                        handled = super.onKeyDown(keyCode, event);
                        break;   
                }            
                return handled;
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
            	
            	// Lock the app first, bring the main screen forward, then send the whole task to
            	// the background.
            	case R.id.exit:
            		lockApp();
            		Intent intentHome = new Intent(this, WorryBoxActivity.class);
            		startActivity(intentHome);
            		moveTaskToBack(true);
            		boolReturn = true;
            		break;            	
            
		        // The store search opens only when a network is connected; otherwise a styled
		        // toast is shown.
		        case R.id.moreappsmenu:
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
             * False when there is no active network at all, as well as when one exists but is not
             * connected.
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
        
            /**
             * The application context must be an AppLock, or the cast throws ClassCastException.
             */
            public void lockApp() {
            	AppLock appState = ((AppLock) getApplicationContext()); 
      		  	appState.setUnlocked( false ); 
            }
        }
