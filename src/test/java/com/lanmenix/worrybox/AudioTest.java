package com.lanmenix.worrybox;

import static com.lanmenix.worrybox.Screens.click;
import static com.lanmenix.worrybox.Screens.offline;
import static com.lanmenix.worrybox.Screens.start;
import static com.lanmenix.worrybox.Screens.started;
import static com.lanmenix.worrybox.Screens.startedScreen;
import static com.lanmenix.worrybox.Screens.text;
import static com.lanmenix.worrybox.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	private static final String MEADOW = "http://audio.example/downloads/relaxation/meadow.mp3";
	private static final String CABIN = "http://audio.example/downloads/relaxation/cabin.mp3";
	private static final String WORRY_BOX = "http://calmmind.example/downloads/relaxation/worrybox.mp3";

	private static void streamable(String url) {
		// MediaInfo(600000, 0) is a 600000 ms (10 minute) stream with no preparation delay, so
		// playback can start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The screens load the stream on a thread of their own; waits until it plays. */
	private static MediaPlayer playing(Supplier<MediaPlayer> player) throws InterruptedException {
		// Polls up to 500 × 10 ms = 5 s. The main looper is idled each time so callbacks posted by
		// the loading thread run.
		for (int i = 0; i < 500 && (player.get() == null || !player.get().isPlaying()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(player.get().isPlaying());
		return player.get();
	}

	/** Waits until the load that Play started is done, and checks that its connecting dialog closed. */
	private static void loaded() throws InterruptedException {
		// Taken before waiting, so this is the dialog Play opened.
		Dialog connecting = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 500 && connecting.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(connecting.isShowing());
	}

	/** Presses Play, then the given button while the stream is still loading, and waits until the load is done. */
	private static void clickWhileLoading(Activity screen, int button) throws InterruptedException {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// Every data source now goes through this provider. It blocks the loading thread until
		// release, so the button is pressed while the load is known to be in progress. The 5 s
		// timeouts keep a stuck screen from hanging the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			started.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return new ShadowMediaPlayer.MediaInfo(600000, 0);
		});
		click(screen, R.id.btnMeadowPlay);
		// Fails if the screen has not begun loading within 5 s.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		click(screen, button);
		// Released only after the click, so the load finishes after Pause or Stop and must then
		// not play.
		release.countDown();
		loaded();
	}

	private static Activity openTrack(int row, String address) throws Exception {
		AudioListView list = start(AudioListView.class);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(row);
		Intent intent = started(list);
		// Checks the row's address extra before starting the player, so a reordered list fails
		// here. Row 2 is the meadow track and row 3 the cabin one.
		assertEquals(address, intent.getStringExtra("address"));
		return Screens.start(intent);
	}

	private static Activity openMeadow() throws Exception {
		return openTrack(2, MEADOW);
	}

	@Test
	public void audioRowOpensItsPlayerThatPlaysPausesAndStops() throws Exception {
		streamable(MEADOW);
		Activity player = openMeadow();
		assertEquals("MEADOW RELAXATION", text(player, R.id.txtTitle));
		assertEquals(player.getString(R.string.meadowinfo), text(player, R.id.txtDescription));
		assertTrue(((ImageView) player.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		click(player, R.id.btnMeadowPlay);
		MediaPlayer mediaPlayer = playing(() -> AudiosPlay.mediaPlayer);
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnMeadowPause).getVisibility());
		click(player, R.id.btnMeadowPause);
		assertFalse(mediaPlayer.isPlaying());
		click(player, R.id.btnMeadowPlay);
		assertTrue(mediaPlayer.isPlaying());
		click(player, R.id.btnStop);
		// Stop must release the player and also clear the static field.
		assertNull(AudiosPlay.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void anotherTrackPlaysItsOwnStreamAfterTheFirstWasPaused() throws Exception {
		streamable(MEADOW);
		streamable(CABIN);
		Activity meadow = openMeadow();
		click(meadow, R.id.btnMeadowPlay);
		MediaPlayer first = playing(() -> AudiosPlay.mediaPlayer);
		click(meadow, R.id.btnMeadowPause);

		Activity cabin = openTrack(3, CABIN);
		click(cabin, R.id.btnMeadowPlay);
		MediaPlayer second = playing(() -> AudiosPlay.mediaPlayer);
		assertEquals(DataSource.toDataSource(CABIN), shadowOf(second).getDataSource());
		// Both screens share one static player. Starting the second stream must release the paused
		// first one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		click(cabin, R.id.btnStop);
	}

	@Test
	public void pausingWhileTheStreamLoadsKeepsItFromPlaying() throws Exception {
		// No streamable() call is needed, because clickWhileLoading installs its own provider.
		Activity player = openMeadow();
		clickWhileLoading(player, R.id.btnMeadowPause);
		assertNull(AudiosPlay.mediaPlayer);
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnMeadowPlay).getVisibility());
	}

	@Test
	public void aFailedLoadClosesTheDialogAndShowsPlayAgain() throws Exception {
		// Loading this address now throws, which drives the failure path.
		ShadowMediaPlayer.addException(DataSource.toDataSource(MEADOW), new IOException("no route to host"));
		Activity player = openMeadow();
		click(player, R.id.btnMeadowPlay);
		loaded();
		assertNull(AudiosPlay.mediaPlayer);
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnMeadowPlay).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.btnMeadowPause).getVisibility());
	}

	@Test
	public void aTrackWithoutADescriptionOpens() throws Exception {
		// Only a title extra is given, with no description or address, and the screen must still
		// open.
		Activity player = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AudiosPlay.class)
				.putExtra("title", "EMOTION TRAINING AUDIO"));
		assertEquals("EMOTION TRAINING AUDIO", text(player, R.id.txtTitle));
		// A missing description shows as blank text.
		assertEquals("", text(player, R.id.txtDescription));
	}

	@Test
	public void leavingThePlayerPausesIt() throws Exception {
		streamable(MEADOW);
		Activity player = openMeadow();
		click(player, R.id.btnMeadowPlay);
		MediaPlayer mediaPlayer = playing(() -> AudiosPlay.mediaPlayer);
		// Home must pause playback. The Stop below releases the static player so it does not carry
		// into the next test.
		click(player, R.id.btnHome);
		assertFalse(mediaPlayer.isPlaying());
		assertEquals(WorryBoxActivity.class.getName(), startedScreen(player));
		click(player, R.id.btnStop);
	}

	@Test
	public void offlinePlayOnlyShowsAToast() throws Exception {
		Activity player = openMeadow();
		offline();
		click(player, R.id.btnMeadowPlay);
		assertEquals("INTERNET ACCESS NOT AVAILABLE", toast());
		assertNull(AudiosPlay.mediaPlayer);
	}

	@Test
	public void worryBoxAudioPlaysPausesAndStopsItsTrack() throws Exception {
		streamable(WORRY_BOX);
		WorryBoxAudio audio = start(WorryBoxAudio.class);
		click(audio, R.id.btnMeadowPlay);
		MediaPlayer mediaPlayer = playing(() -> WorryBoxAudio.mediaPlayer);
		click(audio, R.id.btnMeadowPause);
		assertFalse(mediaPlayer.isPlaying());

		offline();
		// While paused, this button resumes, and resuming goes through the online check.
		click(audio, R.id.btnMeadowPause);
		assertEquals("INTERNET ACCESS NOT AVAILABLE", toast());
		click(audio, R.id.btnStop);
		assertNull(WorryBoxAudio.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());

		click(audio, R.id.txtRead);
		assertEquals(Intent.ACTION_VIEW, started(audio).getAction());
	}

	@Test
	public void worryBoxAudioStoppedWhileItLoadsPlaysNothing() throws Exception {
		WorryBoxAudio audio = start(WorryBoxAudio.class);
		clickWhileLoading(audio, R.id.btnStop);
		assertNull(WorryBoxAudio.mediaPlayer);
		assertEquals(View.VISIBLE, audio.findViewById(R.id.btnMeadowPlay).getVisibility());
	}
}
