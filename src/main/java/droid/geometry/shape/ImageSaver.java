/*
 * Runnable that writes the editor's result bitmap as a PNG through the media store. It raises the
 * editor's saving flag and posts a "Saving..." message. It then builds a timestamped path in the
 * app folder on external storage, inserts a media row carrying that path, and compresses the
 * bitmap into the row's output stream. Finally it sets suspended, posts "Saved" or "Not Saved" and
 * lowers saving.
 */
package droid.geometry.shape;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import droid.geometry.geometryshapephotoeditor.R;
import droid.geometry.geometryshapephotoeditor.utility.ApplicationLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

class ImageSaver implements Runnable {
    final ShapeEditor editor;

    ImageSaver(ShapeEditor editor) {
        this.editor = editor;
    }
    public void run() {
        this.editor.saving = true;
        // Status text goes to the editor's handler as message 1, with the text as the message
        // object.
        this.editor.handler.obtainMessage(1, "Saving...").sendToTarget();
        String folderName = ApplicationLoader.appContext.getResources().getString(R.string.app_folder_name);
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName;
        // The mkdirs result is not checked; an existing folder also returns false.
        new File(folderPath).mkdirs();
        // The name is IMG_ followed by the current time in milliseconds, so saves made in
        // different milliseconds get different names.
        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis());
        String filePath = folderPath.concat("/").concat(fileName).concat(".png");
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The row carries the full file path in DATA, under the app folder made above.
        contentValues.put(MediaStore.Images.Media.DATA, filePath);
        String saveResult;
        try {
            Uri imageUri = this.editor.activity.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert gives null when the media store takes no new row.
            if (imageUri == null) {
                throw new FileNotFoundException("No media store row for " + filePath);
            }
            OutputStream outputStream = this.editor.activity.getApplicationContext().getContentResolver().openOutputStream(imageUri);
            // PNG is lossless, so the quality value of 100 does not change the output.
            this.editor.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            saveResult = "Saved";
        } catch (FileNotFoundException e) {
            saveResult = "Not Saved";
            e.printStackTrace();
        } catch (IOException e) {
            saveResult = "Not Saved";
            e.printStackTrace();
        }
        // suspended is set after either outcome, before the result message is posted.
        this.editor.suspended = true;
        this.editor.handler.obtainMessage(1, saveResult).sendToTarget();
        this.editor.saving = false;
    }
}
