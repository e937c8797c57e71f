package droid.geometry.shape;

/**
 * Switches to overlay mode after the clear is confirmed.
 */
class OverlayModeAction implements EditorAction {
    final BottomPanelFragment fragment;

    OverlayModeAction(BottomPanelFragment fragment) {
        this.fragment = fragment;
    }
    public void execute() {
        this.fragment.panelController.setMode(EditMode.OVERLAY_MODE);
    }
}
