package com.talrorex.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Base of the GL renderers: keeps the context that subclasses read assets and resources from.
 */
public abstract class OrthoGLRenderer implements GLSurfaceView.Renderer {
	protected Context context;

	public void setContext(Context context) {
		this.context = context;
	}
}
