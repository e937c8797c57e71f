/*
 * Renders the shape's stroke in two GL steps. draw() binds the stroke texture and sets the view,
 * model and three rotation matrices as uniforms, first repainting the texture when the snapshot's
 * shape object, width or color differs from what it was painted with. renderFrame() then clears
 * the target and draws the textured quad, so draw() must come first in a frame, because the quad
 * positions exist only after paintTexture has run. Setters touch only the live fields, so their
 * changes reach the screen after the next syncSnapshot. reset() restores the defaults, and its
 * null shape makes both GL methods skip the stroke.
 */
package droid.geometry.shape;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import droid.geometry.geometryshapephotoeditor.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Draws the shape's outline: StrokeData.drawToBitmap paints it into a canvas-wide bitmap, which is
 * uploaded as a texture and drawn on a quad with the same zoom, rotations and projection as
 * ShapeRenderer, so the outline lies on the shape's edge in the crop square. Setters change the
 * live fields under the lock, and draw() and renderFrame() read the copy that syncSnapshot()
 * takes.
 */
public class StrokeEffect extends BaseRenderer {

  /**
   * These are the uniforms this subclass adds. projMLocation, modelMLocation, textureLocation and
   * the attribute handles come from BaseRenderer.
   */
  private int viewMLocation;
  private int xRotMLocation;
  private int yRotMLocation;
  private int zRotMLocation;
  /**
   * Live state, package-private so StrokeEffectState.copyFrom can read it. The setters write it
   * under the lock, and drawing reads the snapshot instead.
   */
  StrokeData shape;
  float rotationX;
  float rotationY;
  float rotationZ;
  float zoom;
  float centerX;
  float centerY;
  int strokeWidth;
  int color;
  /**
   * Color picker positions, kept for the panels through the getters. They are neither copied to
   * the snapshot nor used in drawing.
   */
  private int palettePosition;
  private int gradientIndex;
  private int gradientPosition;
  private int canvasWidth;
  private final float[] projectionMatrix = new float[16];
  private final float[] viewMatrix = new float[16];
  private final float[] modelMatrix = new float[16];
  private final float[] zRotMatrix = new float[16];
  private final float[] yRotMatrix = new float[16];
  private final float[] xRotMatrix = new float[16];
  /**
   * Texture coordinates for the quad corners in ShapeBounds.getCorners order; t = 0 is the
   * bitmap's top row.
   */
  private final float[] unitQuad = new float[]{0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
  /**
   * Two triangles, 1-0-3 and 1-3-2, share the diagonal from corner 1 to corner 3 and together
   * cover the quad.
   */
  private final byte[] indices = new byte[]{1, 0, 3, 1, 3, 2};
  /**
   * Null until the first paintTexture and replaced on each repaint; renderFrame reads it.
   */
  private FloatBuffer quadBuffer;
  private FloatBuffer texCoordBuffer;
  /**
   * The texture and the values it was painted with; a change to any of them repaints it.
   */
  private int strokeTexture = -1;
  /**
   * The shape is compared by identity, so a repaint follows setShape with another StrokeData
   * object, not edits to the points of the same one.
   */
  private StrokeData textureShape;
  private int textureWidth;
  private int textureColor;
  /**
   * Makes each setter's update and syncSnapshot's copy happen one at a time, so the snapshot never
   * holds half of an update, such as a center with only x changed.
   */
  private ReentrantLock lock = new ReentrantLock();
  private StrokeEffectState snapshot;

  public StrokeEffect(ShapeEditor editor) {
    super(editor);
    // The texture coordinates and indices never change, only the positions do, so these buffers
    // are filled once. They are direct, native-order buffers because glVertexAttribPointer and
    // glDrawElements read from them.
    texCoordBuffer = ByteBuffer.allocateDirect(unitQuad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    texCoordBuffer.put(unitQuad);
    texCoordBuffer.position(0);
    indexBuffer = ByteBuffer.allocateDirect(indices.length);
    indexBuffer.put(indices);
    indexBuffer.position(0);
    snapshot = new StrokeEffectState(this);
  }

  @Override
  protected void createProgram() {
    program = ShaderUtils.linkProgram(ShaderUtils.loadShader(editor.getContext(), GLES20.GL_VERTEX_SHADER, R.raw.stroke_vert_shader),
        ShaderUtils.loadShader(editor.getContext(), GLES20.GL_FRAGMENT_SHADER, R.raw.draw_frag_shader));
    // The matrices carry the same names as in shape_vert_shader.
    viewMLocation = GLES20.glGetUniformLocation(program, "viewM");
    xRotMLocation = GLES20.glGetUniformLocation(program, "xRotM");
    yRotMLocation = GLES20.glGetUniformLocation(program, "yRotM");
    zRotMLocation = GLES20.glGetUniformLocation(program, "zRotM");
    super.createProgram();
  }

  /**
   * Paints the outline of a copy of the shape, because drawToBitmap moves the points it draws
   * and the shape itself is shared with ShapeRenderer. The shape takes half of the bitmap, which
   * leaves room for the widest stroke (500 gives a line as wide as the shape). The quad covers
   * the bitmap in the shape's own units, centered where ShapeRenderer centers the shape.
   */
  private void paintTexture() {
    StrokeData copy = new StrokeData();
    copy.points = new ArrayList<List<Float>>();
    for (List<Float> segment : snapshot.shape.points) {
      copy.points.add(new ArrayList<Float>(segment));
    }
    copy.closed = new ArrayList<Boolean>(snapshot.shape.closed);

    // Example: a canvas 800 wide and a maxExtent of 200 give scale 800 * 0.5 / 200 = 2, so the
    // shape spans 400 pixels, half the bitmap.
    int size = canvasWidth;
    copy.computeBounds(size);
    float scale = size * 0.5f / copy.maxExtent;
    // The bounds are kept from before drawToBitmap, while the center used below is the one
    // drawToBitmap leaves on the copy.
    float minX = copy.minX;
    float minY = copy.minY;
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    copy.drawToBitmap(bitmap, (float) snapshot.strokeWidth, snapshot.color, scale);

    // drawToBitmap puts the point u from the shape's center at scale * (u - minX) + size / 2 -
    // centerX, centerX being the moved copy's; solving for the bitmap edges gives the quad.
    float left = minX + (-(size / 2) + copy.centerX) / scale;
    float right = minX + (size - size / 2 + copy.centerX) / scale;
    float top = minY + (-(size / 2) + copy.centerY) / scale;
    float bottom = minY + (size - size / 2 + copy.centerY) / scale;
    // The rectangle becomes corner positions in getCorners order, which renderFrame reads as three
    // floats per vertex.
    float[] corners = new ShapeBounds(new RectF(left, top, right, bottom), new PointF(0, 0), 1, 0).getCorners();
    quadBuffer = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    quadBuffer.put(corners);
    quadBuffer.position(0);

    // -1 means no texture yet. The old texture is deleted so each repaint holds only one.
    if (strokeTexture != -1) {
      GLES20.glDeleteTextures(1, new int[]{strokeTexture}, 0);
    }
    // The bitmap is local, so it is recycled right after the upload.
    strokeTexture = TextureLoader.createTexture(bitmap, true);
    // These record what the texture shows, for the comparison in draw.
    textureShape = snapshot.shape;
    textureWidth = snapshot.strokeWidth;
    textureColor = snapshot.color;
  }

  /**
   * The arguments are not used: the quad, the matrices and the texture are the effect's own.
   */
  @Override
  public void draw(FloatBuffer buffer, FloatBuffer texture, ByteBuffer index, float[] projection, float[] view, int textureId) {
    if (snapshot.shape == null) {
      return;
    }
    // paintTexture makes GL calls, so draw has to run where the GL context is current.
    if (strokeTexture == -1 || textureShape != snapshot.shape || textureWidth != snapshot.strokeWidth || textureColor != snapshot.color) {
      paintTexture();
    }

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, strokeTexture);
    // The sampler reads texture unit 0, where the stroke texture was just bound.
    GLES20.glUniform1i(textureLocation, 0);

    // The same projection, eye and scale as ShapeRenderer.draw. The quad is already centered on
    // the shape's center, so the model matrix only scales.
    Matrix.perspectiveM(projectionMatrix, 0, 60, 1, 0.1f, 10000);
    GLES20.glUniformMatrix4fv(projMLocation, 1, false, projectionMatrix, 0);
    // At the default zoom of 600 the eye sits at z = 150 and the model scale below is 120; both
    // grow in proportion with zoom.
    Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, (150f * snapshot.size) / 600f, 0f, 0f, -1f, 0f, 1f, 0f);
    GLES20.glUniformMatrix4fv(viewMLocation, 1, false, viewMatrix, 0);

    float scaleFactor = snapshot.size / 5;
    Matrix.setIdentityM(modelMatrix, 0);
    Matrix.scaleM(modelMatrix, 0, scaleFactor, scaleFactor, scaleFactor);
    Matrix.setIdentityM(zRotMatrix, 0);
    Matrix.setIdentityM(yRotMatrix, 0);
    Matrix.setIdentityM(xRotMatrix, 0);
    // The rotations go to the shader as three separate uniforms, so the order in which they
    // combine is set by stroke_vert_shader.
    Matrix.rotateM(zRotMatrix, 0, snapshot.rotationZ, 0, 0, 1);
    Matrix.rotateM(yRotMatrix, 0, snapshot.rotationY, 0, 1, 0);
    Matrix.rotateM(xRotMatrix, 0, snapshot.rotationX, 1, 0, 0);
    GLES20.glUniformMatrix4fv(modelMLocation, 1, false, modelMatrix, 0);
    GLES20.glUniformMatrix4fv(zRotMLocation, 1, false, zRotMatrix, 0);
    GLES20.glUniformMatrix4fv(yRotMLocation, 1, false, yRotMatrix, 0);
    GLES20.glUniformMatrix4fv(xRotMLocation, 1, false, xRotMatrix, 0);
  }

  /**
   * Clears the target, which then holds only the outline.
   */
  @Override
  public void renderFrame() {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    if (snapshot.shape == null) {
      return;
    }
    // Positions take three floats per vertex from quadBuffer and texture coordinates take two from
    // texCoordBuffer; the six indices draw both triangles.
    GLES20.glEnableVertexAttribArray(positionHandle);
    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, quadBuffer);
    GLES20.glEnableVertexAttribArray(texCoordHandle);
    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.limit(), GLES20.GL_UNSIGNED_BYTE, indexBuffer);
    GLES20.glDisableVertexAttribArray(positionHandle);
    GLES20.glDisableVertexAttribArray(texCoordHandle);
  }

  public void syncSnapshot() {
    lock.lock();
    try {
      // The copy is taken under the lock, so it waits for any setter in progress.
      snapshot.copyFrom(this);
    } finally {
      lock.unlock();
    }
  }

  public StrokeEffectState getSnapshot() {
    return snapshot;
  }

  public void setShape(StrokeData strokes) {
    lock.lock();
    try {
      shape = strokes;
    } finally {
      lock.unlock();
    }
  }

  /**
   * The bitmap is as wide as the canvas.
   */
  public void setCanvasWidth(int width) {
    // The new width is used at the next repaint, which only a change of shape, width or color
    // triggers.
    canvasWidth = width;
  }

  public void setCenter(float x, float y) {
    lock.lock();
    try {
      centerX = x;
      centerY = y;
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
   * Keeps zoom within [50, 3000], as ShapeRenderer.zoomBy does.
   */
  public void zoomBy(float zoomFactor) {
    lock.lock();
    try {
      // Examples from zoom 600: a factor of 6 would give 3600 and is capped to 3000, and a factor
      // of 0.05 gives 30, which is raised to 50.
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

  public void setZoom(float zoom) {
    lock.lock();
    try {
      this.zoom = zoom;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Each angle is wrapped back into [-180, 180] once, as in ShapeRenderer.rotate.
   */
  public void rotate(float x, float y, float z) {
    lock.lock();
    try {
      // Example: rotationZ 170 plus 30 gives 200, which is wrapped to -160.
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
    } finally {
      lock.unlock();
    }
  }

  public void setRotation(float rotX, float rotY, float rotZ) {
    lock.lock();
    try {
      rotationX = rotX;
      rotationY = rotY;
      rotationZ = rotZ;
    } finally {
      lock.unlock();
    }
  }

  public void resetStrokeRotation(float x, float y, float z) {
    lock.lock();
    try {
      rotationX = 0;
      rotationY = 0;
      rotationZ = 0;
    } finally {
      lock.unlock();
    }
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(int width) {
    lock.lock();
    try {
      strokeWidth = width;
    } finally {
      lock.unlock();
    }
  }

  public int getColor() {
    return color;
  }

  public int getPalettePosition() {
    return palettePosition;
  }

  public int getGradientIndex() {
    return gradientIndex;
  }

  public int getGradientPosition() {
    return gradientPosition;
  }

  /**
   * A palette pick also makes the picked palette entry the base of the gradient bar and puts that
   * bar back at 100; a gradient pick only moves along the bar. Either way color is the ARGB color
   * the bar shows.
   */
  public void setColorFor(int color, int position, ColorMode mode) {
    lock.lock();
    try {
      this.color = color;
      if (mode == ColorMode.PALETTE) {
        palettePosition = position;
        gradientIndex = position;
        gradientPosition = 100;
      } else {
        gradientPosition = position;
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * ShapeRenderer2 builds the shape and stroke masks only while this holds.
   */
  public boolean isVisible() {
    // Reads the live field, so it turns false right after reset, before the next syncSnapshot.
    return shape != null;
  }

  @Override
  public void reset() {
    lock.lock();
    try {
      // A null shape hides the stroke until setShape gives a new one.
      shape = null;
      zoom = 600f;
      centerX = 400;
      centerY = 500;
      rotationX = 0f;
      rotationY = 0f;
      rotationZ = 0f;
      strokeWidth = 25;
      color = Color.WHITE;
      palettePosition = 0;
      gradientIndex = 0;
      gradientPosition = 100;
    } finally {
      lock.unlock();
    }
  }
}
