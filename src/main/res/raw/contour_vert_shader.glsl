#version 100
// The cursor's circle in the unit square, placed by the matrices.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 modelM;

void main() {
    gl_Position = projM * modelM * position;
}
