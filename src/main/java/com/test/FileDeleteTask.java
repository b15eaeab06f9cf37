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
	 * @param file
	 */
	FileDeleteTask(File file) {
		this.file = file;
	}

	/**
	 * ファイル削除
	 */
	@Override
	public final void run() {
		// The flag is set only while deleting.
		FileUtils.asyncRemoveEnabled = true;
		// Reports whether the directory itself was deleted.
		FileUtils.nativeOnFileRemove(delete(file));
		FileUtils.asyncRemoveEnabled = false;
		RooneyJActivity.closeProgressDialog();
	}

	/**
	 * 中のファイルとフォルダごと削除する。listFiles はディレクトリでなければ null を返す。
	 */
	private static boolean delete(File target) {
		final File[] files = target.listFiles();
		if (files != null) {
			for (final File f : files) {
				delete(f);
			}
		}
		return target.delete();
	}

	/**
	 * ディレクトリ
	 */
	final File file;

}
