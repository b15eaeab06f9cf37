/*
 * Builds a texture from a bitmap at scale 1.0. It stores the texture and a success flag on
 * FullImageDownloader, and calls notifyLoadFinished only after both are set.
 */
package com.test;

import android.graphics.Bitmap;

final class TextureCreateTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param bitmap
	 */
	TextureCreateTask(Bitmap bitmap) {
		
		this.bitmap = bitmap;
		
	}

	@Override
	public final void run() {
		FullImageDownloader.texture = TextureLoader.loadTexture(bitmap,1.0F);
		if ( FullImageDownloader.texture != null ) {
			FullImageDownloader.success = true;
		} else {
			FullImageDownloader.success = false;
		}
		FullImageDownloader.notifyLoadFinished();

	}


	final Bitmap bitmap;
}
