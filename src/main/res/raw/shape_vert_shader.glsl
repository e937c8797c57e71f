#version 100
// The shape in 3D, seen through a perspective camera into the crop square, which is scale
// canvas pixels wide around (transX, transY) on an imgW x imgH picture. Each fragment reads the
// picture where it lies on the canvas: the clip position is passed on and divided per fragment,
// so the lookup stays right on a tilted shape.
attribute vec4 position;
uniform mat4 projM;
uniform mat4 viewM;
uniform mat4 modelM;
uniform mat4 xRotM;
uniform mat4 yRotM;
uniform mat4 zRotM;
uniform float transX;
uniform float transY;
uniform float scale;
uniform float imgW;
uniform float imgH;
varying vec4 clipPosition;
varying vec2 cropCenter;
varying vec2 cropHalfSize;

void main() {
    gl_Position = projM * viewM * xRotM * yRotM * zRotM * modelM * position;
    clipPosition = gl_Position;
    cropCenter = vec2(transX / imgW, transY / imgH);
    cropHalfSize = vec2(0.5 * scale / imgW, 0.5 * scale / imgH);
}
