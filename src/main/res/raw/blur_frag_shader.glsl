#version 100
// One blur pass. blurType 0: 9 taps texelStep apart with Gaussian weights (sigma two taps);
// 1: the same taps evenly weighted; 2: 8 taps on the line to the picture's center, each
// zoomStep closer in scale.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform float blurType;
uniform vec2 texelStep;
uniform float zoomStep;
varying vec2 textureCoordinate;

void main() {
    vec4 sum = vec4(0.0);
    float total = 0.0;
    if (blurType > 1.5) {
        vec2 center = vec2(0.5, 0.5);
        for (int i = 0; i < 8; i++) {
            sum += texture2D(Texture, center + (textureCoordinate - center) * (1.0 - float(i) * zoomStep));
        }
        total = 8.0;
    } else {
        for (int i = -4; i <= 4; i++) {
            float weight = blurType < 0.5 ? exp(-float(i * i) / 8.0) : 1.0;
            sum += weight * texture2D(Texture, textureCoordinate + float(i) * texelStep);
            total += weight;
        }
    }
    gl_FragColor = sum / total;
}
