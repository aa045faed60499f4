package com.jpm.utils;

import android.opengl.GLES20;

import com.utils.Debug;

/**
 * A linked vertex and fragment shader. A failed compile or link is logged, not thrown.
 */
public class OrthoShaderProgram {
    private static final String TAG = "OrthoShaderProgram";
    final int program;

    public OrthoShaderProgram(String vertexShader, String fragmentShader) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Debug.showLogWithCustomTag(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Debug.showLogWithCustomTag(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    public void enableBlending() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void disableBlending() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix.values, 0);
    }

    public int fetchUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void setUniformf(int location, float value) {
        GLES20.glUniform1f(location, value);
    }
}
