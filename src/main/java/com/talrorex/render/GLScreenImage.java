package com.talrorex.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.calbetia.sketch.photomaker.R;
import com.calbetia.sketch.photomaker.SketchActivity;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Both capture methods call glReadPixels, so they must run on the GL thread with the context
 * current. They read from whatever framebuffer is bound at that moment.
 */
public class GLScreenImage {	
	

	public static Bitmap getBitmap(SketchActivity ctx, int width, int height) {
	    int screenshotSize = width * height;
	    ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
	    bb.order(ByteOrder.nativeOrder());
	    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
	            GLES20.GL_UNSIGNED_BYTE, bb);
	    int pixelsBuffer[] = new int[screenshotSize];
	    bb.asIntBuffer().get(pixelsBuffer);
	    for (int i = 0; i < screenshotSize; ++i) {
	        // The alpha and green channels' positions are preserved while the red and blue are swapped
	        pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
	    }
	    
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    // Rows are written bottom-up because GL reads the frame from the bottom
	    bitmap.setPixels(pixelsBuffer, screenshotSize-width, -width, 0, 0, width, height);
	    return bitmap;
	}
	
	/**
	 * Captures like getBitmap, saves a JPEG at quality 100 under "temp", then shares
	 * SaveImage.imagePath. The subject is mail_subject followed by the app name in single quotes.
	 */
	public static void shareBitmap(SketchActivity ctx, int width, int height) {
	    int screenshotSize = width * height;
	    ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
	    bb.order(ByteOrder.nativeOrder());
	    GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA,
	            GLES20.GL_UNSIGNED_BYTE, bb);
	    int pixelsBuffer[] = new int[screenshotSize];
	    bb.asIntBuffer().get(pixelsBuffer);
	    for (int i = 0; i < screenshotSize; ++i) {
	        // The alpha and green channels' positions are preserved while the red and blue are swapped
	        pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
	    }
	    
	    Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	    // Rows are written bottom-up because GL reads the frame from the bottom
	    bitmap.setPixels(pixelsBuffer, screenshotSize-width, -width, 0, 0, width, height);
	    if(bitmap!= null){
			try {
				// Share Image function	
				
				SaveImage.saveTemporaryImage(ctx, bitmap, ctx.getString(R.string.file_sketch_name), "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, true);
				
				SaveImage.shareImage(ctx, SaveImage.imagePath, ctx.getString(
						R.string.mail_subject)
						+ "'"
						+ ctx.getString(R.string.app_name)
						+ "'");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads an int from the default shared preferences, or default_val when the key is absent.
	 */
	public static int getFormat(Context ctx, String key, int default_val) {	
		SharedPreferences sp_format = PreferenceManager.getDefaultSharedPreferences(ctx);		
		return sp_format.getInt(key, default_val);
	}
	
	
	
}
