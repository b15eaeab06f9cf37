/*
 * Keeps the login ID, password, a key and a game ID in static fields, and saves the ID and
 * password to an encrypted file on external storage. evidence writes the file only when the pair
 * differs from the cached one. getLoginId and getLoginPass return the cached values, or else read
 * and decode the file, and return a single zero byte when nothing is found. Both writing and
 * reading encode with the string given to setKey, so it must be set before either.
 */
package com.test;

import android.os.Environment;

import com.valvirio.million.util.Crypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Helper {
	private static String key = null;
	private static String loginId;
	private static String loginPass;
	private static String gameId;

	/**
	 * Used as the file name at the end of the path, after the three subdirectories.
	 */
	private static String saveDirName = "com.galtevel.my";
	private static String []saveSubDirs = { "dtool", "dsave1", "sq1" };
	
	private static String getEvidenceFilePath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		for (int i = 0; i < saveSubDirs.length; i++) {
			path += "/" + saveSubDirs[i];
		}
		return path + "/" + saveDirName;
	}

	// 保持しているログイン情報と異なる場合にtrue
	private static boolean isNewEvidence(String sid, String pw) {
		// Empty or null input counts as not new; otherwise a pair is new unless both parts match
		// the cached ones.
		if(sid == null || sid.length()==0 || pw==null || pw.length() == 0) return false;
		if(loginId!=null && loginId.equals(sid)) {
			if(loginPass!=null && loginPass.equals(pw)) {
				return false;
			}
		}
		return true;
	}
	
	public static void evidence(String sid, String pw) {
		Debug.log("<<<<<<<<<<<<  evidence  loginId = %s,  loginPass = %s", sid, "****");
		if(sid == null || sid.length()==0 || pw==null || pw.length() == 0) return;
		// The cache is updated before the storage check, so the in-memory pair changes even when
		// the file cannot be written, and the same pair is not tried again.
		if(!isNewEvidence(sid, pw)) return;
		
		loginId = sid;
		loginPass = pw;
		
		String extMediaState = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(extMediaState)) {
			Debug.err("書き込み出来ません: [%s]", getEvidenceFilePath() );
			return;
		}
		
		// オプションフォルダを作成する
		String path = Environment.getExternalStorageDirectory().getPath();
		// Directories are created one level at a time; mkdir also returns false when the directory
		// already exists, so that case is only logged.
		for(int i=0; i<saveSubDirs.length; i++) {
			path += "/"+saveSubDirs[i];
			File f = new File(path);
			if(f.mkdir()) {
				Debug.log("フォルダ作成しました:[%s]", path );
			}
			else {
				Debug.log("フォルダ作成しません:[%s]", path );
			}
		}
		
		String evidenceFilePath = getEvidenceFilePath();
		
		File evidenceFile = new File( evidenceFilePath );
		
		OutputStream os = null;
		
		try {
			os = new BufferedOutputStream(new FileOutputStream(evidenceFile));
			// File content is ID, newline, password, newline, random UUID; readEvidenceFile splits
			// on newline, so index 0 is the ID and 1 is the password, which holds only if neither
			// contains a newline.
			os.write( Crypt.encode(loginId + "\n" + loginPass + "\n" + UUID.randomUUID().toString(), key.getBytes(), false ) );
			os.flush();
		} catch( IOException e ) {
			Debug.err("書き込みエラーが発生しました:[%s]", evidenceFilePath );
			
		} finally {
			try {
				if (os != null) {
					os.close();
					// Logged whenever a stream was opened, even if the write failed.
					Debug.log("GoogleBilling  [DTOOL] ファイル保存しました:[%s]", evidenceFile.getAbsolutePath());
				}
			} catch (IOException e) {
				// no-op
			}
		}
	}
	
	public static String getKey() {
		Debug.log("Helper.getKey = %s", "****");
		return key;
	}
	
	public static void setKey(String key) {
		Helper.key = key;
	}
	
	/**
	 * 復号化用のサブ鍵を返す
	 */
	public static String getCryptSubKey(boolean isSmartPhone) {
		return "0000000000000000";
	}
	
	public static String substring( String text, int start, int end ) {
		return text.substring( start, end );
	}
	
	public static String getGameId() {
		return gameId;
	}

	public static void setGameId(String gameId) {
		Helper.gameId = gameId;
	}

	/**
	 * ログイン情報の保存ファイルが存在するか検査する。
	 *
	 * @return 存在すればtrue
	 */
	public static boolean existsEvidence() {
		return new File(getEvidenceFilePath()).exists();
	}

	/**
	 * ログイン情報を保持しているかどうかを取得する
	 *
	 * @return ログインIDとパスワードの両方を保持していればtrue
	 */
	public static boolean isCached() {
		if(loginId != null && loginId.length() > 0 && loginPass != null && loginPass.length() > 0)
			return true;
		return false;
	}

	/**
	 * [0]: LoginId, [1]:LoginPass
	 */
	private static final String[] readEvidenceFile() {
		InputStream is = null;
		
		String path = getEvidenceFilePath();
		
		File f = new File(path);
		
		try {
			is = new BufferedInputStream(new FileInputStream(f));
			
			byte[] buff = FileUtils.eat(is);
			
			// A null or empty read is treated as no file.
			if( buff == null || buff.length == 0 ) {
				Debug.log("ファイルがありません:[%s]", path );
				return null;
			}
			
			// Decoding uses the same key as writing; a null result means it failed.
			buff = Crypt.decode(buff, key.getBytes(), false);
			if( buff == null ) {
				Debug.log("[dtool] 復号化に失敗しました。");
				
				return null;
			}
			
			String text = new String(buff);
			
			String[] ids = text.split("\n");

			for( int i = 0 ; i < ids.length ; i++ ) {
				Debug.log(">>>>>>>>>>>>>>>>>>>-> i : %d, xs :  [%s]", i, "****" );
			}
			
			return ids;
		}
		catch(IOException e) {
			Debug.err("파일이 열리지 않습니다:[%s]", path);
		}
		finally {
			if (is != null) {
				try { is.close(); } catch(IOException e) {}
			}
		}
		
		return null;
	}

	public static byte[] getLoginId() {
		// A cached ID takes priority; otherwise the file is read and decoded on every call, and
		// the result is not stored back into the fields.
		String tmpid = loginId;
		if( tmpid != null && tmpid.length() > 0 ) {
			return tmpid.getBytes();
		}
		
		if( existsEvidence() ) {
			String[] ids = readEvidenceFile();
			
			if(ids != null && ids.length > 0) {
				String id = ids[0];    // 何もデータが入っていない場合, ids[0] も同時ない

				Debug.log("getLoginId >>>>>>>>>>>>>>>>>>>>-> id:[%s]", id );
				
				return id.getBytes();
			}
		} else {
			Debug.log("[dtool] ファイルが見つかりません");
		}
		
		Debug.log(">-> id見つかりません");
		
		// A single zero byte, not an empty array, signals that no ID was found.
		return new byte[] { 0 };
	}
	
	public static byte[] getLoginPass() {
		String tmppass = loginPass;
		if( tmppass != null && tmppass.length() > 0 ) {
			return tmppass.getBytes();
		}
		
		if( existsEvidence() ) {
			String[] ids = readEvidenceFile();
			
			// At least two parts are needed, since the password is at index 1.
			if(ids != null && ids.length > 1) {
				String pass = ids[1];			//　データがない場合、 ids[1] の存在確認が必要
				Debug.log("getLoginId >>>>>>>>>>>>>>>>>>>>-> pass:[%s]", "****" );
				return pass.getBytes();
			}
		}
		else {
			Debug.log("[dtool] ファイルが見つかりません");
		}
		
		Debug.log(">-> pass見つかりません");
		
		return new byte[] { 0 };
	}
}
