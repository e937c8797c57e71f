// Stands in for the media store of a legacy (pre-Android-10) device, authority "media": one SQLite
// table of images whose rows keep their file path in _data.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final Set<String> COLUMNS = new HashSet<>(Arrays.asList("_data", "_display_name",
            "mime_type", "title", "description", "date_added", "date_modified", "datetaken", "_size",
            "width", "height", "bucket_id", "bucket_display_name"));
    private static final Uri IMAGES = Uri.parse("content://media/external/images/media");
    /** One device, one media store: a new provider (a new test) replaces the last one's table. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db != null) {
            db.close();
        }
        // create(null) makes an in-memory database, so rows never outlive the process, unlike the
        // platform store, which persists them.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, title TEXT, description TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    private static ContentValues known(ContentValues values) {
        ContentValues kept = new ContentValues();
        for (String key : values.keySet()) {
            if (COLUMNS.contains(key)) {
                kept.putObject(key, values.get(key));
            }
        }
        return kept;
    }

    /** A Uri ending in a row id narrows the selection to that row. */
    private static String where(Uri uri, String selection) {
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every insert goes into the one table and comes back as an images Uri, whatever Uri was
        // passed, unlike the platform store, which keeps audio, video and images apart.
        return ContentUris.withAppendedId(IMAGES, db.insert("media", null, known(values)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("media", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues kept = known(values);
        return kept.size() == 0 ? 0 : db.update("media", kept, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("media", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // A collection Uri gives null here, where the platform store gives the image directory
        // type; a row Uri gives its stored mime_type.
        return isRow(uri) ? value(uri, "mime_type") : null;
    }

    private String value(Uri uri, String column) {
        try (Cursor cursor = query(uri, new String[]{column}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Opens the row's _data file; a row written before it has one gets a file in the app's external files dir. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = isRow(uri) ? value(uri, "_data") : null;
        if (path == null && isRow(uri) && mode.contains("w")) {
            path = new File(getContext().getExternalFilesDir(null), "media-" + uri.getLastPathSegment()).getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            update(uri, values, null, null);
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
