/*
 * Declares one no-argument refresh callback for implementers to provide.
 */
package droid.geometry.shape;

public interface Refreshable {
    void refresh();
}
