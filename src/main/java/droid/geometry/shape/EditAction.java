package droid.geometry.shape;

/*
 * Different edit actions offered by the ShapeEditor
 */
public enum EditAction {
	/**
	 * UNDO and REDO come from the top panel buttons. ERASE is the editor's initial action.
	 */
	UNDO,
	REDO,
	ERASE;
}
