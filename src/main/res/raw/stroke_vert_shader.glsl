#version 100
// The outline's textured quad, placed with the same matrices as shape_vert_shader.
attribute vec4 position;
attribute vec2 inputTextureCoordinate;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 xRotM;
uniform mat4 yRotM;
uniform mat4 zRotM;
varying vec2 textureCoordinate;

void main() {
    gl_Position = projM * viewM * xRotM * yRotM * zRotM * modelM * position;
    textureCoordinate = inputTextureCoordinate;
}
