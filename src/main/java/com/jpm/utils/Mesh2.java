package com.jpm.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices drawn from client-side arrays with glDrawArrays; there is no index buffer, so
 * maxIndices is not used.
 */
public class Mesh2 {
    private final int numVertices;
    private final VertexAttribute[] attributes;
    private final int[] locations;
    private OrthoShaderProgram fetched;
    private FloatBuffer vertices, texCoords;

    public Mesh2(int maxVertices, int maxIndices, VertexAttribute[] attributes) {
        this.numVertices = maxVertices;
        this.attributes = attributes;
        this.locations = new int[attributes.length];
    }

    public void setVertices(float[] values) {
        vertices = wrap(values);
    }

    public void setTexCoords(float[] values) {
        texCoords = wrap(values);
    }

    private static FloatBuffer wrap(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** A triangle-strip quad: bottom left, bottom right, top left, top right (y up). */
    public static float[] getPlaneVertices(float x, float y, float width, float height) {
        return new float[]{x, y, x + width, y, x, y + height, x + width, y + height};
    }

    /** The quad's texture coordinates, t = 0 at the top, where a bitmap texture has its top row. */
    public static float[] getPlaneTexCoords() {
        return new float[]{0, 1, 1, 1, 0, 0, 1, 0};
    }

    public void fetchAttributes(OrthoShaderProgram shader) {
        for (int i = 0; i < attributes.length; i++) {
            locations[i] = GLES20.glGetAttribLocation(shader.program, attributes[i].alias);
        }
        fetched = shader;
    }

    public void render(OrthoShaderProgram shader, int primitive) {
        if (shader != fetched) {
            fetchAttributes(shader);
        }
        for (int i = 0; i < attributes.length; i++) {
            GLES20.glEnableVertexAttribArray(locations[i]);
            GLES20.glVertexAttribPointer(locations[i], attributes[i].numComponents, GLES20.GL_FLOAT,
                    false, 0, attributes[i].usage == 1 ? vertices : texCoords);
        }
        GLES20.glDrawArrays(primitive, 0, numVertices);
        for (int location : locations) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }
}
