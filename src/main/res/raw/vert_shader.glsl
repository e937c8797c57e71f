#version 100
// A textured quad: position in the projection's units, texture coordinates passed on as they are.
attribute vec4 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 modelM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * modelM * position;
    textureCoordinate = inputTextureCoordinate;
}
