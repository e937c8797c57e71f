/*
 * Deferred action that switches the fragment's panel controller to shape mode when executed.
 */
package droid.geometry.shape;

class ShapeModeAction implements EditorAction {
    final BottomPanelFragment fragment;

    ShapeModeAction(BottomPanelFragment fragment) {
        this.fragment = fragment;
    }
    public void execute() {
        this.fragment.panelController.setMode(EditMode.SHAPE_MODE);
    }
}
