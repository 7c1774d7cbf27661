/*
 * A stand-in for the phone's media provider (authority "media"), for the host (Robolectric) only.
 * One SQLite table holds a row per media file on external storage, with the MediaStore columns the
 * app reads. content://media/<volume>/audio/media, video/media and images/media show the audio,
 * video and image rows, file all rows, downloads the rows under Download/; each also by /<id>.
 * query passes projection, selection, arguments and sort order through to SQLite; insert creates
 * the row and its (empty) file at <external storage>/<relative_path>/<display name>; openFile
 * opens a row's file in the mode asked; delete removes rows and their files. Before each query and
 * open, a row whose file changed since it was last seen (size or time) is scanned again
 * (MediaStoreStandIn.scan: size, date, duration and tags read with ffprobe), so a file that the
 * app writes through the provider gets its size and duration once written.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";
    static final String TABLE = "files";
    /** Every column of the table, named as MediaStore names them. */
    static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "title",
            "relative_path", "mime_type", "_size", "duration", "date_modified", "datetaken", "album",
            "album_id", "artist", "artist_id", "composer", "track", "year");
    /** Collection paths after the volume name, and the rows each shows (null: all rows). */
    private static final String[] COLLECTIONS = {"audio/media", "video/media", "images/media", "file", "downloads"};
    private static final String[] FILTERS = {"mime_type LIKE 'audio/%'", "mime_type LIKE 'video/%'",
            "mime_type LIKE 'image/%'", null, "relative_path LIKE 'Download/%'"};
    /** Match codes: 2 * collection index for the collection, plus 1 for one row by id. */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < COLLECTIONS.length; i++) {
            MATCHER.addURI(AUTHORITY, "*/" + COLLECTIONS[i], 2 * i);
            MATCHER.addURI(AUTHORITY, "*/" + COLLECTIONS[i] + "/#", 2 * i + 1);
        }
    }

    /** The cursors that query has handed out, so a test can see whether the app closed them. */
    private static final List<Cursor> CURSORS = Collections.synchronizedList(new ArrayList<>());

    private SQLiteOpenHelper helper;

    /** How many of the cursors that query has handed out are still open. */
    public static int openCursors() {
        synchronized (CURSORS) {
            return (int) CURSORS.stream().filter(cursor -> !cursor.isClosed()).count();
        }
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT UNIQUE, _display_name TEXT, title TEXT, relative_path TEXT,"
                        + " mime_type TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER,"
                        + " datetaken INTEGER, album TEXT, album_id INTEGER, artist TEXT,"
                        + " artist_id INTEGER, composer TEXT, track INTEGER, year INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The collection's row filter, the id of a /<id> Uri and the caller's selection, joined by AND.
     */
    private static String where(int match, Uri uri, String selection) {
        List<String> parts = new ArrayList<>();
        if (FILTERS[match / 2] != null) {
            parts.add(FILTERS[match / 2]);
        }
        if (match % 2 == 1) {
            parts.add("_id = " + ContentUris.parseId(uri));
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : String.join(" AND ", parts);
    }

    /**
     * Unknown Uris (such as audio/albumart) give null, as a provider with no such table would.
     * Rows of equal sort keys come newest row first.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        refresh();
        String order = TextUtils.isEmpty(sortOrder) ? null : sortOrder + ", _id DESC";
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(match, uri, selection),
                selectionArgs, null, null, order);
        CURSORS.add(cursor);
        return cursor;
    }

    /**
     * As MediaStore takes a new file: _display_name, mime_type and relative_path. A MIME
     * type such as "audio/*" becomes the one the name's extension gives. The file is created empty
     * at once; a name taken on disk becomes "name (1).ext". Returns <uri>/<id>.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match % 2 == 1) {
            return null;
        }
        refresh();
        File root = Environment.getExternalStorageDirectory();
        String name = values.getAsString("_display_name");
        String mime = values.getAsString("mime_type");
        String relativePath = values.getAsString("relative_path");
        if (TextUtils.isEmpty(name)) {
            name = "untitled";
        }
        String typeOfName = MediaStoreStandIn.mimeTypeOf(name);
        if (mime == null || (mime.endsWith("/*") && typeOfName != null)) {
            mime = typeOfName != null ? typeOfName : "application/octet-stream";
        }
        if (relativePath == null) {
            relativePath = mime.startsWith("audio/") ? "Music/" : mime.startsWith("video/") ? "Movies/"
                    : mime.startsWith("image/") ? "Pictures/" : "Download/";
        }
        if (!relativePath.isEmpty() && !relativePath.endsWith("/")) {
            relativePath += "/";
        }
        File file = new File(root, relativePath + name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            name = base + " (" + n + ")" + extension;
            file = new File(root, relativePath + name);
        }
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        for (String key : new ArrayList<>(row.keySet())) {
            if (!COLUMNS.contains(key) || "_id".equals(key)) {
                row.remove(key);
            }
        }
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("relative_path", relativePath);
        row.put("mime_type", mime);
        if (!row.containsKey("title")) {
            row.put("title", MediaStoreStandIn.baseName(name));
        }
        row.put("_size", 0L);
        row.put("duration", 0L);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Opens the row's file with ParcelFileDescriptor's meaning of mode ("r", "w", "wt", "wa", "rw",
     * "rwt").
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        refresh();
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        int flags = ParcelFileDescriptor.parseMode(mode);
        if ((flags & ParcelFileDescriptor.MODE_CREATE) != 0) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, flags);
    }

    /** Removes the matching rows and their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return 0;
        }
        String where = where(match, uri, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, selectionArgs);
    }

    /** The app never updates rows (a rename would also have to move the file). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not part of this stand-in: " + uri);
    }

    /** A row's MIME type; null for a collection or an unknown row. */
    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match % 2 == 0) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"mime_type"},
                where(match, uri, null), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The file of a row Uri (content://media/<volume>/<collection>/<id>), or null. */
    File fileOf(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match % 2 == 0) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_data"},
                where(match, uri, null), null, null, null, null)) {
            return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
        }
    }

    /** Adds the scanned row of a file, or updates the row that has its _data. Returns its id. */
    synchronized long put(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_data = ?",
                new String[]{values.getAsString("_data")}, null, null, null)) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                db.update(TABLE, values, "_id = " + id, null);
                return id;
            }
        }
        return db.insert(TABLE, null, values);
    }

    /**
     * Drops rows whose file is gone and scans again the rows whose file's size or time differs from
     * the row's; with all set, also registers every row's metadata for the media shadows.
     */
    synchronized void refresh(boolean all) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Object[]> rows = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"_id", "_data", "_size", "date_modified", "mime_type"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(new Object[]{cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getString(4)});
            }
        }
        for (Object[] row : rows) {
            long id = (Long) row[0];
            File file = new File((String) row[1]);
            if (!file.exists()) {
                db.delete(TABLE, "_id = " + id, null);
                continue;
            }
            boolean changed = file.length() != (Long) row[2] || file.lastModified() / 1000 != (Long) row[3];
            if (changed) {
                ContentValues values = MediaStoreStandIn.scan(file);
                for (String kept : new String[]{"_data", "_display_name", "relative_path", "mime_type"}) {
                    values.remove(kept);
                }
                db.update(TABLE, values, "_id = " + id, null);
            }
            if (changed || all) {
                MediaStoreStandIn.register(id, (String) row[4], file);
            }
        }
    }

    private void refresh() {
        refresh(false);
    }
}
