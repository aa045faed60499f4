package com.jpm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture with linear filters and clamped edges (so any size is complete in ES 2.0). One
 * made from a bitmap has the bitmap's top row at t = 0.
 */
public class OrthoTexture {
    final int handle;
    private final int width, height;

    /** Uploads the bitmap, and recycles it afterwards when recycle is set. */
    public OrthoTexture(Bitmap bitmap, boolean recycle) {
        this(bitmap.getWidth(), bitmap.getHeight());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public OrthoTexture(Context context, int drawableId, boolean recycle) {
        this(BitmapFactory.decodeResource(context.getResources(), drawableId), recycle);
    }

    /** Creates and binds a texture without pixels. */
    OrthoTexture(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        handle = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Binds on unit 0, where samplers point unless told otherwise. */
    public void bind() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
    }

    /** Binds on unit (GL_TEXTURE0, GL_TEXTURE1, ...) and points the sampler at location there. */
    public void bind(int location, int unit) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glUniform1i(location, unit - GLES20.GL_TEXTURE0);
    }

    public void bind(int location) {
        bind(location, GLES20.GL_TEXTURE0);
    }
}
