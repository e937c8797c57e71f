/*
 * Holds the values draw() and renderFrame() use. copyFrom fills it from StrokeEffect's live
 * fields, with centerX and centerY becoming x and y and zoom becoming size, and syncSnapshot calls
 * it under the effect's lock.
 */
package droid.geometry.shape;

// Copy of the stroke state that is read while drawing
public class StrokeEffectState {

  public float x;
  public float y;
  public float size;
  public float rotationX;
  public float rotationY;
  public float rotationZ;
  public int strokeWidth;
  public int color;
  public StrokeData shape;

  public StrokeEffectState(StrokeEffect strokeEffect) {
    copyFrom(strokeEffect);
  }

  /**
   * The shape is the same object the effect holds. Only the numbers are copied by value.
   */
  public void copyFrom(StrokeEffect other) {
    x = other.centerX;
    y = other.centerY;
    size = other.zoom;
    rotationX = other.rotationX;
    rotationY = other.rotationY;
    rotationZ = other.rotationZ;
    strokeWidth = other.strokeWidth;
    color = other.color;
    shape = other.shape;
  }

}
