package com.jpm.utils;

/**
 * A vertex attribute: usage 1 is the position, any other the texture coordinates; alias is its
 * name in the vertex shader.
 */
public class VertexAttribute {
    public final int usage, numComponents;
    public final String alias;

    public VertexAttribute(int usage, int numComponents, String alias) {
        this.usage = usage;
        this.numComponents = numComponents;
        this.alias = alias;
    }
}
