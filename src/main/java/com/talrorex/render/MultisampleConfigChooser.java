package com.talrorex.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 RGB888 config with 4x multisampling, or one without multisampling
 * when the display offers none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int[] MULTISAMPLE = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE};
	private static final int[] PLAIN = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig config = choose(egl, display, MULTISAMPLE);
		return config != null ? config : choose(egl, display, PLAIN);
	}

	private static EGLConfig choose(EGL10 egl, EGLDisplay display, int[] attributes) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		egl.eglChooseConfig(display, attributes, configs, 1, count);
		return count[0] > 0 ? configs[0] : null;
	}
}
