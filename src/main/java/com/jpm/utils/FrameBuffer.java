package com.jpm.utils;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer drawing into an RGBA texture; its bottom row is at t = 0.
 */
public class FrameBuffer {
    public enum Format { RGBA }

    private final int handle, width, height;
    private final OrthoTexture colorTexture;

    public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
        this.width = width;
        this.height = height;
        colorTexture = new OrthoTexture(width, height);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        handle = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, colorTexture.handle, 0);
        if (hasDepth) {
            GLES20.glGenRenderbuffers(1, ids, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, ids[0]);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Draws into this buffer from now on, over its whole size. */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        GLES20.glViewport(0, 0, width, height);
    }

    /** Draws on the screen again, in the given viewport. */
    public void end(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
    }

    public OrthoTexture getColorBufferTexture() {
        return colorTexture;
    }
}
