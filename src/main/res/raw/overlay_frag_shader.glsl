#version 100
// Mixes overlayColor over the picture, progress (0..1) being its opacity.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform vec4 overlayColor;
uniform float progress;
varying vec2 textureCoordinate;

void main() {
    vec4 color = texture2D(Texture, textureCoordinate);
    gl_FragColor = vec4(mix(color.rgb, overlayColor.rgb * color.a, progress), color.a);
}
