package droid.geometry.shape;

/*
 * Determines shape transform mode
 */
public enum ShapeMode {
	SHAPE_TRANSLATION,
	SHAPE_DISTORTION,
	/**
	 * Entering this mode triggers renderer.requestErase unless already erasing.
	 */
	SHAPE_ERASING,
	IMAGE_TRANSLATION,
	NONE;
}
