#version 100
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D u_texture1; // the original photo
uniform sampler2D u_texture2; // the crop: its opaque pixels keep their colours
uniform float imageWidthFactor;
uniform float imageHeightFactor;
varying vec2 v_texCoords;

float grey(vec2 coords) {
    return dot(texture2D(u_texture1, coords).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec2 texel = vec2(1.0 / imageWidthFactor, 1.0 / imageHeightFactor);
    float blur = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            blur += grey(v_texCoords + vec2(float(x), float(y)) * texel);
        }
    }
    blur /= 25.0;
    // Colour dodge of the grey with the inverted blur: grey / (1 - (1 - blur)).
    float sketch = min(grey(v_texCoords) / max(blur, 0.001), 1.0);
    // The crop's texture holds premultiplied colours, as the bitmap does.
    vec4 crop = texture2D(u_texture2, v_texCoords);
    gl_FragColor = vec4(vec3(sketch) * (1.0 - crop.a) + crop.rgb, 1.0);
}
