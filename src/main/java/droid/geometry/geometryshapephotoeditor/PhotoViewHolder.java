/*
 * Holds one grid cell's frame and image views. PhotoGridAdapter fills both fields in
 * onCreateViewHolder, right after construction.
 */
package droid.geometry.geometryshapephotoeditor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    FrameLayout cell;
    ImageView image;

    public PhotoViewHolder(View view) {
        super(view);
    }
}
