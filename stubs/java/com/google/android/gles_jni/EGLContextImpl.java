package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's EGL context, beside the stand-in EGLImpl: a JVM host has no GL
 * behind it, so getGL gives null. On a device the platform's own class is used.
 */
public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	@Override
	public GL getGL() {
		return null;
	}
}
