/*
 * Static helpers: one opens an image through the content resolver and decodes it, the other
 * downscales a decoded bitmap so its longer side matches a limit.
 */
package droid.geometry.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading and resizing of the picture the editor works on.
 */
public class BitmapUtils {

    /**
     * Decodes the picture behind uri through the content resolver, so file and content Uris both
     * work. Returns null if it cannot be opened or decoded.
     */
    public static Bitmap loadBitmap(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, so callers must check for null
            // in both failure cases.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when opening failed, leaving nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shrinks bitmap so that its longer side is longestSide, keeping the aspect ratio; filter
     * chooses bilinear over nearest sampling. A bitmap whose sides both fit is returned as it is.
     * For example, 1920x1080 with 1280 gives 1280x720.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float longestSide, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A side equal to the limit counts as fitting, and smaller bitmaps are never scaled up.
        if (width <= longestSide && height <= longestSide) {
            return bitmap;
        }
        // For 1080x1920 and 1280 the scale is 1280 / 1920 = 0.6667, which gives 720x1280 after
        // rounding.
        float scale = longestSide / Math.max(width, height);
        // The result is a new bitmap, and the input is left for the caller.
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), filter);
    }
}
