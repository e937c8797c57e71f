/*
 * Dialog button listener that turns erasing off, requests a full render, runs the stored action
 * and then clears clearPending. The action therefore always runs with erasing already off.
 */
package droid.geometry.shape;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ShapeEditor editor;
    final EditorAction action;

    ConfirmClickListener(ShapeEditor editor, EditorAction action) {
        this.editor = editor;
        this.action = action;
    }
    public void onClick(DialogInterface dialog, int which) {
        this.editor.setErasing(false);
        this.editor.requestFullRender();
        this.action.execute();
        this.editor.clearPending = false;
    }
}
