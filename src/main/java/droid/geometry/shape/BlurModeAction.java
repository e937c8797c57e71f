/*
 * Deferred action that switches the fragment's panel controller to blur mode when executed.
 */
package droid.geometry.shape;

class BlurModeAction implements EditorAction {
    final BottomPanelFragment fragment;

    BlurModeAction(BottomPanelFragment fragment) {
        this.fragment = fragment;
    }
    public void execute() {
        this.fragment.panelController.setMode(EditMode.BLUR_MODE);
    }
}
