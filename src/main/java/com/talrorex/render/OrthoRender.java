/*
 * Base renderer that turns the GL surface callbacks into create, resize and draw hooks for
 * subclasses. The surface size is stored in the public width and height on every onSurfaceChanged
 * call, and draw runs once per frame. The touch-mode fields are shared state kept for subclasses.
 */
package com.talrorex.render;

import android.opengl.GLES20;

import com.quarevex.SketchFragment;
import com.jpm.utils.Disposable;
import com.jpm.utils.Matrix4;
import com.jpm.utils.Vector3;
import com.utils.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRender extends OrthoGLRenderer implements Disposable{
	SketchFragment ctx;
	public int width, height;
	
	String manufacture, model;
	
	Matrix4 savedMatrix = new Matrix4();
	protected final int NONE = 0;
	protected final int DRAG = 1;
	protected final int ZOOM = 2;
	protected int mode = NONE;
	protected float oldDist = 1f;
	protected float oldAngle = 0;
	protected float newAngle = 0;
	protected float[] lastEvent = null;
	protected Vector3 start = new Vector3();
	
	String TAG = "OrthoRender";
	
	boolean isResume = false;
	
	public OrthoRender(String model, String manufacture){
		super();		
		
		this.manufacture = manufacture;
		this.model = model;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		// White is the colour that draw's glClear fills with.
		GLES20.glClearColor(1, 1, 1, 1);
				
		Debug.showLogWithCustomTag(TAG, "called created");
		// isResume is set before create and never reset here. After a surface is created,
		// onSurfaceChanged therefore skips glViewport and resize and only records the size.
		isResume = true;	
		create();
	}

	

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		if(!isResume) {
			
			GLES20.glViewport(0, 0, width, height);
			Debug.showLogWithCustomTag(TAG, "called changed");
			resize(width, height);
		}					
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		draw();
	}
	
	public abstract void create();
	public abstract void resize(int w, int h);
	public abstract void draw();
	
}
