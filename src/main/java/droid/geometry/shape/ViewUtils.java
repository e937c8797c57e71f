/*
 * Static helpers for the panels: a grid built from two callbacks, a faded disable for buttons, a
 * two-button confirm dialog and unboxing of Float and Byte lists into arrays. touchMode is the
 * only shared state, a plain static field read and written from outside.
 */
package droid.geometry.shape;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Small view and array helpers shared by the editor's panels.
 */
public class ViewUtils {

    /**
     * The touch mode last picked in the panels: 0 shape translation, 1 distortion, 2 eraser.
     */
    public static int touchMode = 0;

    /**
     * A vertical layout of size.y rows, each a horizontal layout of size.x cells filled by
     * cellCallback and then passed to rowCallback.
     */
    public static LinearLayout buildGrid(Context context, CategoryCallback rowCallback, CellCallback cellCallback, Point size) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // A size of 0 on either axis leaves the grid with no rows or with empty rows.
        for (int row = 0; row < size.y; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < size.x; col++) {
                // The cell callback gets the row layout and adds its own view, since nothing is
                // added here per cell. decorate runs only once the row holds all its cells.
                cellCallback.bindCell(row, col, rowLayout);
            }
            rowCallback.decorate(rowLayout);
            grid.addView(rowLayout);
        }
        return grid;
    }

    /**
     * A disabled button takes no taps and is drawn faded.
     */
    public static void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.3f);
    }

    public static void showConfirmDialog(Context context, String title, String message, String yes, String no,
                                         DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener noListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        // The dialog shows at once. cancelListener runs when the dialog is cancelled, as by back,
        // not when either button is pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, yesListener)
                .setNegativeButton(no, noListener)
                .setOnCancelListener(cancelListener)
                .show();
    }

    public static float[] toFloatArray(List<Float> values) {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) {
            // Each element is unboxed, so a null in the list throws NullPointerException; an empty
            // list gives an empty array.
            array[i] = values.get(i);
        }
        return array;
    }

    public static byte[] toByteArray(List<Byte> values) {
        byte[] array = new byte[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }
}
