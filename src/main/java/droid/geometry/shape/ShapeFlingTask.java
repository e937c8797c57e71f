/*
 * Runnable that carries on a fling. Each 5 ms step moves the renderer's transform by the velocity
 * times a shrinking speed and requests a full render. When the loop ends, it calls clampCanvas.
 */
package droid.geometry.shape;

import android.graphics.PointF;

class ShapeFlingTask implements Runnable {
    final ShapeEditor editor;
    private final float unitScale;
    private PointF velocity;
    private float speed;
    private float decay;

    public ShapeFlingTask(ShapeEditor editor, long dt, int pointerId, PointF velocity) {
        this.editor = editor;
        unitScale = 0.00030100337F;
        // Shorter dt gives a higher start speed: dt 0 gives 299 × 0.000301 + 0.1, about 0.19,
        // while dt 299 gives exactly 0.1.
        this.speed = (300L - dt - 1.0F) * unitScale + 0.1F;
        this.decay = 0.001F;
        this.velocity = velocity;
        // The caller's PointF is divided in place, so the caller also sees the reduced velocity.
        this.velocity.x /= 2.5F;
        this.velocity.y /= 2.5F;
    }

    public void run() {
        // keep moving while the speed lasts and the shape still covers the middle of the canvas
        while (speed > 1.0E-4 && editor.renderer.getTransform().bounds.left <= (float) editor.canvasWidth / 3.0F && editor.renderer.getTransform().bounds.right >= (float) editor.canvasWidth - (float) editor.canvasWidth / 3.0F && editor.renderer.getTransform().bounds.top <= (float) editor.canvasHeight / 4.0F && editor.renderer.getTransform().bounds.bottom >= (float) editor.canvasHeight - (float) editor.canvasHeight / 4.0F) {
            // With velocity x 100 after the division and speed 0.19, this step moves 19 units
            // along x.
            editor.renderer.getTransform().translate(velocity.x * this.speed, velocity.y * speed);
            editor.requestFullRender();
            // Speed falls by 0.001 per step, so a start of 0.19 lasts about 190 steps, near one
            // second of sleeps.
            speed -= decay;

            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
            }
        }

        // Runs when the loop stops, whether from low speed or from the bounds test.
        editor.clampCanvas();
    }
}
