#version 100
// Keeps the texture within radius of the segment from 0 to segmentLength, with a one pixel soft
// edge; premultiplied, so the edge blends.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform float radius;
uniform float segmentLength;
varying vec2 textureCoordinate;
varying vec2 segmentCoordinate;

void main() {
    vec2 nearest = vec2(clamp(segmentCoordinate.x, 0.0, segmentLength), 0.0);
    float dist = length(segmentCoordinate - nearest);
    if (dist > radius) {
        discard;
    }
    gl_FragColor = texture2D(Texture, textureCoordinate) * clamp(radius - dist, 0.0, 1.0);
}
