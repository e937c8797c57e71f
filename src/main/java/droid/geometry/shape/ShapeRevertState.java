/*
 * Records the renderer's shape and the stroke effect's width, color and positions when the shape
 * panel opens, so Cancel can put them back and Set can tell whether anything changed. It reads
 * through the owner's shapeRenderer and strokeEffect fields, so save() works only after the panel
 * has fetched them.
 */
package droid.geometry.shape;

class ShapeRevertState {

  final ShapePanelFragment owner;

  ShapeRevertState(ShapePanelFragment shapePanelFragment) {
    this.owner = shapePanelFragment;
  }

  private StrokeData savedShape;
  private int savedGradientIndex;
  private int savedStrokeWidth;
  private int savedPalettePosition;
  private int savedGradientPosition;
  private int savedColor;

  public void save() {
    savedShape = owner.shapeRenderer.getShape();
    savedGradientIndex = owner.strokeEffect.getGradientIndex();
    savedStrokeWidth = owner.strokeEffect.getStrokeWidth();
    savedPalettePosition = owner.strokeEffect.getPalettePosition();
    savedGradientPosition = owner.strokeEffect.getGradientPosition();
    savedColor = owner.strokeEffect.getColor();
  }

  public void restore() {
    owner.shapeRenderer.setShape(savedShape);
    owner.strokeEffect.setShape(savedShape);
    owner.strokeEffect.setStrokeWidth(savedStrokeWidth);
    owner.strokeEffect.setColorFor(savedColor, savedPalettePosition, ColorMode.PALETTE);
    owner.strokeEffect.setColorFor(savedColor, savedGradientPosition, ColorMode.GRADIENT);
  }

  /**
   * Shapes are compared by reference, and a change in width or gradient index counts only while a
   * shape exists.
   */
  public boolean hasChanges() {
    return owner.shapeRenderer.getShape() != savedShape
        || ((owner.strokeEffect.getStrokeWidth() != savedStrokeWidth || owner.strokeEffect.getGradientIndex() != savedGradientIndex) && owner.shapeRenderer
            .getShape() != null);
  }

}
