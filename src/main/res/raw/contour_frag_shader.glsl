#version 100
// One flat premultiplied color.

uniform vec4 contourColor;

void main() {
    gl_FragColor = contourColor;
}
