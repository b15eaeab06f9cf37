/*
 * Plays game audio from static state: one looping MediaPlayer for BGM, one non-looping MediaPlayer
 * for voice, and a SoundPool for sound effects cached by path. Every path must start with
 * "bundle/" (read from app assets) or "save/" (resolved through FileUtils). The paused flag, set
 * by pause and cleared by resume, blocks play calls; a BGM requested while paused is stored as
 * pending and started on resume. Volume setters store the requested level and apply zero while
 * muted. repeatcheck must be called regularly so the BGM jumps back to a loop start read from
 * bundle/bgm_loop.txt.
 */
package com.test;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SoundManager {

	/**
	 * Path of the last BGM that loaded; empty until then. playCurrentBgm uses it to rebuild the
	 * player after stopBgm has released it.
	 */
	private static String currentBgmFileName = "";
	/**
	 * BGM asked for while paused; resume compares it with currentBgmFileName to decide between
	 * restarting the current player and loading a new one.
	 */
	private static String pendingBgmFileName = "";

	private static MediaPlayer bgmPlayer = null;
	private static MediaPlayer voicePlayer = null;
	private static SoundPool soundPool = null;
	/**
	 * Stream id returned by the latest SoundPool.play; resetSoundPool stops only this stream
	 * before unloading.
	 */
	static int lastSeStreamId = 0;

	/**
	 * Maps a path to the sound id from SoundPool.load, so each effect is loaded once until
	 * resetSoundPool clears the map.
	 */
	private static Map<String, Integer> seIdMap = new HashMap<String, Integer>();

	// ループポイント保存配列
	private static int[] repeatPoint = null;

	// BGM停止状態
	private static boolean bgmStopped;
	// ミュート有無
	private static boolean mute;
	// BGM音量
	private static float bgmVolume;
	// SE音量
	private static float seVolume;
	/**
	 * Volume actually passed to SoundPool.play: 0 while muted, otherwise seVolume. Only
	 * setSeVolume and the static block write it.
	 */
	static float seVolumeEffective;
	// ボイス音量
	private static float voiceVolume;

	// 一時停止中か
	private static boolean paused;

	// 変数の初期化
	static {
		// The pool is built here so it exists before the first loadSe or pause call.
		initSoundPool();
		bgmStopped = false;
		mute = false;
		bgmVolume = 1.0f;
		seVolume = 1.0f;
		seVolumeEffective = seVolume;
		voiceVolume = 1.0f;
		paused = false;
	}

	/**
	 * SEのロード
	 *
	 * @param path サウンドファイルのパス
	 * @return ロードの成功/失敗
	 */
	private static boolean loadSe(String path) {
		boolean retValue = false;

		// Returns false while paused, so nothing is loaded or cached.
		if (paused) {
			return retValue;
		}
		// A cached path counts as loaded without touching the pool again.
		if (seIdMap.containsKey(path)) {
			return true;
		}

		if (path.startsWith("bundle/")) {
			// The bare prefix names no file, so the method warns and returns false.
			if (path.equals("bundle/")) {
				Debug.warning("ファイルが見つかりません: [%s]", path);
			}
			else {
				AssetFileDescriptor afd = null;
				try {
					// assetsからバイナリデータを呼び出し
					afd = RooneyJActivity.getAppContext().getResources().getAssets().openFd(path);
					// ファイルから読み込み
					int seId = soundPool.load(afd, 1);
					// The id is cached only after load returns; an IOException from openFd leaves
					// retValue false and nothing cached.
					seIdMap.put(path, seId);
					retValue = true;
				} catch (IOException e) {
					// error
				} finally {
					if (afd != null) {
						try {
							afd.close();
						} catch (Exception e) {
							// error
						}
					}
				}
			}
		}
		else if (path.startsWith("save/")){
			File f = FileUtils.getFile(path);
			if (f.isFile() == false) {
				Debug.warning("ファイルがありません path:[%s]", path);
			}
			else {
				// ファイルから読み込み
				int seId = soundPool.load(f.getAbsolutePath(), 1);
				seIdMap.put(path, seId);
				retValue = true;
			}
		}
		else {
			Debug.err("SoundManager#loadSe パスがおかしい path:[%s]", path);
			// Any prefix other than "bundle/" or "save/" throws an unchecked exception up to
			// playSe's caller.
			throw new RuntimeException();
		}
		return retValue;
	}

	private static void initSoundPool() {
		// Allows up to 10 simultaneous effect streams on the music stream type, with
		// SoundLoadListener told when each load completes.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener());
	}

	private static void resetSoundPool() {
		// Unloads every cached id, releases the pool and builds a new one, then clears the map so
		// the next playSe reloads from file. The map is cleared last because the unload loop
		// iterates it.
		soundPool.stop(lastSeStreamId);
		for (Map.Entry<String, Integer> entry: seIdMap.entrySet()) {
			soundPool.unload(entry.getValue());
		}
		soundPool.release();
		initSoundPool();
		seIdMap.clear();
	}

	/**
	 * ボイスを開放する
	 */
	public static void disposeVoice() {
		stopVoice();
	}

	public static int getCurrentPositionBGM() {
		return (bgmPlayer == null) ? 0 : bgmPlayer.getCurrentPosition();
	}

	// ループポイント取得
	public static int[] getRepeatPoint(String path) {
		// The lookup name is the last path segment up to its first dot, e.g.
		// "bundle/bgm/title.ogg" gives "title".
		String splitStr[] = path.split("/");
		String splitStr2[] = splitStr[splitStr.length-1].split("\\.");
		String name = splitStr2[0];

		String str = "";
		InputStream is = null;
		BufferedReader br = null;
        AssetManager manager = RooneyJActivity.getAppContext().getResources().getAssets();
        try {
			is = manager.open("bundle/bgm_loop.txt");
			br = new BufferedReader(new InputStreamReader(is));

			while((str = br.readLine()) != null) {
				Debug.log("getRepeatPoint  name = %s, str = %s", name, str);
				// A line matches when it starts with the name and a space; the first match wins.
				if (str.startsWith(name + " ") == false) {
					continue;
				}
				// 一致したら抜ける
				break;
			}
			// 一致する行がない
			if (str == null) {
				// str is null here only when the loop read every line without a match.
				return null;
			}

			String lits[] = str.split(" ");
			Debug.log("getRepeatPoint  lits[0] = %s, lits[1] = %s, lits[2] = %s", lits[0], lits[1], lits[2]);
			// Seconds become milliseconds, truncated by the int cast: "title 1.5 62.25" gives
			// {1500, 62250}.
			double dr[] = {Double.parseDouble(lits[1]) * 1000, Double.parseDouble(lits[2])*1000};
			return new int[]{(int)dr[0], (int)dr[1]};
		} catch (IOException e) {
			// error
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				// error
			}
		}
		return null;
	}


	/**
	 * ボイスが再生可能な状態か
	 *
	 * @return 状態
	 */
	public static boolean isExistVoice() {
		return voicePlayer != null;
	}

	/**
	 * 音楽再生中か判断する
	 *
	 * @param srcContext	呼び出し元のContext
	 * @return	音楽再生中であればtrue、そうでなければfalse
	 */
	public static boolean isMusicActive(Context srcContext) {
		// Asks the system AudioManager, so music from any source counts, not just this class's
		// players.
		AudioManager systemService = (AudioManager) srcContext.getSystemService(Context.AUDIO_SERVICE);
		return systemService.isMusicActive();
	}

	/**
	 * アプリ内のBGMまたはボイスが鳴っているかを判定する
	 *
	 * @return 鳴っているか
	 */
	public static boolean isPlayAppSound() {
		boolean bgmPlaying = bgmPlayer != null && isPlayingBGM();
		boolean voicePlaying = isRunningVoice();
		return bgmPlaying || voicePlaying;
	}

	/**
	 * BGMが鳴ってるか確認
	 *
	 * @return	BGM鳴っているかどうか 0:xx1:○
	 */
	public static boolean isPlayingBGM() {
		return (bgmPlayer == null) ? false : bgmPlayer.isPlaying();
	}

	/**
	 * 指定のBGMを再生中かどうか判定する
	 * @param bgm 判定するBGMファイル
	 * @return 再生中であればtrue, そうでなければfalse
	 */
	public static boolean isRunningBgm(String bgm)
	{
		Debug.log("SoundManager#isRunningBgm");
		Debug.detail("  _currentBgmFileName:[%s]", currentBgmFileName);
		Debug.detail("  path:[%s]", bgm);

		// True only when the same path is loaded and its player is playing; a loaded but paused
		// player returns false.
		if (bgm.equals(currentBgmFileName) && bgmPlayer != null && isPlayingBGM()) {
			Debug.detail("  > BGM RUNNING...");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * メディアプレイヤー版のＶＯＩＣＥを実行中かどうかを返す
	 *
	 * @return	0:xx	1:○
	 */
	public static boolean isRunningVoice(){
		return (isExistVoice()) ? voicePlayer.isPlaying() : false;
	}

	/**
	 * 指定のBGMのロード
	 * @param path パス
	 * @return ロードの成功/失敗
	 */
	public static boolean loadBgm(String path) {
		// Only a player of the same path that is playing skips reloading; a loaded but stopped one
		// is rebuilt.
		if (currentBgmFileName.equals(path) && bgmPlayer != null && isPlayingBGM()) {
			return true;
		}
		else {
			// The previous player is released first; after any failure below, bgmPlayer is
			// released again and null, and the method returns false.
			stopBgm();

			Debug.log("getRepeatPoint SoundManager#loadBgm path:[%s]", path);
			// repeatPoint is replaced before loading, so it becomes null when bgm_loop.txt has no
			// entry for this file.
			repeatPoint = getRepeatPoint(path);

			if (path.startsWith("bundle/")) {
				AssetFileDescriptor afd = null;
				try {
					afd = RooneyJActivity.getAppContext().getResources().getAssets().openFd(path);

					bgmPlayer = new MediaPlayer();
					bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// MediaPlayer loops the whole file; repeatcheck provides the custom loop
					// inside it.
					bgmPlayer.setLooping(true);
					// Applies the stored volume and mute state to the new player before prepare.
					setBgmVolume(bgmVolume);
					bgmPlayer.prepare();

					// Setting both names makes a later resume treat this BGM as current rather
					// than pending.
					pendingBgmFileName = path;
					currentBgmFileName = path;
					Debug.detail("SoundManager#loadBgm>>> _currentBgmFileName:%s", path);
					return true;
				}
				catch (IOException e) {
					Debug.err("SoundManager#loadBgm BGM ファイルがない:%s", path);
				} finally {
					if (afd != null) {
						try {
							afd.close();
						} catch (IOException ioe) {
							// error
						}
					}
				}
			}
			else if (path.startsWith("save/")){
				File f = FileUtils.getFile(path);
				if (f.isFile() == false) {
					Debug.warning("SoundManager#LoadBgm ファイルがありません path:[%s]", path);
				}
				else {
					try {
						bgmPlayer = new MediaPlayer();
						bgmPlayer.setDataSource(f.getAbsolutePath());
						bgmPlayer.setLooping(true);
						setBgmVolume(bgmVolume);
						bgmPlayer.prepare();

						pendingBgmFileName = path;
						currentBgmFileName = path;
						Debug.detail("SoundManager#loadBgm >>> _currentBgmFileName:[%s]", currentBgmFileName);
						return true;
					} catch (IllegalArgumentException e) {
						Debug.err("SoundManager#loadBgm BGM読み込みエラー IlleagalArgumentException path:[%s]", path);
					} catch (IllegalStateException e) {
						Debug.err("BGM読み込みエラー IllegalStateException path:[%s]", path);
					} catch (IOException e) {
						Debug.err("BGM読み込みエラー IOException path:[%s]", path);
					}
				}	// if
			}	// else
			else {
				Debug.err("SoundManager#loadBgm パスがおかしい path:[%s]", path);
			}
			stopBgm();
			return false;
		}
	}

	/**
	 * ボイスのロード
	 * @param path ボイスファイルパス
	 */
	public static void loadVoice(String path) {
		// Any previous voice is released first, so on any failure below voicePlayer ends null and
		// isExistVoice returns false.
		stopVoice();

		Debug.log("SoundManager#loadVoice path:[%s]", path);
		if (path.startsWith("bundle/")) {
			AssetFileDescriptor afd = null;
			try {
				afd = RooneyJActivity.getAppContext().getResources().getAssets().openFd(path);
				voicePlayer = new MediaPlayer();
				voicePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				voicePlayer.setLooping(false);
				setVoiceVolume(voiceVolume);
				// The voice is only prepared here; playVoice starts it.
				voicePlayer.prepare();
			}
			catch (IOException e) {
				Debug.warning("Voice ファイルがない:%s", path);
				stopVoice();
			} finally {
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException ioe) {
						// error
					}
				}
			}
		}
		else if (path.startsWith("save/")){
			File f = FileUtils.getFile(path);
			if (f.isFile() == false) {
				Debug.warning("Voiceファイルがありません path:[%s]", path);
			}
			else {
				try {
					voicePlayer = new MediaPlayer();
					voicePlayer.setDataSource(f.getAbsolutePath());
					voicePlayer.setLooping(false);
					setVoiceVolume(voiceVolume);
					voicePlayer.prepare();
				} catch (IllegalArgumentException e) {
					Debug.err("Voice読み込みエラー IlleagalArgumentException path:[%s]", path);
					stopVoice();
				} catch (IllegalStateException e) {
					Debug.err("Voice読み込みエラー IllegalStateException path:[%s]", path);
					stopVoice();
				} catch (IOException e) {
					Debug.err("Voice読み込みエラー IOException path:[%s]", path);
					stopVoice();
				}
			}	// if
		}	// else
		else {
			Debug.err("SoundManager#loadVoice パスがおかしい path:[%s]", path);
		}
	}

	/**
	 * MediaPlayer の再生一時停止
	 */
	public static void pause() {
		// The flag makes repeated pause calls do nothing until resume.
		if (paused == false) {
			paused = true;
			Debug.log("SoundManager#pause");

			if (bgmPlayer != null) {
				if (isPlayingBGM()) {
					bgmPlayer.pause();
					Debug.log("BGM suspend");
				}
				else {
					Debug.log("BGM not suspend");
				}
			}
			else {
				Debug.log("BGM not suspend");
			}

			if (isExistVoice()) {
				if (voicePlayer.isPlaying()) {
					voicePlayer.pause();
				}
				else {
					// A voice that is not playing is released rather than paused, so resume's
					// playVoice will not replay it.
					stopVoice();
				}
			}
			// Pauses every active effect stream; resume calls autoResume.
			soundPool.autoPause();
		}
	}

	/**
	 * 指定のBGMを再生する
	 * @param path パス
	 */
	public static void playBgm(String path) {
		// While paused, only the name is stored; resume plays it in place of the current BGM.
		if (paused) {
			pendingBgmFileName = path;
			bgmStopped = false;
		}
		else if (!(currentBgmFileName.equals(path) && bgmPlayer != null && isPlayingBGM())) {
			Debug.log("MediaPlayer SoundManager#playBGM path:[%s]", path);
			boolean loaded = loadBgm(path);
			Debug.detail("bgm loaded:" + loaded);
			// 現在鳴っているBGMがあるかのチェック
			if (RooneyJActivity.isMusicActive()) {
				// 再生しない
				Debug.detail("音楽再生中なので、BGM再生しません BGM:%s", path);
			} else {
				if (loaded && bgmPlayer != null) {
					if (!isPlayingBGM()) {
						Debug.detail("bgm start");
						bgmStopped = false;
						bgmPlayer.start();
					}
					else {
						Debug.detail("bgm playing");
					}
				}
			}
		}
	}

	/**
	 * 現在のBGMを再生する
	 */
	public static void playCurrentBgm() {
		if (paused) {
			return;
		}

		if (RooneyJActivity.isMusicActive()) {
			Debug.detail("音楽再生中なので、BGM再生しません: (currentBGM)");
		}
		else {
			Debug.detail("SoundManager#playCurrentBgm() _currentBgmFileName:[%s]", currentBgmFileName);
			// A null player means stopBgm released it; it is rebuilt from the stored name through
			// playBgm.
			if (bgmPlayer == null) {
				Debug.detail("nullなので再セットアップ [%s]", currentBgmFileName);
				if (!currentBgmFileName.equals("")) {
					playBgm(currentBgmFileName);
				}
				else {
					Debug.warning("BGMプレイヤーが設定されていません");
				}
			}
			else if (isPlayingBGM()) {
				Debug.err("BGM再生中です");
			}
			else {
				bgmPlayer.start();
			}
		}
	}

	/**
	 * SEを再生する
	 * @param path パス
	 */
	public static void playSe(String path) {
		if (paused) {
			return;
		}
		boolean loaded = loadSe(path);
		if(loaded) {
			// Unboxing is safe because loadSe returned true only with the path in the map.
			int seId = seIdMap.get(path);
			// Priority 1, loop 0 (play once) and rate 1.0; the stream id is kept for
			// resetSoundPool.
			lastSeStreamId = soundPool.play(seId, seVolumeEffective, seVolumeEffective, 1, 0, 1.0f);
			Debug.log("Play SE:[%s]", path);
		}
	}

	public static void playVoice() {
		if (paused) {
			return;
		}
		if (isExistVoice()) {
			if (!voicePlayer.isPlaying()) {
				// start continues from the current position, so a voice paused by pause carries on
				// where it stopped.
				voicePlayer.start();
			}
		}
	}

	public static void release() {
		Debug.log("SoundManager#release");
		// Only the BGM player is released; the voice player and sound pool are left as they are.
		stopBgm();
	}

	/**
	 * ループ終端を過ぎたら BGM をループ始点に戻す (メインループから毎フレーム呼ばれる)
	 */
	public static void repeatcheck() {
		// With repeatPoint {1500, 62250}, the first check at or past 62250 ms seeks back to 1500
		// ms, so the jump lands up to one call interval late.
		if (repeatPoint != null && isPlayingBGM() && bgmPlayer.getCurrentPosition() >= repeatPoint[1]) {
			bgmPlayer.seekTo(repeatPoint[0]);
		}
	}

	/**
	 * アプリの一時停止状態の復帰処理を行う
	 */
	public static void resume() {
		// Only acts if pause ran first; the BGM resumes, or the one asked for while paused starts,
		// unless it was explicitly stopped.
		if (paused) {
			paused = false;
			Debug.log("SoundManager#resume");
			// bgmStopped is true after stopBgm or a failed load, and then no BGM is restarted.
			if (!bgmStopped) {
				if (pendingBgmFileName.equals(currentBgmFileName)) {
					playCurrentBgm();
				} else {
					playBgm(pendingBgmFileName);
				}
			}
			playVoice();
			// Restarts the effect streams that autoPause paused.
			soundPool.autoResume();
		}
	}

	/**
	 * プールに十分な数ある場合、解放する
	 */
	public static void sePoolUnloadCheck(){
		// Once 15 or more effects are cached, the whole pool is reset and every cached id is
		// discarded.
		if(seIdMap.size() >= 15){
			resetSoundPool();
		}
	}

	/**
	 * 指定のBGM音量を設定する
	 * @param volume 音量
	 */
	public static void setBgmVolume(float volume) {
		// Stored even with no player, so loadBgm applies it to the next player.
		bgmVolume = volume;
		Debug.log("SoundManager#setBgmVolume> _bgmVolume:%f", volume);
		if (bgmPlayer != null) {
			if (mute) {
				Debug.log(">setBgmVolume> _isMute:true");
				bgmPlayer.setVolume(0.0f, 0.0f);
			}
			else {
				bgmPlayer.setVolume(bgmVolume, bgmVolume);
			}
		}
	}

	/**
	 * ミュート状態の有無を設定する
	 *
	 * @param stat ミュート状態
	 */
	public static void setMute(boolean stat){
		// Each setter is rerun with its stored level, so toggling mute keeps the levels.
		mute = stat;
		setBgmVolume(bgmVolume);
		setSeVolume(seVolume);
		setVoiceVolume(voiceVolume);
	}
	/**
	 * SEの音量を設定する
	 * @param volume 音量
	 */
	public static void setSeVolume(float volume) {
		// Only later play calls use the new value; streams already playing keep their volume.
		seVolume = volume;
		if( mute ){
			seVolumeEffective = 0.0f;
		}else{
			seVolumeEffective = seVolume;
		}
	}

	/**
	 * ボイスの音量を設定する
	 *
	 * @param volume ボイス音量
	 */
	public static void setVoiceVolume(float volume) {
		// Stored even with no voice loaded, so loadVoice applies it to the next player.
		voiceVolume = volume;
		if (isExistVoice()) {
			if (mute) {
				voicePlayer.setVolume(0.0f, 0.0f);
			}
			else {
				voicePlayer.setVolume(voiceVolume, voiceVolume);
			}
		}
	}

	public static void stopBgm() {
		Debug.log("SoundManager#stopBgm: [%s]", currentBgmFileName);
		// Set even when no player exists, which makes resume skip the BGM.
		bgmStopped = true;

		if (bgmPlayer != null) {
			if (isPlayingBGM()) {
				bgmPlayer.stop();
			}
			// After release the player cannot be reused, so it is nulled and the next play must
			// load again.
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}

	/**
	 * ボイスを停止する
	 */
	public static void stopVoice() {
		// Stops and releases the player, leaving it null for isExistVoice.
		if (isExistVoice()) {
			if (voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			voicePlayer.release();
			voicePlayer = null;
		}
	}
}
