/*
 * Tool kinds: blur, overlay, shape, stroke and erase, plus ALL, SAVE, NONE and FREE.
 */
package droid.geometry.shape;

public enum ToolType {
    BLUR,
    OVERLAY,
    SHAPE,
    SHAPE_STROKE,
    ERASE,
    ALL,
    SAVE,
    NONE,
    FREE
}
