/*
 * A stand-in for the phone's media provider and media scanner, for the host (Robolectric) only:
 * the calls that tests and the launcher use. install() registers MediaProviderStandIn (authority
 * "media") and DocumentsStandIn (the picker's media documents), and makes Robolectric's
 * MediaPlayer and MediaMetadataRetriever shadows answer with the real files: a file descriptor
 * data source is keyed by the path of the file it has open, MediaPlayer gets the real duration of
 * the file behind any data source (path, file/content/document Uri, descriptor), and
 * MediaMetadataRetriever the duration and tags of every indexed or saved file. index() adds a file
 * on external storage as the device's scanner would; importFile/importFolder copy files onto
 * external storage first. Durations and tags are read with ffprobe.
 */
package host;

import android.content.ContentUris;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaStoreStandIn {
    /** MIME types by file extension (Robolectric's MimeTypeMap knows none). */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    /** ffprobe results by path, size and time. */
    private static final Map<String, Probe> PROBES = new ConcurrentHashMap<>();
    private static MediaProviderStandIn provider;

    static {
        String[] pairs = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
                "ogg", "audio/ogg", "opus", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "webm", "video/webm",
                "avi", "video/avi", "mov", "video/quicktime", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "png", "image/png", "gif", "image/gif", "webp", "image/webp"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private MediaStoreStandIn() {
    }

    /** What ffprobe read from a file. */
    static final class Probe {
        long durationMs;
        boolean hasAudio;
        boolean hasVideo;
        /** Tags of the container and then its streams, lower-case keys (title, artist, album, ...). */
        final Map<String, String> tags = new HashMap<>();
    }

    /**
     * Call once per test (Robolectric resets the shadows and providers after each), before the
     * app's screens start. Roots external storage in one folder and registers both providers and
     * the media shadows' answers.
     */
    public static void install() {
        // One shared storage, as on a phone, where the public folders lie under the storage root.
        java.nio.file.Path storage = RuntimeEnvironment.getTempDirectory().createIfNotExists("storage-emulated-0");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        provider = Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(DocumentsStandIn.class, DocumentsStandIn.AUTHORITY);
        DataSource.setFileDescriptorTransform(MediaStoreStandIn::keyOf);
        ShadowMediaPlayer.setMediaInfoProvider(MediaStoreStandIn::mediaInfo);
        provider.refresh(true);
    }

    private static MediaProviderStandIn provider() {
        if (provider == null) {
            throw new IllegalStateException("MediaStoreStandIn.install() was not called");
        }
        return provider;
    }

    /**
     * Adds (or scans again) a file on external storage as the device's scanner would, registers its
     * metadata, and returns its Uri: content://media/external/audio/media/<id> (video/media,
     * images/media; file for other types).
     */
    public static Uri index(File file) {
        if (relativePath(file) == null) {
            throw new IllegalArgumentException("Not on external storage: " + file);
        }
        ContentValues values = scan(file);
        String mime = values.getAsString("mime_type");
        long id = provider().put(values);
        register(id, mime, file);
        String collection = collectionOf(mime);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/"
                + (collection == null ? "file" : collection + "/media")), id);
    }

    /**
     * Copies a file into <external storage>/<directory>/ (for example Environment.DIRECTORY_MUSIC)
     * and indexes the copy.
     */
    public static Uri importFile(File source, String directory) throws IOException {
        File target = new File(Environment.getExternalStorageDirectory(), directory + "/" + source.getName());
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return index(target);
    }

    /**
     * Copies a folder's audio files into Music/ and its video files into Movies/ on external
     * storage, in name order, and indexes them. Other files are skipped. Returns the Uris.
     */
    public static List<Uri> importFolder(File folder) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("Not a folder: " + folder);
        }
        Arrays.sort(files);
        List<Uri> uris = new ArrayList<>();
        for (File source : files) {
            String mime = mimeTypeOf(source.getName());
            if (source.isFile() && mime != null && mime.startsWith("audio/")) {
                uris.add(importFile(source, Environment.DIRECTORY_MUSIC));
            } else if (source.isFile() && mime != null && mime.startsWith("video/")) {
                uris.add(importFile(source, Environment.DIRECTORY_MOVIES));
            }
        }
        return uris;
    }

    /**
     * The system picker's Uri (content://com.android.providers.media.documents/document/audio%3A<id>,
     * video or image) of a media row Uri.
     */
    public static Uri documentUri(Uri mediaUri) {
        String collection = collectionOf(provider().getType(mediaUri));
        if (collection == null) {
            throw new IllegalArgumentException("Not an audio, video or image row: " + mediaUri);
        }
        return DocumentsStandIn.documentUri(collection.equals("images") ? "image" : collection,
                ContentUris.parseId(mediaUri));
    }

    /**
     * The file behind a data source: a path, a file Uri, a media row Uri or a media document Uri
     * (as a string); null when none.
     */
    public static File fileOf(String source) {
        if (source == null) {
            return null;
        }
        if (source.startsWith("/")) {
            return new File(source);
        }
        Uri uri = Uri.parse(source);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (!"content".equals(uri.getScheme()) || provider == null) {
            return null;
        }
        Uri media = DocumentsStandIn.AUTHORITY.equals(uri.getAuthority()) ? DocumentsStandIn.mediaUri(uri) : uri;
        return media == null ? null : provider.fileOf(media);
    }

    /** The file behind a Uri (see fileOf(String)). */
    public static File fileOf(Uri uri) {
        return fileOf(uri.toString());
    }

    /**
     * Registers a file's duration and tags for MediaMetadataRetriever by its path (and so by an
     * open descriptor), for a file the media store does not hold.
     */
    public static void registerMetadata(File file) {
        register(-1, mimeTypeOf(file.getName()), file);
    }

    /** The MIME type that a file name's extension gives, or null. */
    public static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** "audio", "video" or "images" for a MIME type, else null. */
    private static String collectionOf(String mime) {
        if (mime == null) {
            return null;
        }
        return mime.startsWith("audio/") ? "audio" : mime.startsWith("video/") ? "video"
                : mime.startsWith("image/") ? "images" : null;
    }

    /**
     * A file's folder relative to external storage, with a trailing slash ("Music/"; "" at the
     * top), or null when the file is not on external storage.
     */
    static String relativePath(File file) {
        try {
            String root = Environment.getExternalStorageDirectory().getCanonicalPath();
            String parent = file.getCanonicalFile().getParent();
            if (parent.equals(root)) {
                return "";
            }
            return parent.startsWith(root + "/") ? parent.substring(root.length() + 1) + "/" : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The row of a file on external storage as the device's scanner fills it. */
    static ContentValues scan(File file) {
        String name = file.getName();
        String relativePath = relativePath(file);
        String mime = mimeTypeOf(name);
        Probe probe = probe(file);
        Map<String, String> tags = probe == null ? new HashMap<String, String>() : probe.tags;
        ContentValues values = new ContentValues();
        values.put("_data", new File(Environment.getExternalStorageDirectory(), relativePath + name).getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", tags.containsKey("title") ? tags.get("title") : baseName(name));
        values.put("relative_path", relativePath);
        values.put("mime_type", mime != null ? mime : "application/octet-stream");
        values.put("_size", file.length());
        values.put("duration", probe == null ? 0 : probe.durationMs);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("album", tags.get("album"));
        values.put("album_id", tags.get("album") == null ? 0 : tags.get("album").hashCode() & 0x7fffffffL);
        values.put("artist", tags.get("artist"));
        values.put("artist_id", tags.get("artist") == null ? 0 : tags.get("artist").hashCode() & 0x7fffffffL);
        values.put("composer", tags.get("composer"));
        // MediaStore keeps the disc in the thousands: disc 1, track 3 is 1003.
        values.put("track", number(tags.get("disc")) * 1000 + number(tags.get("track")));
        values.put("year", number(tags.containsKey("date") ? tags.get("date") : tags.get("year")));
        return values;
    }

    /** The leading digits of a tag value ("3/10" gives 3, "2021-05-01" gives 2021), or 0. */
    private static int number(String value) {
        int end = 0;
        while (value != null && end < value.length() && end < 9 && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
    }

    /**
     * Registers a file's duration, tags and MIME type for MediaMetadataRetriever under every data
     * source the app may give for it: its path (absolute and canonical; a descriptor is keyed by
     * the canonical path) and, for row id >= 0, its media and document Uris.
     */
    static synchronized void register(long id, String mime, File file) {
        Probe probe = probe(file);
        if (probe == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        keys.add(file.getAbsolutePath());
        try {
            keys.add(file.getCanonicalPath());
        } catch (IOException ignored) {
        }
        String collection = collectionOf(mime);
        if (id >= 0) {
            keys.add("content://media/external/file/" + id);
            if (collection != null) {
                String kind = collection.equals("images") ? "image" : collection;
                keys.add("content://media/external/" + collection + "/media/" + id);
                keys.add(DocumentsStandIn.documentUri(kind, id).toString());
                keys.add("content://" + DocumentsStandIn.AUTHORITY + "/document/" + kind + ":" + id);
            }
        }
        Map<Integer, String> values = new HashMap<>();
        values.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(probe.durationMs));
        values.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
        values.put(MediaMetadataRetriever.METADATA_KEY_TITLE, probe.tags.get("title"));
        values.put(MediaMetadataRetriever.METADATA_KEY_ARTIST, probe.tags.get("artist"));
        values.put(MediaMetadataRetriever.METADATA_KEY_ALBUM, probe.tags.get("album"));
        values.put(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, probe.tags.get("album_artist"));
        values.put(MediaMetadataRetriever.METADATA_KEY_COMPOSER, probe.tags.get("composer"));
        values.put(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, probe.tags.get("track"));
        values.put(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, probe.tags.get("disc"));
        values.put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, probe.hasAudio ? "yes" : null);
        values.put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, probe.hasVideo ? "yes" : null);
        for (String key : keys) {
            for (Map.Entry<Integer, String> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    ShadowMediaMetadataRetriever.addMetadata(key, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * DataSource's key for a descriptor: the path of the file it has open (/proc/self/fd/N), so
     * metadata registered by path is found for descriptors too. Robolectric's own key otherwise.
     */
    private static String keyOf(FileDescriptor fd, long offset) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            String path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
            return offset == 0 ? path : path + "@" + offset;
        } catch (Exception e) {
            return fd.toString() + offset;
        }
    }

    /** MediaPlayer's answer: the real duration of the file behind the data source, else none. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            File file = fileOf((String) field.get(source));
            Probe probe = file == null ? null : probe(file);
            return probe == null ? null : new ShadowMediaPlayer.MediaInfo((int) probe.durationMs, 0);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** ffprobe's reading of a file, cached by path, size and time; null when it is no media file. */
    static Probe probe(File file) {
        if (!file.isFile()) {
            return null;
        }
        String key = file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
        Probe probe = PROBES.get(key);
        if (probe == null) {
            probe = runFfprobe(file);
            if (probe != null) {
                PROBES.put(key, probe);
            }
        }
        return probe;
    }

    private static Probe runFfprobe(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_format", "-show_streams",
                    "-of", "json", file.getAbsolutePath())
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    output.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
            Probe probe = new Probe();
            JSONObject format = json.optJSONObject("format");
            double seconds = format == null ? Double.NaN : format.optDouble("duration");
            addTags(probe, format);
            JSONArray streams = json.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String type = stream.optString("codec_type");
                JSONObject disposition = stream.optJSONObject("disposition");
                boolean coverArt = disposition != null && disposition.optInt("attached_pic") == 1;
                probe.hasAudio |= "audio".equals(type);
                probe.hasVideo |= "video".equals(type) && !coverArt;
                addTags(probe, stream);
                if (Double.isNaN(seconds) && !coverArt) {
                    seconds = stream.optDouble("duration");
                }
            }
            probe.durationMs = Double.isNaN(seconds) ? 0 : Math.round(seconds * 1000);
            return probe;
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds an object's "tags" (lower-case keys); tags already read win. */
    private static void addTags(Probe probe, JSONObject owner) {
        JSONObject tags = owner == null ? null : owner.optJSONObject("tags");
        if (tags == null) {
            return;
        }
        for (java.util.Iterator<String> it = tags.keys(); it.hasNext(); ) {
            String key = it.next();
            probe.tags.putIfAbsent(key.toLowerCase(Locale.ROOT), tags.optString(key));
        }
    }
}
