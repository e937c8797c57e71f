package droid.geometry.shape;

/*
 * Moves the image back towards the canvas limits when it goes off the limits of screen
 */
class TranslateTask implements Runnable {

	final ShapeEditor owner;
	private float deltaX, deltaY;
	private float damping;
	private float dampingStep;
	
	/*
	 * Initialize the clamp thread with given dx & dy values
	 */
	public TranslateTask(ShapeEditor owner, float deltaX, float deltaY) {
		
		this.owner = owner;
		this.damping = 0.5f;
		this.dampingStep = 0.002f;
		// Each step moves a tenth of the requested shift.
		this.deltaX = deltaX/10.0f;
		this.deltaY = deltaY/10.0f;
	}
	
	@Override
	public void run() {
		
		boolean clampedX = false, clampedY = false;
		/*
		 * Make sure that image never goes over the canvas limits
		 */
		float lX = deltaX, lY = deltaY;
		
		if (deltaX < 0 && owner.renderer.getTransform().transformedBounds.left + lX < 0) {
			lX = - owner.renderer.getTransform().transformedBounds.left/damping;
			clampedX = true;
		} else if (deltaX > 0 && owner.renderer.getTransform().transformedBounds.right + lX > owner.canvasWidth) {
			lX = (owner.canvasWidth - owner.renderer.getTransform().transformedBounds.right)/damping;
			clampedX = true;
		}
		
		if (deltaY < 0 && owner.renderer.getTransform().transformedBounds.top + lY < 0) {
			lY = -owner.renderer.getTransform().transformedBounds.top/damping;
			clampedY = true;
		} else if (deltaY > 0 && owner.renderer.getTransform().transformedBounds.bottom + lY > owner.canvasHeight) {
			lY = (owner.canvasHeight - owner.renderer.getTransform().transformedBounds.bottom)/damping;
			clampedY = true;
		}

		// An unclamped step moves half of the tenth. For deltaX -30 that is -3, then -1.5.
		lX *= damping;
		lY *= damping;
		owner.renderer.getTransform().translate(lX, lY);
		// Damping drops only for later runs of the same instance.
		damping -= dampingStep;
		owner.requestFullRender();
		
		/*
		 * Add a slight delay unless both axes were clamped
		 */
		try {
			// Returns at once only when both axes were clamped.
			if (clampedX && clampedY) {
				return;
			}
			Thread.sleep(5);
		} catch (InterruptedException e) {
		}
	}
}
