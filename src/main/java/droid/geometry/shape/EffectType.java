/*
 * A plain enum with no fields or behaviour; its constants serve only as identifiers.
 */
package droid.geometry.shape;

/**
 * Keys of the editor's effect map; each names one renderer that ShapeEditor.putEffect builds.
 */
public enum EffectType {
    NO_EFFECT,
    SHAPE_EFFECT,
    SHAPE_STROKE_EFFECT,
    BLUR_EFFECT,
    OVERLAY_EFFECT,
    ERASE_SHAPE_EFFECT,
    ERASER_CONTOUR_EFFECT
}
