package droid.geometry.shape;

/**
 * Where a finished image goes once it is saved.
 */
public enum SaveAction {
    GALLERY,
    SHARING
}
