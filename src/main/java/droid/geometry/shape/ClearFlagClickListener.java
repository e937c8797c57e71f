/*
 * Dialog button listener that only resets the editor's clearPending flag and runs no action.
 */
package droid.geometry.shape;

import android.content.DialogInterface;

class ClearFlagClickListener implements DialogInterface.OnClickListener {
    final ShapeEditor editor;

    ClearFlagClickListener(ShapeEditor editor) {
        this.editor = editor;
    }
    public void onClick(DialogInterface dialog, int which) {
        this.editor.clearPending = false;
    }
}
