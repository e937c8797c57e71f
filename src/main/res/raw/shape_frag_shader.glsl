#version 100
// The picture seen through the shape: the crop's normalized position becomes picture texture
// coordinates.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
varying vec4 clipPosition;
varying vec2 cropCenter;
varying vec2 cropHalfSize;

void main() {
    vec2 ndc = clipPosition.xy / clipPosition.w;
    gl_FragColor = texture2D(Texture, cropCenter + ndc * cropHalfSize);
}
