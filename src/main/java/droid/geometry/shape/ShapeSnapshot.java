/*
 * Filled from a ShapeRenderer by the constructor and again by copyFrom(), which the renderer calls
 * under its lock in syncSnapshot().
 */
package droid.geometry.shape;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

// Copy of the renderer state that is read while drawing
public class ShapeSnapshot {

  public float rotationZ;
  public float rotationX;
  public float rotationY;
  public float zoom;
  public float centerX;
  public float centerY;
  public StrokeData shape;
  public ArrayList<ByteBuffer> indexBuffers;
  public ArrayList<FloatBuffer> vertexBuffers;

  public ShapeSnapshot(ShapeRenderer shapeRenderer) {
    copyFrom(shapeRenderer);
  }

  /**
   * The shape and the buffer lists are shared by reference; rebuildBuffers() assigns new lists, so
   * a snapshot keeps its old ones until it is copied again.
   */
  public void copyFrom(ShapeRenderer other) {
    rotationX = other.rotationX;
    rotationY = other.rotationY;
    rotationZ = other.rotationZ;
    zoom = other.zoom;
    centerX = other.centerX;
    centerY = other.centerY;
    shape = other.shape;
    indexBuffers = other.indexBuffers;
    vertexBuffers = other.vertexBuffers;
  }

}
