/*
 * Connects Android touch input and background work to a native game loop that runs once per frame.
 * The touch callbacks map screen pixels into a 480x320 virtual space and queue events in a
 * synchronized list. Each frame, customview_doTask drains those events and may reset the viewport
 * and projection. It then handles at most one finished network result, advances the image loading
 * queue by one step and calls nativeMain. setupScreen must run first, because its static size and
 * offset fields drive both touch mapping and the viewport.
 */
package com.test;

import android.graphics.Point;
import android.opengl.GLES11;
import android.view.MotionEvent;

import com.galtevel.my.GCMController;
import com.valvirio.million.billing.GoogleBilling;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GLRenderer {
	/**
	 * Last event queued by the touch callbacks; only touchesMoved reads it, to turn a move that
	 * follows an UP into a new DOWN, and clearTouchEvent resets it to CANCEL, which matches
	 * neither branch.
	 */
	private int touchState = MotionEvent.ACTION_CANCEL;                     // タッチ状態
	/**
	 * Touch callbacks append to this list and processTouchEvents removes from its head, so events
	 * reach native code in arrival order.
	 */
	private List<TouchEvent> touchEvents = Collections.synchronizedList(new LinkedList<TouchEvent>());    // タッチイベント（イベントを受け取るタイミングと描画のタイミングが異なるのでシンクロナイズドな別リストに一時的に留めておく）

	/**
	 * Largest 3:2 rectangle that fits the display, set by setupScreen; these fields are static, so
	 * toVirtualPoint and the static getters read the same values.
	 */
	private static int screenWidth;                     // 画面の幅（バックバッファの幅）
	private static int screenHeight;                   // 画面の高さ（バックバッファの高さ）
	/**
	 * Half of the leftover space on each axis, so the rectangle is centered inside the display.
	 */
	private static int screenOffsetX;                // 画面中央表示用のオフセットX（バックバッファの原点）
	private static int screenOffsetY;               // 画面中央表示用のオフセットY（バックバッファの原点）
	
	private static int displayWidth;                    // 画面の幅（フロントバッファの幅）
	private static int displayHeight;                  // 画面の高さ（フロントバッファの高さ）
	
	/**
	 * Set by setupScreen to the centering offset multiplied by screenWidth/parentWidth.
	 */
	private int displayOffsetX;                      // 画面中央表示用のオフセットX（フロントバッファの原点）
	private int displayOffsetY;                     // 画面中央表示用のオフセットY（フロントバッファの原点）

	/**
	 * 幅480、高さ320のバーチャルスクリーンが指定座標のどこに相当するか調べる。
	 * 画面外の場合は-1が返る。
	 * 
	 * @param x 画面外の場合は-1が返る
	 * @param y 画面外の場合は-1が返る
	 * @return バーチャルスクリーン上の座標
	 */
	private static Point toVirtualPoint(int x, int y) {
		int xx = -1;
		int yy = -1;
		
		// Adding 0.5 before truncating rounds to the nearest value; e.g. offset 0, width 960, x
		// 481 gives 480/960*481+0.5 = 241.0, so 241, and the inclusive right edge maps to 480.
		if (screenOffsetX <= x && x <= screenOffsetX + screenWidth) xx = (int)(480.0 / screenWidth * (x - screenOffsetX) + 0.5);
		
		if (screenOffsetY <= y && y <= screenOffsetY + screenHeight) yy = (int)(320.0 / screenHeight * (y - screenOffsetY) + 0.5);
		
		return new Point(xx, yy);
	}
	
	/**
	 * {@link TouchEvent} オブジェクトのバッファを読み出して、順次ネイティブに渡す。
	 * ここで同時にタッチ状態マシンも動く。
	 */
	private void processTouchEvents() {
		// The size is read once, so events that arrive during the loop wait for the next frame,
		// and removing index 0 keeps FIFO order.
		int size = touchEvents.size();
		TouchEvent touchEvent;

		for (int i = 0; i < size; i++) {
			touchEvent = touchEvents.remove(0);
			
			// ネイティブ側のアクション値: 0=DOWN, 1=MOVE, 2=UP
			int action;
			// Any action other than DOWN, MOVE or UP throws; the touch methods here only ever
			// queue those three.
			switch (touchEvent.action) {
				case MotionEvent.ACTION_DOWN:
					action = 0;

					break;
					
				case MotionEvent.ACTION_MOVE:
					action = 1;

					break;
					
				case MotionEvent.ACTION_UP:
					action = 2;

					break;
					
				default:
					throw new RuntimeException("undefined touchEvent:" + touchEvent);
			}
			
			nativeAddTouchEvent(action, touchEvent.x, touchEvent.y, touchEvent.id);
			
			// At most one DOWN reaches native code per frame, so a DOWN, UP, DOWN burst is spread
			// over two frames while the later events stay queued in order.
			if (action == 0) {
				// 最初のDOWNイベントを渡したら、残りのイベントは次回以降に処理する
				break;
			}
		}
	}
	
	/**
	 * 非同期処理された通信タスクを1つ終了し、ゲーム側に通知する。
	 * また次の通信予約を実行する。
	 */
	private void processConnectTasks() {
		// One finished task is taken per frame, and only while no connection is in progress.
		List<Task> doneConnectTaskList = AsyncTaskRunner.getDoneConnectTaskList();

		if ( ! doneConnectTaskList.isEmpty()) {
			if ( ! AsyncTaskRunner.isConnecting()) {
				Task task = doneConnectTaskList.remove(0);

				// 特定の送信元のタスク、または次に特定の送信元の通信が控えている場合は結果の通知を抑止しない
				boolean suppressResult = AsyncTaskRunner.existsRequestConnectTask();
				switch (task.sender) {
				case 10000:
				case 10001:
				case 100000:
				case 100001:
					suppressResult = false;
					break;
				}
				if ( AsyncTaskRunner.existsRequestConnectTask()) {
					switch( AsyncTaskRunner.getNextConnectPostSender()) {
					case 10000:
					case 10001:
					case 100000:
					case 100001:
						suppressResult = false;
						break;
					}
				}

				// 次に予定されている通信がある場合
				if ( AsyncTaskRunner.existsRequestConnectTask()) {
					Debug.warning("<> キューに溜まっている次の通信タスクを処理します: data.length:%d task.sender:%d task.error:%d", task.data.length, task.sender, task.error);
					AsyncTaskRunner.nextConnectPost();
				}

				if (suppressResult == false) {
					// Senders 100000, 100001 and 10001 go to their own Java handlers and 100002 is
					// only logged; 10000 and every other sender reach native code through
					// nativeSendTaskData.
					switch (task.sender) {
					case 100000:
						Debug.log("GCMController  " + "CONNECT_TASK_PUSH_NOTIFICATION");
						GCMController.onResultPostDeviceToken(task.data, task.error);
						break;
					case 100001:
						GoogleBilling.onResultVerify(task.data, task.error);
						break;
					case 10001:
						FullImageDownloader.LoadTexture(task.data);
						break;
					case 100002:
						if (task.data != null) {
							Debug.log(" --- BUG REPORT --- " );
							Debug.log("[BUGREPO] task.data.length:%d task.data[0]:%d", task.data.length, task.data[0]);
						}
						break;
					default:
						nativeSendTaskData(task.data, task.sender, task.error);
					}
				}
			}
		}
	}
	
	/**
	 * 非同期処理された画像読み込みタスクを1つ終了し、ゲーム側に通知する。
	 * また次の画像読み込みタスクを実行する。
	 */
	private void processBitmapTasks() {
		// Only the head task is handled, one step per frame: an idle head is started, a head with
		// a decode error is dropped, and a running head waits until a decoded result appears in
		// the done list.
		List<AsyncBitmapTask> bitmapTaskList = AsyncTaskRunner.getBitmapTaskList();

		if ( ! bitmapTaskList.isEmpty()) {
			if (bitmapTaskList.get(0).running) {
				if (bitmapTaskList.get(0).isDecodeError) {
					// 読み込めない画像は諦めて次の要求へ
					bitmapTaskList.remove(0);
				}
				else {
					List<AsyncBitmapTask> doneBitmapTaskList = AsyncTaskRunner.getDoneBitmapTaskList();

					if ( ! doneBitmapTaskList.isEmpty()) {
						// The result comes from the done list while the head of bitmapTaskList is
						// removed; these pair up because this code only ever starts the head task.
						AsyncBitmapTask largeImageTask = doneBitmapTaskList.remove(0);

						// Runs in the same call as the GLES calls in customview_doTask, and the
						// new texture's id and sizes are passed straight to native code.
						Texture texture = TextureLoader.loadTexture(largeImageTask.bitmap, largeImageTask.scale);

						nativeSendTextureData(largeImageTask.imageId,
								largeImageTask.loadtype,
								texture.texId,
								texture.width,
								texture.height,
								texture.texWidth,
								texture.texHeight,
								largeImageTask.scale,
								largeImageTask.horo?1:0,
								largeImageTask.sender);

						Debug.log("AsyncTaskRunner::remove task:%d", bitmapTaskList.get(0).imageId);
						bitmapTaskList.remove(0);
					}
				}
			}
			else {
				bitmapTaskList.get(0).running = true;
				AsyncTaskRunner.startLoadBitmapAsync(bitmapTaskList.get(0));
			}
		}
	}
	
	/**
	 * macro method {@link #processTouchEvents()}, {@link #processConnectTasks()}, {@link #processBitmapTasks()}を連続的に呼び出し、最後に {@link #nativeMain(int)} を呼ぶ。<br>
	 * 
	 * @param spareCount 0の場合は描画範囲と投影行列を設定して画面をクリアする
	 */
	public void customview_doTask(int spareCount) {		
		// Input is handed to native code before nativeMain runs, so the game sees this frame's
		// touches.
		processTouchEvents();
		
		// A spareCount of 0 sets the viewport to the centered rectangle, loads a 960x640
		// orthographic projection (twice the 480x320 touch space) and clears the color and depth
		// buffers.
		if (spareCount == 0) {
			GLES11.glViewport(screenOffsetX, screenOffsetY, screenWidth, screenHeight);
			GLES11.glMatrixMode(GLES11.GL_PROJECTION);

			GLES11.glLoadIdentity();
			GLES11.glOrthof(0, 960, 0, 640, 0.5F, -0.5F);

			GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
			GLES11.glLoadIdentity();
			
			GLES11.glClearColor(0F, 0F, 0F, 0F);
			GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT | GLES11.GL_DEPTH_BUFFER_BIT);
		}
		
		processConnectTasks();

		processBitmapTasks();
		
		// nativeMain gets 1 for a positive spareCount and 0 for zero or a negative value.
		nativeMain(spareCount > 0 ? 1 : 0);
	}
	
	/** ネイティブ側のメイン処理を行う */
	public native void nativeMain(int glProcessWait);
	
	/** ネイティブ側を初期化する */
	public native void nativeInitialize(int assetPrefix);
	
	/** 非同期処理された通信結果をゲーム側に通知する */
	private native void nativeSendTaskData(byte[] data, int sender, int error);
	
	/** 非同期処理で読み込んだテクスチャの情報をゲーム側に通知する */
	private native void nativeSendTextureData(int slot, int loadType, int texId, int bitmapWidth, int bitmapHeight, int width, int height, float scale, int hasHoro, int index);
	
	/**
	 * ゲーム側にタッチイベントを登録する
	 * 
	 * @param action 0=DOWN, 1=MOVE, 2=UP
	 * @param x 画面横座標
	 * @param y 画面縦座標
	 */
	private native void nativeAddTouchEvent(int action, int x, int y, int id);

	/** ネイティブリソースを解放する */
	private native void nativeCleanup();
	
	/** タッチバッファを初期化する */
	public void clearTouchEvent() {
		touchEvents.clear();
		// After a reset, the next move is queued as a MOVE, or as an UP if it is outside the
		// rectangle, rather than being turned into a DOWN.
		touchState = MotionEvent.ACTION_CANCEL;
	}
	
	public static int getScreenOffsetX() {
		return screenOffsetX;
	}
	
	public static int getScreenOffsetY() {
		return screenOffsetY;
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}
	
	
	public static int getDisplayWidth() {
		return displayWidth;
	}
	
	public static int getDisplayHeight() {
		return displayHeight;
	}
	
	/**
	 * タッチイベントが画面に触れたタイミングで呼び出される。<br>
	 * Moveイベントから呼び出される場合もある。
	 * @param id pointerId
	 * @param x 座標
	 * @param y 座標
	 */
	public void touchesBegan(int id, int x, int y) {
		// 座標調整
		Point p = toVirtualPoint(x, y);

		// 画面外は無視
		if (p.x == -1 || p.y == -1) return;

		// DOWNイベントを発行
		TouchEvent touchEvent = new TouchEvent(MotionEvent.ACTION_DOWN, p.x, p.y, id);
		// Only points outside the rectangle are skipped, so every queued DOWN carries coordinates
		// from 0 to 480 and 0 to 320.
		touchEvents.add(touchEvent);

		touchState = MotionEvent.ACTION_DOWN;
	}
	
	/**
	 * タッチイベントが画面を離れたタイミングで呼び出される。<br>
	 * Moveイベントから呼び出される場合もある。
	 * @param id pointerId
	 * @param x 座標
	 * @param y 座標
	 */
	public void touchesEnded(int id, int x, int y) {
		// 座標調整
		Point p = toVirtualPoint(x, y);

		// UPイベントを発行
		TouchEvent touchEvent = new TouchEvent(MotionEvent.ACTION_UP, p.x, p.y, id);
		// No range check is made here, so an UP outside the rectangle carries -1 for that axis.
		touchEvents.add(touchEvent);

		touchState = MotionEvent.ACTION_UP;
	}
	
	/**
	 * タッチイベントが画面を摺った（画面に触れた状態で移動した）タイミングで呼び出される。<br>
	 * @param id pointerId
	 * @param x 座標
	 * @param y 座標
	 */
	public void touchesMoved(int id, int x, int y) {
		// A move right after an UP is queued as a DOWN at the move position.
		if (touchState == MotionEvent.ACTION_UP) {
			// 離した直後にMoveが来たら擬似的にDownに遷移させる
			touchesBegan(id, x, y);

			return;
		}

		// 座標調整
		Point p = toVirtualPoint(x, y);

		// 画面外に出た場合はUPイベントを挿入する
		if (p.x == -1 || p.y == -1) {
			// 画面内に収めた座標でENDEDにして送る
			x = Math.max(screenOffsetX, Math.min(x, screenOffsetX + screenWidth));
			y = Math.max(screenOffsetY, Math.min(y, screenOffsetY + screenHeight));

			touchesEnded(id, x, y);
			
			return;
		}

		// MOVEイベントを発行
		TouchEvent touchEvent = new TouchEvent(MotionEvent.ACTION_MOVE, p.x, p.y, id);
		touchEvents.add(touchEvent);

		touchState = MotionEvent.ACTION_MOVE;
	}
	
	/**
	 * 指定の画面サイズで描画可能範囲をセットアップする。
	 * ここで仮想画面の縦横比と画面の縦横比を見て適切な画面中央表示のオフセットを再設定する。
	 * 
	 * @param parentWidth
	 * @param parentHeight
	 */
	public void setupScreen(int parentWidth, int parentHeight) {
		// 常に余白が出る方向にあわせる
		int width = 0;
		int height =0;
		// The size grows in 3:2 steps until the next step would overflow either side; e.g.
		// 1280x720 stops at 1080x720 with offsets 100 and 0, and 1000x700 stops at 999x666 with
		// offsets 0 and 17.
		while (width + 3 <= parentWidth && height + 2 <= parentHeight) {
			width += 3;
			height += 2;
		}

		displayWidth = parentWidth;
		displayHeight = parentHeight;
		
	    screenWidth = width;
	    screenHeight = height;
		
	    screenOffsetX = (parentWidth - screenWidth) / 2;
	    screenOffsetY = (parentHeight - screenHeight) / 2;
		
		// フロント座標変換係数と変換オフセットをはじき出す
		double fa = screenWidth / (double)parentWidth;
		double fb_x = (parentWidth - screenWidth) / 2.0;
		double fb_y = (parentHeight - screenHeight) / 2.0;
		
		// e.g. 1280x720 gives fa = 1080/1280 = 0.84375 and fb_x = 100, so displayOffsetX is 84.
		displayOffsetX = (int)(fa * fb_x);
		displayOffsetY = (int)(fa * fb_y);
	}
	
	public void cleanup() {
		nativeCleanup();
	}

	/**
	 * ピンチアウト・イン時のズーム倍率をネイティブ側に通知する。<br>
	 * @param scale
	 */
	public void gestureScale(float scale) {
		// Passed straight to native code without scaling; gestureBegin is expected to come first.
		nativeGestureScale(scale);
	}
	
	/** 
	 * {@link GLRenderer#gestureScale(float)} 系の通知を受けるために、ピンチ操作の開始を通知する。<br>
	 */
	public void gestureBegin() {
		nativeGestureBegin();
	}
	
	/** 
	 * ピンチ操作の終了をネイティブ側に通知する。<br>
	 */
	public void gestureEnd() {
		nativeGestureEnd();
	}
	
	/** ネイティブ側でのピンチイン・アウト処理を開始する */
	private native void nativeGestureBegin();

	/** ネイティブ側でのピンチイン・アウト処理を終了する */
	private native void nativeGestureEnd();

	/** ネイティブ側にピンチイン・アウトの倍率を通知する */
	private native void nativeGestureScale(float scale);
	
}
