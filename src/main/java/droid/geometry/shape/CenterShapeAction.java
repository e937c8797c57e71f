/*
 * Deferred action that recenters the shape and zeroes the rotations of both the shape and its
 * stroke. It repeats the top panel's direct centering steps.
 */
package droid.geometry.shape;

class CenterShapeAction implements EditorAction {
    final TopPanelFragment panel;

    CenterShapeAction(TopPanelFragment panel) {
        this.panel = panel;
    }
    public void execute() {
        panel.activity.getShapeView().centerShape();
        panel.shapeEffect.resetRotation(0.0f, 0.0f, 0.0f);
        panel.strokeEffect.resetStrokeRotation(0.0f, 0.0f, 0.0f);
    }
}
