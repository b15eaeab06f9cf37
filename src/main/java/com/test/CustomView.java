/*
 * Hosts an EGL window surface and OpenGL ES context on a SurfaceView and drives a GLRenderer from
 * a handler-posted main loop. The first surfaceChanged builds the EGL display, config, context and
 * surface; later calls only recreate the window surface. It then starts the loop unless the view
 * was put to sleep. doFrame advances the renderer, counts frames per second and swaps buffers,
 * while touch and pinch events are forwarded to the renderer. The EGL objects and the GL handle
 * are static, so every instance of the view shares them.
 */
package com.test;

import android.content.Context;
import android.opengl.GLES11;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLRenderer を描画する SurfaceView
 */
public class CustomView extends SurfaceView implements ScaleGestureDetector.OnScaleGestureListener,
        SurfaceHolder.Callback {
    static float targetFps = 30f;
    /**
     * Number of frames counted in the last window of just over a second, as reported by getFps.
     */
    private static int fps = 0;

	private static EGLContext eglContext = null;
	private static EGLDisplay eglDisplay = null;
	private static EGLSurface eglSurface = null;
	private static SurfaceHolder surfaceHolder;
	private static EGL10 egl;
	private static EGLConfig eglConfig = null;

    private static GL10 gl = null;

    private static int frameIndex = 0;

    private long lastFpsTime = 0;
    private int frameCounter = 0;

    private GLRenderer renderer;
    private ScaleGestureDetector scaleDetector;

    private boolean sleeping = false;
    boolean running = false;
	Handler handler = new Handler();

	int spareCounter = 0;

    public CustomView(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        // まず、コールバックを指定する。
        getHolder().addCallback(this);
        renderer = new GLRenderer();
        renderer.setupScreen(width, height);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public static float getFps() {
    	return fps;
    }

    public static GL10 getGl10() {
    	return gl;
    }

    public static void setFPS(float fps) {
    	targetFps = fps;
    }

   /**
    * サウンドを再開してメインループを開始します
    */
    public void activate() {
    	SoundManager.resume();
    	runMainLoop();
    }

    /**
     * フラグを降ろしてメインループを停止します
     */
    public void deactivate() {
    	// Clearing the flag makes doFrame skip rendering and lets runMainLoop start a fresh loop
    	// later.
    	running = false;

    	// サウンドを止める。
    	SoundManager.pause();
    }

    /**
     * 解放します
     */
    public void finalizeGL() {
        Debug.logGP("C=======================>  ustomView finalizeGL -- 破棄");
        running = false;

        if (eglSurface != null) {
            // The context is released from the thread before it and its surface are destroyed.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
        if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }

    /**
     * Order matters: the renderer is cleaned up while the surface still exists, then the surface
     * goes, then the context and display.
     */
    public void finish() {
		Debug.logGP("=======================> CustomView finish BEGIN");
		renderer.cleanup();
		pauseGL();
		finalizeGL();
	}

    public void initializeGL() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The two-element array receives the EGL major and minor version.
        if (!egl.eglInitialize(eglDisplay, new int[]{-1, -1})) {
            Debug.err("!eglInitialize");
            return;
        }

        {
            EGLConfig[] config = new EGLConfig[1];
            int numConfigs[] = new int[1];
            // A list holding only EGL_NONE sets no attribute constraints, so the first config the
            // driver offers is taken.
            int configSpec[] = new int[1];
            configSpec[0] = EGL10.EGL_NONE;

            if (!egl.eglChooseConfig(eglDisplay, configSpec, config, 1, numConfigs)) {
                Debug.err("!eglChooseConfig");
                throw new RuntimeException();
            }
            eglConfig = config[0];
            if (eglConfig != null) {
                int attribValue[] = new int[1];
                egl.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_RED_SIZE, attribValue);
                Debug.detail("EGL_RED_SIZE : " + attribValue[0]);
                egl.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_GREEN_SIZE, attribValue);
                Debug.detail("EGL_GREEN_SIZE : " + attribValue[0]);
                egl.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_BLUE_SIZE, attribValue);
                Debug.detail("EGL_BLUE_SIZE : " + attribValue[0]);
                egl.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_ALPHA_SIZE, attribValue);
                Debug.detail("EGL_ALPHA_SIZE : " + attribValue[0]);
                egl.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_DEPTH_SIZE, attribValue);
                Debug.detail("EGL_DEPTH_SIZE : " + attribValue[0]);
            }
        }

        // EGL_NO_CONTEXT as the share argument creates a context that shares no objects with any
        // other.
        eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            Debug.err("glContext == EGL10.EGL_NO_CONTEXT");
            throw new RuntimeException();
        }

        // Uses the holder saved by surfaceCreated or surfaceChanged, so this must run after one of
        // them.
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceHolder, null);
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            Debug.err("glSurface == EGL10.EGL_NO_SURFACE");
            throw new RuntimeException();
        }

        gl = (GL10) eglContext.getGL();

        // On failure the method returns quietly and the clip-plane query below is skipped.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Debug.err("!eglMakeCurrent");
            return;
        }
        int[] maxClipplanes = new int[1];
        GLES11.glGetIntegerv(GLES11.GL_MAX_CLIP_PLANES, maxClipplanes, 0);
        Debug.detail("GL_MAX_CLIP_PLANES=%d", maxClipplanes[0]);
    }

	public boolean onScale(ScaleGestureDetector detector) {
		renderer.gestureScale(detector.getScaleFactor());
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		renderer.gestureBegin();
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		renderer.gestureEnd();
	}

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
        	// Any exception from the pinch detector is swallowed so the touch is still forwarded
        	// below.
        	scaleDetector.onTouchEvent(event);
        } catch (Exception e) {
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	int count = event.getPointerCount();
        	for (int i = 0; i < count; i++) {
        		// Pointer ids are shifted by one, so the renderer sees ids starting at 1.
        		int id = event.getPointerId(i) + 1;
        		renderer.touchesMoved(id, (int) event.getX(i), (int) event.getY(i));
        		ret = true;
        	}
        } else {
        	// The high byte of the action holds the pointer index; for example, action 0x0105
        	// gives index 1 and masked action ACTION_POINTER_DOWN.
        	int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        	int id = event.getPointerId(index) + 1;
        	switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case (MotionEvent.ACTION_DOWN):
        	case (MotionEvent.ACTION_POINTER_2_DOWN):
        	case (MotionEvent.ACTION_POINTER_DOWN):
        		renderer.touchesBegan(id, (int) event.getX(index), (int) event.getY(index));
        		ret = true;
        		break;
        	case (MotionEvent.ACTION_CANCEL):
        	case (MotionEvent.ACTION_UP):
        	case (MotionEvent.ACTION_POINTER_2_UP):
        	case (MotionEvent.ACTION_POINTER_UP):
        		renderer.touchesEnded(id, (int) event.getX(index), (int) event.getY(index));
        		ret = true;
        		break;
        	default:
        	}
        }

        return ret;
    }

	/**
	 * gl surface を破棄する (background)
	 */
    public void pauseGL() {
		Debug.logGP("=======================> pauseGL()");
        if (eglSurface != null) {
            // The context is kept and stays current with no surface bound, so only the window
            // surface is lost while in the background.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, eglContext);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
    }

    /**
     *  Surfaceを再作成してカレントにする (foreground)
     */
    public void resumeGL() {
		Debug.logGP("=======================> resumeGL()");
        // Recreates the surface only when the loop is stopped and no surface exists, so a repeated
        // call does nothing.
        if (!running && eglSurface == null) {
        	eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceHolder, null);
        	egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }
    }

    public void runMainLoop() {
    	Debug.detail("メインループ回します");
    	if (running) {
    		// 複数のメインループを回さないようにする。
    		Debug.detail("既にメインループは回っています。CustomView#runMainLoop()");
    	} else {
    		running = true;

    		if (RooneyJActivity.isShowingDialog()) {
    			RooneyJActivity.dismissDialog();
    		}

    		CustomViewLoopTask loopTask = new CustomViewLoopTask(this);
    		int delayMillis = 30;
    		// The first loop step runs 30 ms later on the thread whose Looper the handler was
    		// bound to when the view was built.
    		handler.postDelayed(loopTask, delayMillis);
    	}
    }

    /**
     * スリープします。
     */
    public void sleep() {
    	// メインループ回しません。
    	sleeping = true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A null gl means EGL has not been set up yet, so full initialization and native setup
        // run; once gl is set, later calls only rebuild the surface.
        if (gl == null) {
        	surfaceHolder = holder;
            initializeGL();
            // Passes 0 when external storage is available and 1 otherwise.
            int internalStorage = RooneyJActivity.isAvailableExternalStorage() ? 0 : 1;
            renderer.nativeInitialize(internalStorage);
            DeviceInfo.setVariousSwitchFromRenderer(GLES11.glGetString(GLES11.GL_RENDERER));
        } else {
        	surfaceHolder = holder;
            resumeGL();
        }
        // Only sleep() writes this flag, so once it is called, surface changes no longer restart
        // the loop.
        if (sleeping) {
        	Debug.detail("スリープ中なのでメインループ回しません");
        } else {
        	Debug.detail("スリープ中ではありません。");
        	runMainLoop();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    	surfaceHolder = holder;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopped before the surface is destroyed so that doFrame no longer renders or swaps into
        // it.
        running = false;

        pauseGL();
    }

    /**
     * doFrame から呼び出される
     */
    public void swapBuffers() {
        if (eglSurface != null) {
            egl.eglSwapBuffers(eglDisplay, eglSurface);
        }
    }

    /**
     * メインループから1ループごとに呼ばれる。
     *
     * @param spareCount 0 のときバッファを入れ替える
     */
    public void doFrame(int spareCount) {
    	// The renderer and fps counter advance only while running; the sound repeat check at the
    	// end runs on every call.
    	if (running) {
    		renderer.customview_doTask(spareCount);

        	frameCounter++;
			frameIndex++;
			// frameIndex cycles through 0 to 231, 232 values; it is static, so all instances share
			// one count.
			if (frameIndex > 231) {
				frameIndex = 0;
			}

			// fps計算
    		if (1000 < System.currentTimeMillis() - lastFpsTime) {
    			fps = frameCounter;
    			frameCounter = 0;
    			lastFpsTime = System.currentTimeMillis();
    		}

			// A nonzero spareCount advances the renderer without presenting; only zero swaps
			// buffers.
			if (spareCount == 0) {
				swapBuffers();
			}
		}

    	// サウンドのリピートチェック
		 SoundManager.repeatcheck();
    }
}
