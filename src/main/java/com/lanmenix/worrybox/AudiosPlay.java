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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;

import java.io.IOException;

/**
 * Plays one streamed audio track chosen by the extras "title" and "address", with play, pause and
 * stop buttons and links to other screens.
 */
public class AudiosPlay extends Activity implements View.OnClickListener {
    /**
     * Static, so the player outlives this instance and is shared by every AudiosPlay; it is null
     * before the first play, while a stream loads, and again after Stop.
     */
    static MediaPlayer mediaPlayer = null;
    private String title;
    private String address;
    /**
     * Playback state as this class uses it: 0 playing, 1 paused, 2 stopped, 3 never started.
     * onStart and the play button branch on these values.
     */
    private int state = 3;
    private ProgressDialog pd;
    /**
     * Holds the URL being streamed; "" means nothing has been loaded since start, since Stop or
     * since a failed load.
     * Comparisons with == and != test identity against the "" literal, which works here only
     * because the field is assigned that literal directly.
     */
    private static String STREAM = "";
    private static final String APP = "Relaxation";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.setTestDevices( new String[] {
                "CE68063A7DC081B9F1D97EA1AA49AD14",
                "B587A59FFDD8162EE2D46F141770B2C0"
        } );

        setContentView(R.layout.audiosplay);

        // Without extras, title stays null, and getImage and getDescription below call
        // equalsIgnoreCase on it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            address = extras.getString("address");
        }

        Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
        ppButton.setVisibility(View.VISIBLE);
        ppButton = (Button) findViewById(R.id.btnMeadowPlay);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnMeadowPause);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnStop);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnHome);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnInfo);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnTerms);
        ppButton.setOnClickListener(this);

        ppButton = (Button) findViewById(R.id.btnDiary);
        ppButton.setOnClickListener(this);

        final ImageView image = (ImageView) findViewById(R.id.image);
        if (image != null){
            // getImage returns 0 for an unknown title; setImageResource is then passed 0.
            image.setImageResource(getImage());
        }

        TextView tv_name = (TextView) findViewById(R.id.txtTitle);
        if (tv_name != null){
            tv_name.setText(title);
        }

        // getDescription gives 0 for a track without a description, which is left empty.
        TextView tv_description = (TextView) findViewById(R.id.txtDescription);
        if (tv_description != null && getDescription() != 0){
            tv_description.setText(getDescription());
        }
    }

    @Override
    protected void onStop() {
        // Unless the user pressed Stop, leaving the screen pauses the player and shows Play again,
        // so returning does not resume on its own.
        if(STREAM != null && state != 2){
            Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
            ppButton.setVisibility(View.VISIBLE);
            ppButton.setOnClickListener(this);

            ppButton = (Button) findViewById(R.id.btnMeadowPause);
            ppButton.setVisibility(View.GONE);
            ppButton.setOnClickListener(this);

            if(mediaPlayer != null){
                mediaPlayer.pause();
            }
        }else if(STREAM != null && state == 1){

        }else if(STREAM == ""){
            mediaPlayer = null;
        }

        super.onStop();
    }

    @Override
    public void onStart() {
        // State 3 means nothing to restore. State 2 is reset to 3 so the next play starts a fresh
        // stream; 0 resumes playback and 1 stays paused.
        if (state != 3){

            if (state == 2) {state = 3;};

            if (mediaPlayer != null) {

                if (state == 0) {
                    Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
                    ppButton.setVisibility(View.GONE);
                    ppButton.setOnClickListener(this);

                    ppButton = (Button) findViewById(R.id.btnMeadowPause);
                    ppButton.setVisibility(View.VISIBLE);
                    ppButton.setOnClickListener(this);
                    mediaPlayer.start();
                }else if(state == 1) {
                    Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
                    ppButton.setVisibility(View.VISIBLE);
                    ppButton.setOnClickListener(this);

                    ppButton = (Button) findViewById(R.id.btnMeadowPause);
                    ppButton.setVisibility(View.GONE);
                    ppButton.setOnClickListener(this);
                    mediaPlayer.pause();}
            }
        }

        super.onStart();
    }

    public void onClick(View src) {
        switch (src.getId()) {
            case R.id.btnHome:
                // Each navigation button pauses the current stream and marks it paused before
                // leaving. While the stream still loads there is no player to pause yet, and the
                // paused state stops the load from playing.
                if (STREAM != "") {
                    if (mediaPlayer != null) mediaPlayer.pause();
                    this.state = 1;
                    Intent newLoc = new Intent(this, WorryBoxActivity.class);
                    startActivity(newLoc);
                } else {
                    Intent newLoc = new Intent(this, WorryBoxActivity.class);
                    startActivity(newLoc);
                }
                break;
            case R.id.btnTerms:
                if (STREAM != "") {
                    if (mediaPlayer != null) mediaPlayer.pause();
                    this.state = 1;
                    Intent newLoc = new Intent(this, TermsOfUse.class);
                    startActivity(newLoc);
                } else {
                    Intent newLoc = new Intent(this, TermsOfUse.class);
                    startActivity(newLoc);
                }
                break;
            case R.id.btnDiary:
                if (STREAM != "") {
                    if (mediaPlayer != null) mediaPlayer.pause();
                    this.state = 1;
                    Intent newLoc = new Intent(this, Diary.class);
                    startActivity(newLoc);
                } else {
                    Intent newLoc = new Intent(this, Diary.class);
                    startActivity(newLoc);
                }
                break;

            case R.id.btnInfo:
                if (STREAM != "") {
                    if (mediaPlayer != null) mediaPlayer.pause();
                    this.state = 1;
                    Intent newLoc = new Intent(this, About.class);
                    startActivity(newLoc);
                } else {
                    Intent newLoc = new Intent(this, About.class);
                    startActivity(newLoc);
                }
                break;

            case R.id.btnMeadowPlay:
                    // play only when nothing was streamed yet or the audio is paused or stopped
                    if(this.isOnline()){
                        // Play is accepted when no stream was loaded yet, or when the track is
                        // paused (1) or stopped or never started (3). A second press while playing
                        // (0) only logs.
                        if ((STREAM == "") || (this.state == 1 || this.state == 3)) {


                            Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
                            ppButton.setVisibility(View.GONE);
                            ppButton.setOnClickListener(this);

                            ppButton = (Button) findViewById(R.id.btnMeadowPause);
                            ppButton.setVisibility(View.VISIBLE);
                            ppButton.setOnClickListener(this);


                            // state is set to 0 before playPause, so onStart resumes playback if
                            // the screen is left while it is still loading.
                            this.state = 0;
                            playPause(this, this.address);
                        } else {
                            Log.d(APP, "service not bound yet.");
                        }
                     }else{
                        Toast toast = Toast.makeText(this, "INTERNET ACCESS NOT AVAILABLE", Toast.LENGTH_LONG);
                        toast.show();
                     }
                    break;

            case R.id.btnMeadowPause:
                if (STREAM != null) {

                    Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
                    ppButton.setVisibility(View.VISIBLE);
                    ppButton.setOnClickListener(this);

                    ppButton = (Button) findViewById(R.id.btnMeadowPause);
                    ppButton.setVisibility(View.GONE);
                    ppButton.setOnClickListener(this);

                    // playPause toggles: if the player is playing it pauses. Setting state to 1
                    // lets onStart keep it paused on return.
                    this.state = 1;
                    playPause(this, this.address);
                } else {
                    Log.d(APP, "service not bound yet.");
                }

                break;
            case R.id.btnStop:

                if (STREAM != "") {

                    Button ppButton = (Button) findViewById(R.id.btnMeadowPlay);
                    ppButton.setVisibility(View.VISIBLE);
                    ppButton.setOnClickListener(this);

                    ppButton = (Button) findViewById(R.id.btnMeadowPause);
                    ppButton.setVisibility(View.GONE);
                    ppButton.setOnClickListener(this);

                    // Stop releases the player and clears STREAM, so the next Play goes through
                    // loadStream and reconnects. A stream still loading has no player yet;
                    // streamLoaded then drops it.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    this.state = 2;
                    STREAM = "";
                }

                break;

        }
    }

    /**
     * synchronized so two quick calls cannot both see a null player and start two streams. The
     * first call for a URL shows a cancellable progress dialog and loads it, releasing the player
     * of another track; while it loads calls do nothing; later calls toggle between pause and
     * start.
     */
    public synchronized void playPause(Context context, String url) {
        if (!STREAM.equals(url)) { // first time, after Stop, or another track
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            pd = ProgressDialog.show(context, "Relaxation Audio", "connecting to internet...", true, true);
            STREAM = url;
            loadStream();
        } else if (mediaPlayer == null) {
            // still loading: streamLoaded plays it only while state is 0
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    private void loadStream() {
        // prepare() blocks until the stream is buffered, so it runs on a new thread to keep the UI
        // thread free. The player stays this thread's own until it is prepared, then goes to
        // streamLoaded on the UI thread, so the buttons never reach an unprepared player.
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

    /**
     * On the UI thread, once loadStream is done with url (player is null if it failed). The player
     * plays only while url is still the chosen stream and nothing paused or stopped it meanwhile;
     * else it is released. A load that failed or was paused shows Play again.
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



    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Back pauses a loaded stream and records state 1 before finishing. The repeat-count
            // check ignores auto-repeat while the key is held.
            if (STREAM != null && STREAM != "") {
                if (mediaPlayer != null) mediaPlayer.pause();
                this.state = 1;
                finish();
            } else {
                finish();

            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the title, ignoring case, to a logo drawable, or 0 when no title matches. title must
     * not be null.
     */
    protected int getImage() {

        if (title.equalsIgnoreCase("meadow relaxation")) {

            return R.drawable.imagemeadowlogo;
        }
        if (title.equalsIgnoreCase("mountain cabin relaxation")) {

            return R.drawable.imagecabinlogo;
        }
        if (title.equalsIgnoreCase("day on the farm mindfulness")) {

            return R.drawable.imagefarmlogo;
        }
        if (title.equalsIgnoreCase("sunrise on the beach mindfulness")) {

            return R.drawable.imagebeachlogo;
        }
        if (title.equalsIgnoreCase("emotion training audio")) {

            return R.drawable.rainbowlogo;
        }
        if (title.equalsIgnoreCase("starry night relaxation")) {

            return R.drawable.imagestarslogo;
        }
        return 0;
    }

    /**
     * Maps the title to a description string resource, or 0 when it is unknown. "emotion training
     * audio" has a logo but no description entry.
     */
    protected int getDescription() {

        if (title.equalsIgnoreCase("meadow relaxation")) {

            return R.string.meadowinfo;
        }
        if (title.equalsIgnoreCase("mountain cabin relaxation")) {

            return R.string.cabininfo;
        }
        if (title.equalsIgnoreCase("day on the farm mindfulness")) {

            return R.string.farminfo;
        }
        if (title.equalsIgnoreCase("sunrise on the beach mindfulness")) {

            return R.string.beachinfo;
        }
        if (title.equalsIgnoreCase("starry night relaxation")) {

            return R.string.starrynightinfo;
        }
        return 0;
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
                if(this.isOnline()){
                    Intent intentWebLaunch =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://market.android.com/search?q=pub:\"Example Publisher\""));
                    startActivity(intentWebLaunch);}
                else {
                    TextView message = new TextView(this);
                    message.setBackgroundResource(R.drawable.toast);
                    message.setTextColor(Color.rgb(235, 242, 199));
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

            case R.id.exit:
                // Exit relocks the app, opens the home activity, then moves the whole task to the
                // background.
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
     * True only when an active network exists and reports that it is connected.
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

    public void lockApp(){
        ((AppLock)this.getApplicationContext()).setUnlocked(false);
    }
}
