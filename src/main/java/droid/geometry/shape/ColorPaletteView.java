/*
 * Turns a SeekBar into a colour picker whose track image refresh rebuilds. setMode switches the
 * mode, sets the range (palette indices, or 0 to 100) and the position while the listener is
 * detached, then redraws the track. getColor reads the progress back as a colour. The listener is
 * kept in a field so it can be detached and reattached around these moves made in code.
 */
package droid.geometry.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.SeekBar;

/**
 * A seek bar over a colour choice. In PALETTE mode the progress picks one of PALETTE's colours;
 * in GRADIENT mode it is the opacity, 0 to 100, of the palette colour at gradientIndex.
 */
public class ColorPaletteView extends SeekBar {

    /**
     * Opaque ARGB colours; their count sets the PALETTE range, which runs from 0 to length - 1.
     */
    public static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF000000, 0xFFE53935, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF2E7D32, 0xFF00BCD4, 0xFF1E88E5, 0xFF3F51B5, 0xFF8E24AA, 0xFFEC407A, 0xFF795548};

    private ColorMode mode = ColorMode.PALETTE;
    private int gradientIndex;
    private OnSeekBarChangeListener listener;

    public ColorPaletteView(Context context, int gradientIndex) {
        super(context);
        this.gradientIndex = gradientIndex;
        // The bar starts in PALETTE mode, so its 14 colours give progress 0 to 13; refresh is not
        // called here, so the track is drawn only after setMode or refresh.
        setMax(PALETTE.length - 1);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept so that setMode can reattach it after detaching it.
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * Shows the given mode at the given position. The listener hears nothing of it: only a move
     * of the bar changes the colour.
     */
    public void setMode(ColorMode mode, int gradientIndex, int position) {
        this.mode = mode;
        this.gradientIndex = gradientIndex;
        super.setOnSeekBarChangeListener(null);
        // setMax, which may clamp the progress, also runs while the listener is detached.
        setMax(mode == ColorMode.PALETTE ? PALETTE.length - 1 : 100);
        // A position outside the new range is clamped to it by the bar.
        setProgress(position);
        super.setOnSeekBarChangeListener(listener);
        refresh();
    }

    public ColorMode getMode() {
        return mode;
    }

    public int getColor() {
        if (mode == ColorMode.PALETTE) {
            // Progress indexes PALETTE directly and stays in range, because the maximum is length
            // - 1.
            return PALETTE[getProgress()];
        }
        int color = PALETTE[gradientIndex];
        // Progress 50 gives alpha 50 * 255 / 100 = 127 by integer division, and progress 100 gives
        // 255.
        return Color.argb(getProgress() * 255 / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Redraws the track: the palette's colours side by side, or the chosen colour fading in.
     */
    public void refresh() {
        int[] colors;
        if (mode == ColorMode.PALETTE) {
            // Each colour is listed twice, so it gets a flat band, with blends only between
            // neighbouring colours.
            colors = new int[PALETTE.length * 2];
            for (int i = 0; i < PALETTE.length; i++) {
                colors[2 * i] = PALETTE[i];
                colors[2 * i + 1] = PALETTE[i];
            }
        } else {
            int color = PALETTE[gradientIndex];
            // Masking off the alpha byte keeps the colour's RGB at zero opacity, so the ramp fades
            // in the same hue rather than from black.
            colors = new int[]{color & 0x00FFFFFF, color};
        }
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // A 4 dp corner radius, converted to pixels.
        track.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        setProgressDrawable(track);
    }
}
