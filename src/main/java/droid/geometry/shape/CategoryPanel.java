/*
 * A fragment that shows a strip built elsewhere. setup must run before the view is created,
 * because onCreateView returns the strip as it is. Taps arrive only where the icons use this panel
 * as their listener, and each tap moves the selection mark to the tapped icon.
 */
package droid.geometry.shape;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The category strip above the shape grid. Its icons are ShapeButtons whose category field is
 * their category; a tap shows that category's grid and marks the icon.
 */
public class CategoryPanel extends Fragment implements View.OnClickListener {

    private LinearLayout strip;
    private ShapeCategoryFragment shapeFragment;
    private ShapeButton selectedIcon;

    public void setup(LinearLayout strip, ShapeCategoryFragment shapeFragment) {
        this.strip = strip;
        this.shapeFragment = shapeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return strip;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes that every view routed here is a ShapeButton.
        ShapeButton icon = (ShapeButton) v;
        shapeFragment.showCategory(icon.category);
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
            selectedIcon.invalidate();
        }
        selectedIcon = icon;
        icon.setSelected(true);
        icon.invalidate();
    }
}
