/*
 * Renders the sketch preview with OpenGL ES 2. create compiles three shader programs from asset
 * files once the surface exists. createOriginalTexture needs originalBmp and croppedBitmap set and
 * the surface size known; it then builds the textures, meshes, camera and an off-screen frame
 * buffer the size of the original image. Each draw runs queued tasks, blends both textures through
 * the sketch shader into that buffer, saves or shares the result if asked, and then draws the
 * background and the buffer's texture centred on screen. Until createOriginalTexture has run, draw
 * only clears the screen.
 */
package com.talrorex.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;

import com.quarevex.SketchFragment;
import com.jpm.utils.FrameBuffer;
import com.jpm.utils.Mesh2;
import com.jpm.utils.OrthoShaderProgram;
import com.jpm.utils.OrthoTexture;
import com.jpm.utils.OrthographicCamera;
import com.jpm.utils.RawResourceReader;
import com.jpm.utils.VertexAttribute;
import com.calbetia.sketch.photomaker.R;
import com.calbetia.sketch.photomaker.SketchActivity;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class OrthoImageRender extends OrthoRender{
	String TAG = "OrthoImageRender";

	private Mesh2 mainMesh;
	
	
	private OrthoTexture originalTexture;
	private OrthoTexture croppedTexture;
	OrthoTexture backgroundTexture;
	OrthographicCamera camera;
	Mesh2 backgroundMesh;
	
	private FrameBuffer brightFrameBuffer;
	private Mesh2 brightFrameBufferMesh;

	int meshWidth, meshHeight;
	public boolean isSave = false;
	public boolean isShare = false;
	Bitmap originalBmp;
	Bitmap croppedBitmap;
	
	
	private OrthoShaderProgram blurShader;
	private OrthoShaderProgram normalShader;
	OrthoShaderProgram backgroundShader;
	/**
	 * The default equals setBlurValue(0).
	 */
	float blurValue = 2.6f;
	Handler removeImagehandler;
	
	// Runnable add into runOnDraw queue to process task in openGL thread
	Queue<Runnable> mRunOnDraw;
	

	
	public OrthoImageRender(SketchFragment ctx, Handler removeImagehandler, String model, String manufacture){
		super(model, manufacture);
		this.ctx = ctx;
		this.removeImagehandler = removeImagehandler;
		mRunOnDraw = new LinkedList<Runnable>();
		
	}
	
	/**
	 * Leaves removeImagehandler null.
	 */
	public OrthoImageRender(SketchFragment ctx, String model, String manufacture) {
		super(model, manufacture);
		this.ctx = ctx;		
		mRunOnDraw = new LinkedList<Runnable>();
		
	}

	

	@Override
	public void create() {

		// Runs from onSurfaceCreated on the GL thread, where a GL context is current. All three
		// programs share one vertex shader.
		String vertexShader = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/shader.glsl");
		String sketchFragmentShader = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/blend_sketch.glsl");

		blurShader = new OrthoShaderProgram(vertexShader, sketchFragmentShader);
		
		String normalFragmentShader = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/normal.glsl");
		normalShader = new OrthoShaderProgram(vertexShader, normalFragmentShader);
		
		String backgroundFragmentShader = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/bg_shader.glsl");
		backgroundShader = new OrthoShaderProgram(vertexShader, backgroundFragmentShader);
		
	}
	public void setOriginalBmp(Bitmap bmp) {
		this.originalBmp = bmp;
	}
	
	public void setCroppedBitmap(Bitmap bmp) {
		this.croppedBitmap = bmp;
	}
	

	public void createOriginalTexture() {
		if (originalBmp != null) {
			// width and height are the surface size stored by onSurfaceChanged, so this must run
			// after that call.
			camera = new OrthographicCamera(width, height);
			originalTexture = new OrthoTexture(originalBmp, false);
			croppedTexture = new OrthoTexture(croppedBitmap, false);
			
			meshWidth = originalTexture.getWidth();
			meshHeight = originalTexture.getHeight();
			
			// Centres the image on screen. For example, a 1026x800 image on a 1080x1920 surface
			// starts at (540-513, 960-400) = (27, 560).
			mainMesh = getMesh(width/2 - meshWidth/2, height/2 - meshHeight/2, meshWidth, meshHeight, blurShader);
			
	        // Covers the frame buffer from its origin, because the blend pass renders at image
	        // size.
	        brightFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight, normalShader);
	        
			backgroundTexture = new OrthoTexture(context, R.drawable.bg, true);
			backgroundMesh = getMesh(0, 0, width, height, backgroundShader);
			
			createBuffers();
		}

	}

	private void createBuffers(
			) {
		
		// The buffer matches the image size, so both the blend pass and any save or share read
		// back pixels at image resolution rather than screen resolution.
		brightFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
		
	}
	
	private void updateCamera(OrthographicCamera camera, int width, int height){
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Centring the camera on the viewport makes coordinates run from 0 to width and 0 to
		// height, so meshes can be placed in pixels.
		camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
		camera.update();
	}
	
	private Mesh2 getMesh(int x, int y, int width, int height, OrthoShaderProgram shader){
		Mesh2 mesh;
		
		// Usage flags: 1 = position, 4 = texture coordinates
		VertexAttribute[] atts = new VertexAttribute[] {
				new VertexAttribute(1, 2, "a_position"),
				new VertexAttribute(4, 2, "a_texCoords"), };
		
		mesh = new Mesh2(4, 3, atts);
        mesh.setVertices(mesh.getPlaneVertices(x, y, width, height));        
        mesh.setTexCoords(mesh.getPlaneTexCoords());        
        mesh.fetchAttributes(shader);

		return mesh;
	}
	
	private void renderMesh(Mesh2 mesh, OrthoTexture texture, OrthographicCamera camera, OrthoShaderProgram shader){
		// Binds the texture to the default unit and draws the mesh with blending on, projected
		// through the camera's combined matrix.
		shader.begin();
		texture.bind();        
		shader.enableBlending();
		shader.setUniformMatrix("combined", camera.combined);
		mesh.render(shader, GLES20.GL_TRIANGLE_STRIP);
        shader.disableBlending();
        shader.end();
	}

	/**
	 * Replaces the cropped bitmap only. croppedTexture is rebuilt from it only when
	 * createOriginalTexture runs again.
	 */
	public void setBmp(Bitmap bmp) {
		
		this.croppedBitmap = bmp;
	
	}
	
	/**
	 * Maps progress from 0 to 100 onto 2.6 to 6.0. For example, 50 gives 2.6 + 3.4*50/100 = 4.3.
	 * The multiplication by 3.4f happens in float, so nothing is truncated.
	 */
	public void setBlurValue(int blurVal){
		this.blurValue = 2.6f + (3.4f * blurVal / 100);
		Debug.showLogWithCustomTag(TAG, "blurValue->", blurValue);
		Debug.showLogWithCustomTag(TAG, "progress->", blurVal);
	}

	@Override
	public void draw() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		// Tasks queued through runOnDraw run here on the GL thread before rendering. The lock is
		// held while they run, so runOnDraw callers wait until they finish.
		synchronized (mRunOnDraw) {
			while (!mRunOnDraw.isEmpty()) {
				mRunOnDraw.poll().run();
			}
		}
		if(camera != null){
			// The first pass renders into the image-sized buffer, so the camera viewport is set to
			// the image size. It is switched back to the surface size for the on-screen pass.
			updateCamera(camera, meshWidth, meshHeight);
		}
		
		// Only createOriginalTexture sets brightFrameBuffer, so this check also guards the camera,
		// textures and meshes used below.
		if (brightFrameBuffer != null) {
			
			 brightFrameBuffer.begin();
			 
		        blurShader.begin();
		        
		       // The cropped image goes to texture unit 1 and the original to the default unit;
		       // the shader samples them as u_texture2 and u_texture1.
		       croppedTexture.bind(blurShader.fetchUniformLocation("u_texture2"), GLES20.GL_TEXTURE1);		        
		       originalTexture.bind(blurShader.fetchUniformLocation("u_texture1"));
		        
		        blurShader.enableBlending();
		        blurShader.setUniformMatrix("combined", camera.combined);
		        
		        // Passes the image size in pixels to the shader as float uniforms.
		        blurShader.setUniformf(blurShader.fetchUniformLocation("imageWidthFactor"), originalTexture.getWidth());
			    blurShader.setUniformf(blurShader.fetchUniformLocation("imageHeightFactor"), originalTexture.getHeight());
			    
			    // Render the original and cropped textures into the frame buffer with GL_TRIANGLE_STRIP
			    brightFrameBufferMesh.render(blurShader, GLES20.GL_TRIANGLE_STRIP);
		        blurShader.disableBlending();
		        blurShader.end();
		        
		        // Save and share call glReadPixels while the frame buffer is still bound, so they
		        // capture the blended image at image size rather than the screen. Each flag is
		        // cleared afterwards, so the action runs once per request.
		        if (isSave) {
					SketchActivity ac = (SketchActivity)ctx.getActivity();
					Bitmap image = GLScreenImage.getBitmap(ac, meshWidth, meshHeight);
					
					try {
						//Saving Image file to default gallery function
						SaveImage
						.saveInGalleryImage(ctx.getActivity(), image,
								ctx.getString(R.string.file_sketch_name),
								ctx.getString(R.string.app_name), "jpg",
								Bitmap.CompressFormat.JPEG, 100,
								true);
					} catch (IOException e) {
						e.printStackTrace();
					}

					isSave = false;
				}
		        
		        if (isShare) {
					SketchActivity ac = (SketchActivity)ctx.getActivity();
					GLScreenImage.shareBitmap(ac, meshWidth, meshHeight);					
					isShare = false;
				}
							
		        brightFrameBuffer.end(0, 0, width, height);			
				// Render the main texture as a mesh onto the main screen
		        
				if(camera != null){
					// Restores the full surface size, so the background fills the screen and
					// mainMesh's centred coordinates apply.
					updateCamera(camera, width, height);
				}	
							
				// The background is drawn first so that the image, drawn with blending, sits on
				// top of it.
				renderMesh(backgroundMesh, backgroundTexture, camera, backgroundShader);
				renderMesh(mainMesh, brightFrameBuffer.getColorBufferTexture(), camera, normalShader);
				
		}
	}
	
	// Adds a runnable to the queue that is run on the next draw
	public void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	/**
	 * Left empty; width and height are already stored by OrthoRender.onSurfaceChanged before this
	 * would be called.
	 */
	@Override
	public void resize(int width, int height) {
		
	}

	
	
	
}
