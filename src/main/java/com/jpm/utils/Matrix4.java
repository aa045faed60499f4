package com.jpm.utils;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in OpenGL's column-major order, identity when new.
 */
public class Matrix4 {
    public final float[] values = new float[16];

    public Matrix4() {
        Matrix.setIdentityM(values, 0);
    }
}
