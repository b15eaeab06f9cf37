/*
 * Mutable record for one queued asset bitmap load: request parameters filled in when queued, plus
 * running, result bitmap and decode-failure flags.
 */
package com.test;

import android.graphics.Bitmap;

/**
 * アセットのビットマップ非同期読み込みタスク
 */
public class AsyncBitmapTask {
    /** 実行中か */
	public boolean running;
	/** 画像ID */
	public int imageId;
	/** 読み込み種類 */
	public int loadtype;
	/** パス */
	public String path;
	/** スケール */
	public float scale;
	/** 水平フリップ */
	public boolean horo;
	/** 要求元 */
	public int sender;
	public Bitmap bitmap;
	/** ビットマップのデコードに失敗したか */
	public boolean isDecodeError;

    public AsyncBitmapTask() {
        this.running = false;
        this.isDecodeError = false;
    }
}
