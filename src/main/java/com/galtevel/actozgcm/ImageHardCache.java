/*
 * Keeps a disk cache of decoded images in a fixed folder on external storage, keyed by a source
 * string. Each image lives in a file named after the decimal hashCode of its key, and a serialized
 * HashMap from key to that filename, stored in the index file CACHE_FILENAME, records which keys
 * are cached. One shared instance loads the index once when it is created. saveCacheFile writes an
 * image and then rewrites the whole index, while getCacheFile and getCacheFileNoRetry decode from
 * disk and drop index entries whose file has gone.
 */
package com.galtevel.actozgcm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

public class ImageHardCache {

	static final private String CACHE_FILENAME = ".cache";
	static final private String CACHE_DIR = "Android/data/com.galtevel.banner/cache/";
	/**
	 * Volatile so that the unsynchronized null check in getInstance sees an instance fully built
	 * by createInstance.
	 */
	static private volatile ImageHardCache INSTANCE = null;
	/**
	 * Maps each source key to its filename string; it is changed under this instance's lock and
	 * written out whole as the index.
	 */
	private HashMap cacheMap = null;

	private ImageHardCache() {
		cacheMap = new HashMap();
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		// With no cache folder there is no index to read, so the cache starts empty and the folder
		// is created.
		if (cacheDir.exists() == false) {
			cleanCacheStart();
		} else {
			try (FileInputStream fis = new FileInputStream(new File(
							cacheDir.toString(), CACHE_FILENAME));
					ObjectInputStream ois = new ObjectInputStream(
						new BufferedInputStream(fis)) {
					// Limits deserialization of the index to HashMap and String; any other class
					// in the stream raises InvalidClassException, which the catch below turns into
					// an empty cache.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						String name = desc.getName();
						if (!HashMap.class.getName().equals(name)
								&& !String.class.getName().equals(name)) {
							throw new InvalidClassException(name);
						}
						return super.resolveClass(desc);
					}
				}) {
				// Any failure here, such as a missing, truncated or rejected index file, closes
				// the file and falls through to cleanCacheStart, which begins with an empty map.
				cacheMap = (HashMap) ois.readObject();
			} catch (Exception e) {
				cleanCacheStart();
			}
		}
	}

	/**
	 * Resets the in-memory map to empty and creates the cache folder and an empty .nomedia file in
	 * it. The results of mkdirs and createNewFile are ignored. The index file on disk is left
	 * alone until the next save overwrites it.
	 */
	private void cleanCacheStart() {
		cacheMap = new HashMap();
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		cacheDir.mkdirs();
		File noMediaFile = new File(cacheDir.toString(), ".nomedia");
		try {
			noMediaFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The second null check under the class lock means only one instance is built when several
	 * threads find INSTANCE null at once.
	 */
	private static synchronized void createInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ImageHardCache();
		}
	}

	public static ImageHardCache getInstance() {
		if (INSTANCE == null) {
			createInstance();
		}
		return INSTANCE;
	}

	/**
	 * Removes the file and the in-memory entry; the index file on disk still lists the key until
	 * the next saveCacheFile rewrites it.
	 */
	public void deleteCacheFile(String szSrc) {
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		// The same naming rule is used by every method; for example, key "a" has hashCode 97, so
		// its file is named "97".
		final String filename = Integer.toString(szSrc.hashCode());
		File file = new File(cacheDir.toString(), filename);
		synchronized (this) {
			file.delete();
			cacheMap.remove(szSrc);
		}
	}

	/**
	 * Returns a bitmap only when the key is indexed and its file exists. A missing file removes
	 * the key. If decodeFile returns null, null is returned and the key stays indexed.
	 */
	public synchronized Bitmap getCacheFile(String szSrc) {
		Bitmap bmp = null;
		//Get cached file
		if (cacheMap.containsKey(szSrc)) {
			final String filename = Integer.toString(szSrc.hashCode());
			final File cacheDir = new File(Environment
					.getExternalStorageDirectory().toString(), CACHE_DIR);
			File file = new File(cacheDir.toString(), filename);
			//Check exist?
			if (file.exists() == false) {
				// The method already holds this lock, so this block re-enters it without waiting.
				synchronized (this) {
					cacheMap.remove(szSrc);
				}
			} else {
				String imagePath = file.toString();
				try {
					bmp = BitmapFactory.decodeFile(imagePath);
				} catch (OutOfMemoryError e) {
					System.gc();
					// One retry after a collection; its result is returned.
					bmp = getCacheFileNoRetry(szSrc);
				}
				if (bmp == null) {
				} else {
					return bmp;
				}
			}
		}
		return bmp;
	}

	/**
	 * Does the same lookup as getCacheFile, but on OutOfMemoryError it only requests a collection
	 * and returns null, so the retry chain stops here.
	 */
	public synchronized Bitmap getCacheFileNoRetry(String szSrc) {
		Bitmap bmp = null;
		//Get cached file
		if (cacheMap.containsKey(szSrc)) {
			final String filename = Integer.toString(szSrc.hashCode());
			final File cacheDir = new File(Environment
					.getExternalStorageDirectory().toString(), CACHE_DIR);
			File file = new File(cacheDir.toString(), filename);
			//Check exist?
			if (file.exists() == false) {
				synchronized (this) {
					cacheMap.remove(szSrc);
				}
			} else {
				String imagePath = file.toString();
				try {
					bmp = BitmapFactory.decodeFile(imagePath);
					if (bmp == null) {
					} else {
						return bmp;
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				}
			}
		}
		return bmp;
	}

	/**
	 * Gives the path for the key whether or not the key is indexed or the file exists.
	 */
	public File getFile(String szSrc) {
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		final String filename = Integer.toString(szSrc.hashCode());
		return new File(cacheDir.toString(), filename);
	}

	public Uri getShareUri(String szSrc) {
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		final String filename = Integer.toString(szSrc.hashCode());
		File file = new File(cacheDir.toString(), filename);
		// Renames the hashed cache file to the fixed name "abcd.jpg" and returns the Uri of that
		// name; the cached entry is gone from disk afterwards and is fetched again when next needed.
		File temp = new File(cacheDir.toString(), "abcd.jpg");
		file.renameTo(temp);
		return Uri.fromFile(temp);
	}

	/**
	 * As with getFile, nothing checks that the file exists.
	 */
	public Uri getUri(String szSrc) {
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		final String filename = Integer.toString(szSrc.hashCode());
		File file = new File(cacheDir.toString(), filename);
		return Uri.fromFile(file);
	}

	/**
	 * Answers from the in-memory index only, without looking at the disk.
	 */
	public synchronized boolean isExisting(String szSrc) {
		return cacheMap.containsKey(szSrc);
	}

	/**
	 * The image is written outside the lock, while the map update and the index rewrite are
	 * serialized. An exception is printed and swallowed; if it happens before the put, the key is
	 * not indexed.
	 */
	public void saveCacheFile(String szSrc, Bitmap bitmap) {
		final File cacheDir = new File(Environment.getExternalStorageDirectory()
				.toString(), CACHE_DIR);
		final String filename = Integer.toString(szSrc.hashCode());
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// The check is case-sensitive, so a key ending in ".PNG" is saved as JPEG.
		if (szSrc.endsWith(".png")) {
			format = Bitmap.CompressFormat.PNG;
		}

		try {
			final File file = new File(cacheDir.toString(), filename);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(format, 100, fos);
				fos.flush();
			}
			synchronized (this) {
				cacheMap.put(szSrc, filename);
				try (FileOutputStream out = new FileOutputStream(new File(
								cacheDir.toString(), CACHE_FILENAME));
						ObjectOutputStream oos = new ObjectOutputStream(
								new BufferedOutputStream(out))) {
					oos.writeObject(cacheMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
