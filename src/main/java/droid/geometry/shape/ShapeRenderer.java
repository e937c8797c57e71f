/*
 * Renders an editable shape with OpenGL ES 2.0. setShape() turns the stroke points into one vertex
 * buffer and one index buffer per stroke. draw() uploads the texture, scale, center and zoom, and
 * the projection, view, model and per-axis rotation matrices, as uniforms. renderFrame() then
 * issues one fan draw per stroke. createProgram() fills the uniform and attribute locations both
 * of those use. zoomBy() keeps zoom between 50 and 3000, and rotate() wraps each angle and tracks
 * when X or Y crosses a 90-degree boundary.
 */
package droid.geometry.shape;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Draws each stroke of the current StrokeData as its own triangle fan. Setters change the live
 * fields under the lock, and draw() and renderFrame() read the copy that syncSnapshot() takes.
 */
@SuppressLint("NewApi") public class ShapeRenderer extends BaseRenderer {
  
  /**
   * Uniform locations, filled by createProgram() from the names in the shape shaders.
   */
  private int imgHLocation;
  private int imgWLocation;
  private int scaleLocation;
  private int transXLocation;
  private int transYLocation;
  private int viewMLocation;
  private int xRotMLocation;
  private int yRotMLocation;
  private int zRotMLocation;
  /**
   * Live geometry; rebuildBuffers() derives indexBuffers and vertexBuffers from it, one entry per
   * stroke.
   */
  StrokeData shape;
  
  ArrayList<ByteBuffer> indexBuffers;
  /**
   * Live angles in degrees; rotate() wraps them into [-180, 180], while setRotation() stores them
   * as given.
   */
  float rotationX;
  
  float rotationY;
  
  float rotationZ;
  
  /**
   * Live zoom; draw() divides it by 5 for the model scale and also uses it for the camera
   * distance.
   */
  float zoom;
  ArrayList<FloatBuffer> vertexBuffers;
  /**
   * Renderer translation sent as the transX/transY uniforms, separate from the shape's own center
   * used in updateModelMatrix().
   */
  float centerX;
  float centerY;
  /**
   * Not part of the snapshot, so draw() reads these live values.
   */
  private float scaleX = 1;
  private float scaleY = 1;
  private final float[] projectionMatrix = new float[16];
  private final float[] viewMatrix = new float[16];
  private final float[] modelMatrix = new float[16];
  private final float[] zRotMatrix = new float[16];
  private final float[] yRotMatrix = new float[16];
  private final float[] xRotMatrix = new float[16];
  /**
   * A quadrant is 0 while the angle's magnitude is under 90 and 1 from 90 to below 180; the
   * matching flip sign toggles between 1 and -1 each time the quadrant changes.
   */
  private int rotQuadrantX = 0;
  private int rotQuadrantY = 0;
  private int flipX = 1;
  private int flipY = 1;
  private ReentrantLock lock = new ReentrantLock();
  private ShapeSnapshot snapshot;

  public ShapeRenderer(ShapeEditor editor) {
    super(editor);
    baseSize = 25;
    snapshot = new ShapeSnapshot(this);
  }

  /**
   * Builds the model matrix and the three rotation matrices from the snapshot. The translation
   * goes into the matrix first and the scale after, so a vertex v maps to (v - shape center) *
   * zoom/5. At zoom 600 the scale is 120, and a shape centered at (2, 1) shifts by (-240, -120),
   * which puts its center at the origin.
   */
  private void updateModelMatrix() {

    // Updating Matrices
    Matrix.setIdentityM(modelMatrix, 0);
    Matrix.setIdentityM(zRotMatrix, 0);
    Matrix.setIdentityM(yRotMatrix, 0);
    Matrix.setIdentityM(xRotMatrix, 0);
    float scaleFactor = snapshot.zoom / 5;
    float xt = snapshot.shape.centerX * scaleFactor;
    float yt = snapshot.shape.centerY * scaleFactor;
    // The rotations stay in separate matrices and are sent as separate uniforms; this method does
    // not combine them.
    Matrix.rotateM(zRotMatrix, 0, snapshot.rotationZ, 0, 0, 1);
    Matrix.rotateM(yRotMatrix, 0, snapshot.rotationY, 0, 1, 0);
    Matrix.rotateM(xRotMatrix, 0, snapshot.rotationX, 1, 0, 0);
    Matrix.translateM(modelMatrix, 0, -xt, -yt, 0);
    Matrix.scaleM(modelMatrix, 0, scaleFactor, scaleFactor, scaleFactor);
  }
  
  /**
   * For each stroke j, vertex 0 is the fan's hub, taken from pointSegments[2j] and [2j+1],
   * followed by every (x, y) pair of the stroke with z = 0. A closed stroke repeats its first
   * point so the fan wraps around. A closed three-point stroke gives five vertices (hub, p0, p1,
   * p2, p0) with indices 0 to 4, drawing triangles (hub, p0, p1), (hub, p1, p2) and (hub, p2, p0).
   * With a null shape, the old buffer lists are left as they were.
   */
  private void rebuildBuffers() {
    if (shape != null) {
      shape.computeBounds(72);
      ArrayList<ArrayList<Float>> vertexData = new ArrayList<ArrayList<Float>>();
      ArrayList<ArrayList<Byte>> indexData = new ArrayList<ArrayList<Byte>>();

      for (int j = 0; j < shape.points.size(); j++) {
        float cx = shape.pointSegments.get(j * 2);
        float cy = shape.pointSegments.get(j * 2 + 1);
        vertexData.add(new ArrayList<Float>());
        indexData.add(new ArrayList<Byte>());
        vertexData.get(j).add(cx);
        vertexData.get(j).add(cy);
        vertexData.get(j).add(0f);
        indexData.get(j).add((byte) 0);
        // Indices are bytes drawn as GL_UNSIGNED_BYTE: past 127 they wrap to negative bytes that
        // GL reads as 128 to 255, so a stroke can address at most 256 vertices.
        byte indexNum = 1;
        for (int i = 0; i < shape.points.get(j).size(); i += 2) {
          float x = shape.points.get(j).get(i);
          float y = shape.points.get(j).get(i + 1);
          vertexData.get(j).add(x);
          vertexData.get(j).add(y);
          vertexData.get(j).add(0f);
          indexData.get(j).add(indexNum++);
        }
        if (shape.closed.get(j)) {
          float x = shape.points.get(j).get(0);
          float y = shape.points.get(j).get(1);
          vertexData.get(j).add(x);
          vertexData.get(j).add(y);
          vertexData.get(j).add(0f);
          indexData.get(j).add(indexNum++);
        }
      }
      // New lists are assigned rather than cleared, so a snapshot still holding the old lists
      // keeps drawing them until the next syncSnapshot().
      vertexBuffers = new ArrayList<FloatBuffer>();
      indexBuffers = new ArrayList<ByteBuffer>();
      for (int j = 0; j < indexData.size(); j++) {
        // Direct buffers in native byte order, 4 bytes per float, because GL reads this client
        // memory directly; position is reset to 0 after filling so GL starts at the first element.
        vertexBuffers.add(ByteBuffer.allocateDirect(vertexData.get(j).size() * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer());
        vertexBuffers.get(j).put(ViewUtils.toFloatArray(vertexData.get(j)));
        ((Buffer) vertexBuffers.get(j)).position(0);
        indexBuffers.add(ByteBuffer.allocateDirect(indexData.get(j).size()));
        indexBuffers.get(j).put(ViewUtils.toByteArray(indexData.get(j)));
        ((Buffer) indexBuffers.get(j)).position(0);
      }
    }
  }

  /**
   * Holding the lock means the copied angles, zoom, center and buffer references cannot be
   * half-updated by one of the locked setters.
   */
  public void syncSnapshot() {
    lock.lock();
    try {
      snapshot.copyFrom(this);
    } finally {
      lock.unlock();
    }
  }

  public void setZoom(float zoom) {
    lock.lock();
    try {
      this.zoom = zoom;
    } finally {
      lock.unlock();
    }
  }

  public void setScale(float x, float y) {
    scaleX = x;
    scaleY = y;
  }

  /**
   * Adds deltas in degrees and wraps each angle by at most one 360 step: rotationZ 170 plus 20
   * gives 190, which becomes -170. The checks after wrapping flip the X or Y sign when that angle
   * crosses ±90; rotationX 80 plus 20 gives 100, quadrant 1, and flipX becomes -1.
   */
  public void rotate(float x, float y, float z) {
    lock.lock();
    try {
      rotationZ += z;
      if (rotationZ < -180)
        rotationZ += 360;
      if (rotationZ > 180)
        rotationZ -= 360;
      rotationY += y;
      if (rotationY < -180)
        rotationY += 360;
      if (rotationY > 180)
        rotationY -= 360;
      rotationX += x;
      if (rotationX < -180)
        rotationX += 360;
      if (rotationX > 180)
        rotationX -= 360;
      // The cast truncates toward zero before dividing, so -100 gives -1, and abs makes it 1, the
      // same as +100.
      if (Math.abs((int) rotationX / 90) != rotQuadrantX) {
        rotQuadrantX = Math.abs((int) rotationX / 90);
        flipX *= -1;
      }
      if (Math.abs((int) rotationY / 90) != rotQuadrantY) {
        rotQuadrantY = Math.abs((int) rotationY / 90);
        flipY *= -1;
      }      
    } finally {
      lock.unlock();
    }
  }
  
  /**
   * Rebuilds the buffers at once; the drawing code sees them only after the next syncSnapshot().
   */
  public void setShape(StrokeData strokes) {
    this.shape = strokes;
    rebuildBuffers();
  }

  /**
   * Uploads uniforms only; the geometry itself is drawn by renderFrame().
   */
  @Override
  public void draw(FloatBuffer buffer, FloatBuffer texture, ByteBuffer index, float[] projection, float[] view, int textureId) {

    // Binds the texture to unit 0 and points the sampler uniform at that unit.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    GLES20.glUniform1i(textureLocation, 0);
    GLES20.glUniform1f(imgWLocation, scaleX);
    GLES20.glUniform1f(imgHLocation, scaleY);

    GLES20.glUniform1f(transXLocation, snapshot.centerX);
    GLES20.glUniform1f(transYLocation, snapshot.centerY);

    // Zoom is rounded up to a whole number before it is sent, so 600.2 becomes 601.
    GLES20.glUniform1f(scaleLocation, (int) Math.ceil(snapshot.zoom));

    Matrix.perspectiveM(projectionMatrix, 0, 60, 1, 0.1f, 10000);
    GLES20.glUniformMatrix4fv(projMLocation, 1, false, projectionMatrix, 0);
    // The camera sits on the Z axis at 150 * zoom / 600 and looks toward -Z, so zoom 600 puts it
    // at 150 and zoom 3000 at 750.
    Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, (150f * snapshot.zoom) / 600f, 0f, 0f, -1f, 0f, 1f, 0f);
    GLES20.glUniformMatrix4fv(viewMLocation, 1, false, viewMatrix, 0);

    // Rebuilt from the snapshot on every call, so the matrices match the same copy that
    // renderFrame() draws from.
    updateModelMatrix();
    GLES20.glUniformMatrix4fv(modelMLocation, 1, false, modelMatrix, 0);
    GLES20.glUniformMatrix4fv(zRotMLocation, 1, false, zRotMatrix, 0);
    GLES20.glUniformMatrix4fv(yRotMLocation, 1, false, yRotMatrix, 0);
    GLES20.glUniformMatrix4fv(xRotMLocation, 1, false, xRotMatrix, 0);
  }

  @Override
  protected void createProgram() {
    // The uniform and attribute names below must match those declared in the shape shader
    // resources; a name that is not found yields location -1.
    program = ShaderUtils.linkProgram(ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER, R.raw.shape_vert_shader),
        ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.shape_frag_shader));
    imgWLocation = GLES20.glGetUniformLocation(program, "imgW");
    imgHLocation = GLES20.glGetUniformLocation(program, "imgH");
    modelMLocation = GLES20.glGetUniformLocation(program, "modelM");
    positionHandle = GLES20.glGetAttribLocation(program, "position");
    textureLocation = GLES20.glGetUniformLocation(program, "Texture");
    projMLocation = GLES20.glGetUniformLocation(program, "projM");
    transXLocation = GLES20.glGetUniformLocation(program, "transX");
    transYLocation = GLES20.glGetUniformLocation(program, "transY");
    viewMLocation = GLES20.glGetUniformLocation(program, "viewM");
    zRotMLocation = GLES20.glGetUniformLocation(program, "zRotM");
    yRotMLocation = GLES20.glGetUniformLocation(program, "yRotM");
    xRotMLocation = GLES20.glGetUniformLocation(program, "xRotM");
    scaleLocation = GLES20.glGetUniformLocation(program, "scale");
  }

  /**
   * Multiplies, then clamps to [50, 3000], the range the panel's zoom bar covers: 2500 times 1.5
   * gives 3000, and 60 times 0.5 gives 30, which is raised to 50.
   */
  public void zoomBy(float zoomFactor) {
    lock.lock();
    try {
      if (zoom * zoomFactor <= 3000)
        zoom *= zoomFactor;
      else
        zoom = 3000;
      if (zoom < 50)
        zoom = 50;
    } finally {
      lock.unlock();
    }
  }

  public void pan(float dx, float dy) {
    lock.lock();
    try {
    centerX += dx;
    centerY += dy;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Stores the angles as given, without wrapping and without updating quadrant or flip; the panel
   * passes Z values from 0 to 360 here.
   */
  public void setRotation(float rotX, float rotY, float rotZ) {
    lock.lock();
    try {
    rotationZ = rotZ;
    rotationX = rotX;
    rotationY = rotY;
    } finally {
      lock.unlock();
    }
  }
  
  public void setCenter(float x, float y) {
    centerX = x;
    centerY = y;
  }

  public void resetRotation(float x, float y, float z) {
    lock.lock();
    try {
    rotationZ = 0;
    rotationY = 0;
    rotationX = 0;
    } finally {
      lock.unlock();
    }
  }
  
  public ShapeSnapshot getSnapshot() {
    return snapshot;
  }

  /**
   * Restores defaults on the live fields only: zoom 600, which the panel's zoom bar shows as 12,
   * and center (400, 500). The snapshot keeps its old values until the next syncSnapshot(), and
   * flip and quadrant state are left as they were.
   */
  @Override
  public void reset() {
    baseSize = 25;
    shape = null;
    zoom = 600f;
    centerX = 400;
    centerY = 500;
    rotationZ = 0f;
    rotationY = 0f;
    rotationX = 0f;
  }

  public int getFlipX() {
    return flipX;
  }

  public int getFlipY() {
    return flipY;
  }

  /**
   * Clears color and depth, then draws each stroke of the snapshot as a triangle fan over its own
   * buffers.
   */
  @Override
  public void renderFrame() {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    for (int j = 0; j < snapshot.shape.points.size(); j++) {
      GLES20.glEnableVertexAttribArray(positionHandle);
      // Buffers holds the vertices to draw and indices is the order to draw them in
      GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, snapshot.vertexBuffers.get(j));
      // The index count is the index buffer's limit, one byte per index, so it is 5 for a closed
      // three-point stroke.
      GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, snapshot.indexBuffers.get(j).limit(), GLES20.GL_UNSIGNED_BYTE, snapshot.indexBuffers.get(j));
    }
    GLES20.glDisableVertexAttribArray(positionHandle);
  }

  /**
   * These getters return the live values, not the snapshot, so callers such as the panel see
   * setter changes at once.
   */
  public float getRotationZ() {
    return rotationZ;
  }
  
  public float getRotationX() {
    return rotationX;
  }
  
  public float getRotationY() {
    return rotationY;
  }
  
  public float getZoom() {
    return zoom;
  }

  /**
   * Returns a new PointF, so changing it does not move the renderer.
   */
  public PointF getCenter() {
    return new PointF(centerX, centerY);
  }

  public StrokeData getShape() {
    return shape;
  }

  public boolean hasShape() {
    return shape != null;
  }
}
