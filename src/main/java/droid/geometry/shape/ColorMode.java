/*
 * ColorPaletteView.setMode switches between these two modes and also resets the bar's range.
 */
package droid.geometry.shape;

/**
 * What a ColorPaletteView shows: the palette's colours, or the opacity ramp of one of them.
 */
public enum ColorMode {
    PALETTE,
    GRADIENT
}
