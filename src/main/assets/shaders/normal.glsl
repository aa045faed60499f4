#version 100
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoords;

// Draws a framebuffer's texture: its bottom row is at t = 0, where the mesh has its top.
void main() {
    gl_FragColor = texture2D(u_texture, vec2(v_texCoords.x, 1.0 - v_texCoords.y));
}
