/*
 * Single-method callback that ConfirmClickListener runs after its dialog button is pressed.
 */
package droid.geometry.shape;

public interface EditorAction {
    void execute();
}
