package droid.geometry.shape;

/**
 * Copies the overlay renderer's color, palette position and opacity, read through the owning
 * fragment, so the panel can roll back a cancelled edit. save must run first, or the saved fields
 * are still zero.
 */
class OverlayStateSnapshot {
    final OverlayFragment owner;

    private int savedColor;
    private float savedProgress;
    private int savedPosition;

    OverlayStateSnapshot(OverlayFragment overlayfrag) {
        this.owner = overlayfrag;
    }

    public void save() {
        savedColor = owner.effect.getColor();
        savedPosition = owner.effect.getColorPosition();
        savedProgress = owner.effect.getProgress();
    }

    public void restore() {
        owner.effect.setProgress(savedProgress);
        owner.effect.setColor(savedColor);
        owner.effect.setColorPosition(savedPosition);
    }

    /**
     * Position is not compared, so only color or opacity count as a change.
     */
    public boolean hasChanged() {
        return owner.effect.getColor() != savedColor || owner.effect.getProgress() != savedProgress;
    }
}
