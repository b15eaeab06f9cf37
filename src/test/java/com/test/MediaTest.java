/*
 * Calls the media entry points the native side uses (async bitmap loads, text textures, background
 * music, voice, effects and video) on the started activity, and checks the native lines, Android
 * objects and static state they leave behind. Worker results only reach the game as the main loop
 * runs, so until pumps frames while polling a condition. save writes asset bytes under the save
 * folder so that file paths can be loaded. The sound and video tests read SoundManager's private
 * statics by reflection and fire Robolectric's media shadow callbacks by hand for preparation,
 * completion and errors.
 */
package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The native side's media calls, run from the running activity. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/** Runs the main loop until the worker threads' work shows; returns the native lines seen. */
	static List<String> until(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 40 frames and a 10 ms sleep; one more batch after the loop catches
		// lines posted just as the condition turned true, and nativeMain lines are dropped so they
		// do not crowd the list.
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			lines.addAll(RooneyJActivityTest.frames(40));
			Thread.sleep(10);
		}
		lines.addAll(RooneyJActivityTest.frames(40));
		lines.removeIf(l -> l.startsWith("nativeMain"));
		return lines;
	}

	/** Copies a shipped asset into the save folder, as a download would leave it. */
	static File save(String asset, String path) throws IOException {
		File file = FileUtils.getFile(path);
		// Parent folders are created first, since a fresh save folder may not have them yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(AssetLoader.loadBytes(asset));
		}
		return file;
	}

	@Test
	public void imagesReachTheGameAndAMissingOneIsSkipped() throws Exception {
		RooneyJActivityTest.start();
		save("bundle/image/icon.png", "save/image/saved.png");
		NativeLog.mark();
		// Loads tagged 10, 11 and 12: the missing file must give no line for texture 1, while the
		// half-scaled panel and the saved file must each give one.
		AsyncTaskRunner.putLoadBitmapAsync(1, 0, "bundle/image/missing.png", 1f, false, 10);
		AsyncTaskRunner.putLoadBitmapAsync(2, 0, "bundle/image/panel.png", 0.5f, true, 11);
		AsyncTaskRunner.putLoadBitmapAsync(3, 1, "save/image/saved.png", 1f, false, 12);
		// The list is empty once every queued load has been handled, whether it produced a texture
		// or not.
		List<String> lines = until(() -> AsyncTaskRunner.getBitmapTaskList().isEmpty());
		// the renderer is unknown here, so 100x60 scaled to 50x30 is padded to 64x32
		assertTrue(lines.toString(), lines.contains("nativeSendTextureData(2, 0, 0, 50, 30, 64, 32, 0.5, 1, 11)"));
		assertTrue(lines.toString(), lines.contains("nativeSendTextureData(3, 1, 0, 64, 64, 64, 64, 1, 0, 12)"));
		assertFalse(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("nativeSendTextureData(1,")));

		// At scale 1 the panel keeps 100x60 and each side is rounded up to a power of two, 128x64;
		// a 30x40 rect cut from it becomes 32x64 the same way.
		Texture whole = TextureLoader.loadTexture("bundle/image/panel.png", 1f);
		assertArrayEquals(new int[] { 100, 60, 128, 64 },
				new int[] { whole.width, whole.height, whole.texWidth, whole.texHeight });
		Texture rect = TextureLoader.loadTextureWithRect("bundle/image/panel.png", 10, 20, 30, 40);
		assertArrayEquals(new int[] { 30, 40, 32, 64 }, new int[] { rect.width, rect.height, rect.texWidth, rect.texHeight });
	}

	@Test
	public void textTexturesAlignLinesAsAsked() {
		RooneyJActivityTest.start();
		String[] lines = { "ab", "cdef", "g" };
		// Every Canvas built in this block is a Mockito mock, kept in construction order, so index
		// a is the canvas of the a-th text texture, 3 that of the number texture and 4 that of the
		// debug font.
		try (MockedConstruction<Canvas> canvases = mockConstruction(Canvas.class)) {
			int[] alignments = { FontUtils.UI_TEXT_ALIGNMENT_LEFT, FontUtils.UI_TEXT_ALIGNMENT_CENTER,
					FontUtils.UI_TEXT_ALIGNMENT_RIGHT };
			for (int a = 0; a < 3; a++) {
				Texture texture = TextureLoader.createTextTexture("ab\ncdef\ng", 20, 0xffffff, alignments[a]);
				ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
				verify(canvases.constructed().get(a), times(3)).drawText(any(String.class), eq(0), anyInt(), x.capture(),
						anyFloat(), any(Paint.class));
				for (int i = 0; i < 3; i++) {
					// free is the texture width less this line's width; left draws at 0, centre at
					// half of free by integer division, right at all of free.
					int free = texture.width - FontUtils.getStringSize(lines[i], 20);
					assertEquals("alignment " + a + " line " + i, new int[] { 0, free / 2, free }[a], x.getAllValues().get(i), 0f);
				}
			}
			Texture num = TextureLoader.createTextNumTexture("1234", 20, 0);
			// Each digit sits in a fixed cell one pixel wider than a drawn 0, so "1234" is four
			// cells wide and its last digit starts three cells in.
			int cell = FontUtils.getStringSize("0", 20) + 1;
			assertEquals(4 * cell, num.width);
			verify(canvases.constructed().get(3)).drawText(eq("4"), eq(3f * cell), anyFloat(), any(Paint.class));

			Texture font = TextureLoader.createDebugFont(12);
			// The debug font draws six rows, all at x 0; the row starting with p is the sixth, at
			// 12 plus five half heights.
			verify(canvases.constructed().get(4), times(6)).drawText(any(String.class), eq(0f), anyFloat(), any(Paint.class));
			verify(canvases.constructed().get(4)).drawText(eq("pqrstuvwxyz{|}~"), eq(0f),
					eq(12f + 5 * font.halfFontSizeHeight), any(Paint.class));
		}
	}

	@Test
	public void soundPlaysLoopsAndFollowsTheActivity() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded, so the last entry is the newest, and every file
		// reports a length of one second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		RooneyJActivity activity = RooneyJActivityTest.start();

		SoundManager.stopBgm(); // the sound state is the process's, kept from earlier tests
		SoundManager.playBgm("bundle/sound/bgm_title.wav");
		MediaPlayer bgm = players.get(players.size() - 1);
		assertTrue(bgm.isPlaying());
		// bgm_loop.txt: back to 0.25 s whenever 0.75 s is passed
		RooneyJActivityTest.frames(900);
		// After 900 frames the music has passed 0.75 s and jumped back, so the position must lie
		// in the looped stretch.
		int position = SoundManager.getCurrentPositionBGM();
		assertTrue("position " + position, position >= 250 && position < 750);

		SoundManager.loadVoice("bundle/sound/voice_hello.wav");
		SoundManager.playVoice();
		assertTrue(SoundManager.isRunningVoice());
		SoundManager.setBgmVolume(0.5f);
		assertEquals(0.5f, shadowOf(bgm).getLeftVolume(), 0f);
		// Mute zeroes the music, the most recently created player and the effective SE volume;
		// unmute restores the set 0.5, not full volume.
		SoundManager.setMute(true);
		assertEquals(0f, shadowOf(bgm).getLeftVolume(), 0f);
		assertEquals(0f, shadowOf(players.get(players.size() - 1)).getLeftVolume(), 0f);
		assertEquals(0f, SoundManager.seVolumeEffective, 0f);
		SoundManager.setMute(false);
		assertEquals(0.5f, shadowOf(bgm).getLeftVolume(), 0f);

		// Pausing the activity stops the music and resuming restarts it.
		activity.onPause();
		assertFalse(bgm.isPlaying());
		activity.onResume();
		assertTrue(bgm.isPlaying());
		// a BGM asked for while paused is the one that plays on resume
		save("bundle/sound/bgm_title.wav", "save/sound/bgm_field.wav");
		// The BGM asked for while paused must be the one running after resume, not the title music
		// that was playing.
		activity.onPause();
		SoundManager.playBgm("save/sound/bgm_field.wav");
		activity.onResume();
		assertTrue(SoundManager.isRunningBgm("save/sound/bgm_field.wav"));

		// SEs go through the pool; at 15 loaded the pool is rebuilt and they load again
		Map<String, Integer> loaded = ReflectionHelpers.getStaticField(SoundManager.class, "seIdMap");
		File first = save("bundle/sound/se_tap.wav", "save/sound/se0.wav");
		SoundManager.playSe("save/sound/se0.wav");
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertTrue(shadowOf(pool).wasPathPlayed(first.getAbsolutePath()));
		for (int i = 1; loaded.size() < 14; i++) {
			save("bundle/sound/se_tap.wav", "save/sound/se" + i + ".wav");
			SoundManager.playSe("save/sound/se" + i + ".wav");
		}
		// At 14 the check keeps the pool; the 15th load makes the next check build a new one, and
		// se0 must then load again to play from it.
		SoundManager.sePoolUnloadCheck();
		assertSame(pool, ReflectionHelpers.getStaticField(SoundManager.class, "soundPool"));
		save("bundle/sound/se_tap.wav", "save/sound/se_last.wav");
		SoundManager.playSe("save/sound/se_last.wav");
		SoundManager.sePoolUnloadCheck();
		SoundPool rebuilt = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertNotSame(pool, rebuilt);
		SoundManager.playSe("save/sound/se0.wav");
		assertTrue(shadowOf(rebuilt).wasPathPlayed(first.getAbsolutePath()));
	}

	@Test
	public void videoPlaysHidesAndResumesWhereItWas() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		RooneyJActivity activity = RooneyJActivityTest.start();
		// A video view is appended after the root's existing children, so index children finds it.
		FrameLayout root = (FrameLayout) activity.gameView.getParent();
		int children = root.getChildCount();

		RooneyJActivity.playVideo("http://localhost:18080/movie/op.mp4", VideoViewWrapper.VIDEO_TYPE_URL);
		VideoView video = (VideoView) root.getChildAt(children);
		assertEquals("http://localhost:18080/movie/op.mp4", shadowOf(video).getVideoURIString());
		assertEquals(View.GONE, activity.gameView.getVisibility());
		// A loading dialog shows and the game view stays hidden until the video is prepared.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		video.seekTo(4200); // the host: playback has reached 4.2 s
		activity.onPause();
		// Pause and resume put a new VideoView at the same index, and once prepared it must seek
		// back to the 4200 ms reached before.
		activity.onResume();
		assertEquals(children + 1, root.getChildCount());
		VideoView resumed = (VideoView) root.getChildAt(children);
		shadowOf(resumed).getOnPreparedListener().onPrepared(null);
		assertEquals(4200, resumed.getCurrentPosition());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Completion removes the video view and shows the game view again.
		shadowOf(resumed).getOnCompletionListener().onCompletion(null);
		assertEquals(children, root.getChildCount());
		assertEquals(View.VISIBLE, activity.gameView.getVisibility());

		// a URL video left while loading, then failing before it is prepared, leaves no spinner
		RooneyJActivity.playVideo("http://localhost:18080/movie/op.mp4", VideoViewWrapper.VIDEO_TYPE_URL);
		activity.onPause();
		activity.onResume();
		// An error arriving after pause and resume, before preparation, must leave every shown
		// dialog closed.
		shadowOf((VideoView) root.getChildAt(children)).getOnErrorListener().onError(null, 1, -1004);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		// the stored file; the sound paused for the video plays again after an error
		SoundManager.playBgm("bundle/sound/bgm_title.wav");
		// With VIDEO_TYPE_SDCARD the path argument is null and the fixed file under
		// save/download/sound plays; the BGM is paused for the video.
		RooneyJActivity.playVideo(null, VideoViewWrapper.VIDEO_TYPE_SDCARD);
		video = (VideoView) root.getChildAt(children);
		assertEquals(FileUtils.getAbsolutePath("save/download/sound/movie_op.mp4"), shadowOf(video).getVideoURIString());
		assertFalse(SoundManager.isPlayingBGM());
		// An error ends the video as completion does and lets the paused BGM play again.
		shadowOf(video).getOnErrorListener().onError(null, 1, -1004);
		assertEquals(children, root.getChildCount());
		assertEquals(View.VISIBLE, activity.gameView.getVisibility());
		assertTrue(SoundManager.isPlayingBGM());
	}
}
