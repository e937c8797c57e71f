package droid.geometry.shape;

/*
 * Editor action that intentionally does nothing.*/
class IdleTouchCallback implements EditorAction 
{
	final TouchHandler touchHandler;

	IdleTouchCallback(TouchHandler handler) 
	{
		touchHandler=handler;
	}

	/**
	 * execute is empty; TouchHandler passes this to confirmClear for shape drags made while erasing.
	 */
	@Override
	public void execute() 
	{
	}

}
