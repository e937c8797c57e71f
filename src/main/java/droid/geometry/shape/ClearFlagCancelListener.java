/*
 * Resets the editor's clearPending flag when the dialog it is attached to is cancelled, without
 * running any action.
 */
package droid.geometry.shape;

import android.content.DialogInterface;

class ClearFlagCancelListener implements DialogInterface.OnCancelListener {
    final ShapeEditor editor;

    ClearFlagCancelListener(ShapeEditor editor) {
        this.editor = editor;
    }
    public void onCancel(DialogInterface dialog) {
        this.editor.clearPending = false;
    }
}
