#version 100
// One flat premultiplied color.
precision mediump float;
uniform vec4 contourColor;

void main() {
    gl_FragColor = contourColor;
}
