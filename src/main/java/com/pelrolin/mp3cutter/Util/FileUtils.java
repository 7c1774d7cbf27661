package com.pelrolin.mp3cutter.Util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Finds the file path behind a Uri, for the editors that hand a path to ffmpeg.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String DATA = "_data";
    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * A file Uri (or a bare path) gives its path. The system picker's documents of external
     * storage, downloads and media are resolved by their document id; any other content Uri by
     * its provider's "_data" column. Returns null when no path is found; never throws.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme();
            if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                return uri.getPath();
            }
            if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                return null;
            }
            String authority = uri.getAuthority();
            String documentId = getDocumentId(uri);
            if (documentId != null) {
                if (EXTERNAL_STORAGE_DOCUMENTS.equals(authority)) {
                    return getExternalStoragePath(documentId);
                } else if (DOWNLOADS_DOCUMENTS.equals(authority)) {
                    return getDownloadPath(context, uri, documentId);
                } else if (MEDIA_DOCUMENTS.equals(authority)) {
                    return getMediaPath(context, documentId);
                }
            }
            return getDataColumn(context, uri, null, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "getPath: " + uri, e);
            return null;
        }
    }

    /**
     * The document id of a Uri of the three system document providers, or null. The authority is
     * checked by name because DocumentsContract.isDocumentUri also asks the package manager for
     * the installed providers, which a host without them does not list.
     */
    private static String getDocumentId(Uri uri) {
        String authority = uri.getAuthority();
        if (!EXTERNAL_STORAGE_DOCUMENTS.equals(authority) && !DOWNLOADS_DOCUMENTS.equals(authority)
                && !MEDIA_DOCUMENTS.equals(authority)) {
            return null;
        }
        try {
            return DocumentsContract.getDocumentId(uri);
        } catch (IllegalArgumentException e) {
            // A tree Uri without a document part names no single file.
            return null;
        }
    }

    /**
     * "primary:Music/a.mp3" gives "<external storage>/Music/a.mp3". Other volumes give null.
     */
    private static String getExternalStoragePath(String documentId) {
        String[] split = documentId.split(":", 2);
        if (!"primary".equalsIgnoreCase(split[0])) {
            return null;
        }
        String root = Environment.getExternalStorageDirectory().getPath();
        if (split.length < 2 || split[1].isEmpty()) {
            return root;
        }
        return root + "/" + split[1];
    }

    /**
     * "raw:/path" carries the path itself; a numeric id is looked up among the public downloads;
     * any other id is asked of the document Uri itself.
     */
    private static String getDownloadPath(Context context, Uri uri, String documentId) {
        if (documentId.startsWith("raw:")) {
            return documentId.substring("raw:".length());
        }
        long id;
        try {
            id = Long.parseLong(documentId);
        } catch (NumberFormatException e) {
            return getDataColumn(context, uri, null, null);
        }
        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
        return getDataColumn(context, contentUri, null, null);
    }

    /**
     * "audio:12", "video:12" or "image:12": row 12 of that media table.
     */
    private static String getMediaPath(Context context, String documentId) {
        String[] split = documentId.split(":", 2);
        if (split.length < 2) {
            return null;
        }
        Uri contentUri;
        if ("audio".equals(split[0])) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(split[0])) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("image".equals(split[0])) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            return null;
        }
        return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
    }

    /**
     * The "_data" value of the first row, or null when there is no row, no such column, or the
     * provider refuses the query.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getDataColumn: " + uri, e);
        }
        return null;
    }
}
