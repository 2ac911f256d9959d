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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	private static final String MEADOW = "http://audio.example/downloads/relaxation/meadow.mp3";
	private static final String WORRY_BOX = "http://calmmind.example/downloads/relaxation/worrybox.mp3";

	private static void streamable(String url) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** The screens load the stream on a thread of their own; waits until it plays. */
	private static MediaPlayer playing(Supplier<MediaPlayer> player) throws InterruptedException {
		for (int i = 0; i < 500 && (player.get() == null || !player.get().isPlaying()); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.get().isPlaying());
		return player.get();
	}

	private static Activity openMeadow() throws Exception {
		AudioListView list = start(AudioListView.class);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(2);
		Intent intent = started(list);
		assertEquals(MEADOW, intent.getStringExtra("address"));
		return Screens.start(intent);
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
		assertNull(AudiosPlay.mediaPlayer);
	}

	@Test
	public void leavingThePlayerPausesIt() throws Exception {
		streamable(MEADOW);
		Activity player = openMeadow();
		click(player, R.id.btnMeadowPlay);
		MediaPlayer mediaPlayer = playing(() -> AudiosPlay.mediaPlayer);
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
		click(audio, R.id.btnMeadowPause);
		assertEquals("INTERNET ACCESS NOT AVAILABLE", toast());
		click(audio, R.id.btnStop);
		assertNull(WorryBoxAudio.mediaPlayer);

		click(audio, R.id.txtRead);
		assertEquals(Intent.ACTION_VIEW, started(audio).getAction());
	}
}
