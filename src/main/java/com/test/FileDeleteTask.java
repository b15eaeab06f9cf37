package com.test;

import java.io.File;

/**
 * ファイル削除タスク
 *
 *
 */
final class FileDeleteTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param file1
	 */
	FileDeleteTask(File file1) {
		file = file1;
	}

	/**
	 * ファイル削除
	 */
	@Override
	public final void run() {
		// The flag is set only while deleting; listFiles returns null if file is not a directory,
		// and the loop then throws before the flag is cleared.
		FileUtils.asyncRemoveEnabled = true;
		final File[] files = file.listFiles();
		// Deletes only direct children; a subdirectory that still has entries is not removed.
		for (final File f : files) {
			f.delete();
		}
		// Reports whether the directory itself was deleted.
		FileUtils.nativeOnFileRemove(file.delete());
		FileUtils.asyncRemoveEnabled = false;
		RooneyJActivity.closeProgressDialog();
	}

	/**
	 * ディレクトリ
	 */
	final File file;

}
