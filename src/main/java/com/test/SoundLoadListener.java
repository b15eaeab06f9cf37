/*
 * When SoundPool reports status 0 it plays the loaded sample once, at the effective SE volume on
 * both channels, and stores the stream id.
 */
package com.test;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	@Override
	public final void onLoadComplete(SoundPool sp, int sampleId, int status) {
		if (status == 0) {
			SoundManager.lastSeStreamId = sp.play(sampleId, SoundManager.seVolumeEffective,
					SoundManager.seVolumeEffective, 1, 0, 1.0f);
		}
	}
}
