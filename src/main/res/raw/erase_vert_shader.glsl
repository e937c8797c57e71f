#version 100
// One swept eraser tip in crop pixels. localCoordinate is the vertex relative to the segment:
// along it from its start, and across it.
attribute vec4 position;
attribute vec2 localCoordinate;
uniform mat4 projM;
uniform mat4 modelM;
uniform float cropSize;
varying vec2 textureCoordinate;
varying vec2 segmentCoordinate;

void main() {
    gl_Position = projM * modelM * position;
    textureCoordinate = position.xy / cropSize;
    segmentCoordinate = localCoordinate;
}
