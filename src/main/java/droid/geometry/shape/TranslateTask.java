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
		float stepX = deltaX, stepY = deltaY;
		
		if (deltaX < 0 && owner.renderer.getTransform().transformedBounds.left + stepX < 0) {
			stepX = - owner.renderer.getTransform().transformedBounds.left/damping;
			clampedX = true;
		} else if (deltaX > 0 && owner.renderer.getTransform().transformedBounds.right + stepX > owner.canvasWidth) {
			stepX = (owner.canvasWidth - owner.renderer.getTransform().transformedBounds.right)/damping;
			clampedX = true;
		}
		
		if (deltaY < 0 && owner.renderer.getTransform().transformedBounds.top + stepY < 0) {
			stepY = -owner.renderer.getTransform().transformedBounds.top/damping;
			clampedY = true;
		} else if (deltaY > 0 && owner.renderer.getTransform().transformedBounds.bottom + stepY > owner.canvasHeight) {
			stepY = (owner.canvasHeight - owner.renderer.getTransform().transformedBounds.bottom)/damping;
			clampedY = true;
		}

		// An unclamped step moves half of the tenth. For deltaX -30 that is -3, then -1.5.
		stepX *= damping;
		stepY *= damping;
		owner.renderer.getTransform().translate(stepX, stepY);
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
