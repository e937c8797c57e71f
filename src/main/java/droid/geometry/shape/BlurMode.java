/*
 * Each blur type carries a fixed int id: NONE holds -1 and the others use 1001 to 1003 in order.
 */
package droid.geometry.shape;

/**
 * Blur types. Every mode but NONE gets a button in the blur mode bar, whose view id is
 * getViewId().
 */
public enum BlurMode {
    NONE(-1),
    GAUSSIAN(1001),
    MOTION(1002),
    ZOOM(1003);

    private final int viewId;

    BlurMode(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
