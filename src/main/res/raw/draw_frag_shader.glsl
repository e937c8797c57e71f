#version 100
// Copies the texture; colors are premultiplied, as the blending expects.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
varying vec2 textureCoordinate;

void main() {
    gl_FragColor = texture2D(Texture, textureCoordinate);
}
