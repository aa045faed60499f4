package com.jpm.utils;

import android.opengl.Matrix;

/**
 * An orthographic camera with y up: combined maps the viewport centred on position to clip space.
 */
public class OrthographicCamera {
    public float viewportWidth, viewportHeight;
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /** Recomputes combined from the viewport size and position. */
    public void update() {
        float w = viewportWidth / 2, h = viewportHeight / 2;
        Matrix.orthoM(combined.values, 0, position.x - w, position.x + w,
                position.y - h, position.y + h, -1, 1);
    }
}
