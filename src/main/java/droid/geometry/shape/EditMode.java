package droid.geometry.shape;

/*
 * An enum that keeps track of which mode is selected*/
public enum EditMode 
{
    /**
     * Initial PanelController mode; it hides the editor surface and bottom panel.
     */
    NO_MODE,
    MAIN_MODE,
	SHAPE_MODE,
	BLUR_MODE,
	OVERLAY_MODE,
	ERASER_MODE
}
