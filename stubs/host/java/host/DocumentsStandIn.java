/*
 * A stand-in for the phone's media documents provider (authority
 * com.android.providers.media.documents, part of the phone's media provider), for the host
 * (Robolectric) only. The system picker hands out its Uris: .../document/audio:<id>, video:<id> and
 * image:<id> name row <id> of MediaProviderStandIn's audio, video and image collections. It answers
 * query (the document columns document_id, mime_type, _display_name, last_modified, flags, _size,
 * and any media column such as _data), openFile and getType from that row.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class DocumentsStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.providers.media.documents";
    private static final String[] DEFAULT_PROJECTION = {"document_id", "mime_type", "_display_name",
            "last_modified", "flags", "_size"};

    /** The picker's Uri of a row: kind is "audio", "video" or "image". */
    public static Uri documentUri(String kind, long id) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, kind + ":" + id);
    }

    /** content://media/external/<audio|video|images>/media/<id> for a document Uri, or null. */
    static Uri mediaUri(Uri documentUri) {
        List<String> segments = documentUri.getPathSegments();
        if (!AUTHORITY.equals(documentUri.getAuthority()) || segments.size() != 2
                || !"document".equals(segments.get(0))) {
            return null;
        }
        String[] parts = segments.get(1).split(":", 2);
        if (parts.length < 2 || !parts[1].matches("\\d+")) {
            return null;
        }
        String collection = "audio".equals(parts[0]) ? "audio" : "video".equals(parts[0]) ? "video"
                : "image".equals(parts[0]) ? "images" : null;
        return collection == null ? null
                : Uri.parse("content://media/external/" + collection + "/media/" + parts[1]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Uri media = mediaUri(uri);
        if (media == null) {
            return null;
        }
        String[] columns = projection != null ? projection : DEFAULT_PROJECTION;
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if ("document_id".equals(columns[i])) {
                mapped[i] = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + " AS document_id";
            } else if ("last_modified".equals(columns[i])) {
                mapped[i] = "date_modified * 1000 AS last_modified";
            } else if ("flags".equals(columns[i])) {
                mapped[i] = "0 AS flags";
            } else {
                mapped[i] = columns[i];
            }
        }
        return getContext().getContentResolver().query(media, mapped, selection, selectionArgs, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Uri media = mediaUri(uri);
        if (media != null) {
            try (Cursor cursor = getContext().getContentResolver().query(media, new String[]{"_data"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
                }
            }
        }
        throw new FileNotFoundException("No media document " + uri);
    }

    @Override
    public String getType(Uri uri) {
        Uri media = mediaUri(uri);
        return media == null ? null : getContext().getContentResolver().getType(media);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
