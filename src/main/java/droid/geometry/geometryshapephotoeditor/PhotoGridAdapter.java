/*
 * Shows media-store images as a grid and opens GeoMetryImage_Activity for a tapped image.
 * swapCursor must be called before the list asks for its size, since getItemCount reads the cursor
 * directly. The cursor must have _ID and DATA columns. Every bound cell stores its position as a
 * text tag. The one shared click handler parses that tag, moves the cursor to that row and passes
 * the row's DATA path on as "imagepath".
 */
package droid.geometry.geometryshapephotoeditor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import droid.geometry.geometryshapephotoeditor.utility.DisplayUtils;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Copy of the cursor's row count, taken on each swapCursor call.
     */
    int itemCount = 0;
    private Context context;
    private Cursor cursor;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the named
     * column.
     */
    private String getColumnString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    private void bindPhoto(int position, PhotoViewHolder photoViewHolder) {
        // All binds share one cursor, so every read must come right after its own moveToPosition.
        cursor.moveToPosition(position);
        // The content URI is the external images URI with the row id appended, e.g. id 42 adds
        // "/42". The transparent color shows while loading and on failure.
        Picasso.with(context).load(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageId(cursor)).toString()).placeholder(R.color.trans).error(R.color.trans).into(photoViewHolder.image);
        // Stored as text, e.g. position 5 becomes "5", which onClick parses back.
        photoViewHolder.cell.setTag(position + "");
    }

    private String getImageId(Cursor cursor) {
        // The long id is turned into decimal text so it can be appended as a URI path segment.
        return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) + "";
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if called before swapCursor has set a cursor.
        return cursor.getCount();
    }

    @Override
    public int getItemViewType(int i) {
        // Only one view type exists, so every holder is a PhotoViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, viewGroup, false));
        photoViewHolder.cell = (FrameLayout) photoViewHolder.itemView.findViewById(R.id.flGridCell);
        // Height is a third of the screen width, e.g. 1080 px wide gives 360 px cells.
        photoViewHolder.cell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth() / 3));
        // The adapter handles clicks for every cell itself; the tag set in bindPhoto tells the
        // cells apart.
        photoViewHolder.cell.setOnClickListener(this);
        photoViewHolder.image = (ImageView) photoViewHolder.itemView.findViewById(R.id.ivPhoto);
        return photoViewHolder;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        this.itemCount = getItemCount();
        // Rebinds every visible cell against the new cursor.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPhoto(position, (PhotoViewHolder) viewHolder);
    }

    public void onClick(View view) {
        // Reverses the tag written in bindPhoto, e.g. "5" gives 5; a view without such a tag would
        // throw NumberFormatException.
        int position = Integer.parseInt(view.getTag() + "");
        switch (view.getId()) {
            case R.id.flGridCell:
                cursor.moveToPosition(position);
                // The DATA column holds the file path passed on as "imagepath".
                String imagePath = getColumnString(cursor, MediaStore.Images.Media.DATA);
                Intent intent = new Intent(context, GeoMetryImage_Activity.class);
                intent.putExtra("imagepath", imagePath);
                // The "from" extra tells the opened screen that the main grid started it.
                intent.putExtra("from", "main");
                context.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
