package droid.geometry.shape;

/*
 * An enum to keep track of the current touch gesture state.*/
enum TouchState 
{
	/**
	 * NONE after a lift, DRAG on the first down, and ZOOM only after a second finger lands over 10
	 * px away.
	 */
	NONE,
	DRAG,
	ZOOM
}
