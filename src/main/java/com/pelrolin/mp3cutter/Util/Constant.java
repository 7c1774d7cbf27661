/*
 * Holds the key strings, folder names, storage paths and option lists of an audio editing app,
 * plus static helpers for files, durations, tags and MediaStore lookups. Each editing operation
 * has a key string such as TRIM_AUDIO and a folder name; getFolderName maps the key to its folder,
 * getFolderNamePath and getFolderNamePathWithCount turn that folder into a storage location, and
 * getCreationModel builds one list entry per folder with its MediaStore file count. Edited audio
 * sits in the private directory from getTemp under a name, and is copied out either through a
 * MediaStore record under Download (SaveFileAbove29 and saveAudioFile) or into a public folder
 * followed by a media-scan broadcast (saveAudioFileBELOW28). Several helpers branch on
 * Build.VERSION.SDK_INT against Q to choose between MediaStore relative paths and absolute file
 * paths. The static fields makeFile, fastModel and creationModel are scratch references that the
 * builder methods overwrite on each call.
 */
package com.pelrolin.mp3cutter.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.model.AudioModel;
import com.pelrolin.mp3cutter.model.CreationModel;
import com.pelrolin.mp3cutter.model.ModelFunction;
import com.pelrolin.mp3cutter.model.TagEditorModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Used only through static members; it has no instance state.
 */
public class Constant {
    /**
     * Root folder name under external storage for MakeFirstTimeDirectory, SaveDirectory and the
     * *_PATH fields; it has the same text as APP_NAME, which the MediaStore and Download helpers
     * use instead.
     */
    public static final String FOLDER_NAME = "Music Editor";
    public static String ASSEST_PATH = "file:///android_asset/";
    /**
     * Permission names as plain strings, matching the Android manifest permission constants for
     * external storage.
     */
    public static String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String TITLE_OF_FOLDER = "Title";
    public static final String FILE_PATH = "FILE_PATH_NAME";
    /**
     * Operation keys. getFolderName compares them with ==, so callers must pass these exact
     * fields, not equal strings built elsewhere.
     */
    public static String TRIM_AUDIO = "TRIM_AUDIO";
    public static final String MERGE_AUDIO = "MERGE_AUDIO";
    public static String AUDIO_CONVETER = "IS_AUDIO_CONVETER";
    public static String VIDIEO_CONVETER = "IS_VIDEO_CONVERTER";
    public static final String MP3FORMATES = ".mp3";
    public static String COMPRESS_AUDIO = "CompressAudio";
    public static String SPLIT_AUDIO = "SplitAudio";
    public static final String IS_FROM_FILE_MANAGER = "isFromFile";
    public static String REVERSE_AUDIO = "ReverseAudio";
    public static String SPEED_EDITOR = "SpeedEditor";
    public static String MIX_AUDIO = "IS_MIX_AUDOIO";
    public static String TAG_EDITOR = "IS_TAG_EDITOR";
    public static String REMOVE_PART = "IS_REMOVE_PART";
    public static String MUTE_PART = "IS_MUTE_PART";
    public static String VOLUME_BOOSTER = "IS_VOLUME_BOOSTER";
    public static final String ISBOOST = "IS_BOOST";
    public static final String ALBUM_ID = "AlbumID";


    /**
     * Per-operation subfolder names; each is joined under the root by the *_PATH fields and
     * returned by getFolderName for the matching key.
     */
    public static String FOLDER_TRIM = "Trim Audio";
    public static String FOLDER_MERGE = "Merge Audio";
    public static String FOLDER_AUDIO_CONVERTER = "Audio Converter";
    public static String FOLDER_VIDEO_CONVERTER = "Video to Audio Converter";
    public static String FOLDER_MIX_AUDIO = "Mix Audio";
    public static String FOLDER_COMPRESS = "Compress Audio";
    public static String FOLDER_TAG = "Tag Editor";
    public static String FOLDER_SPLIT = "Split Audio";
    public static String FOLDER_REVERSE = "Reverse Audio";
    public static String FOLDER_SPEED_EDITOR = "Speed Editor";
    public static String FOLDER_REMOVE_PART = "Remove Part";
    public static String FOLDER_MUTE = "Mute Part";
    public static String APP_NAME = "Music Editor";
    public static String FOLDER_VOLUME_BOOSTER = "Volume Booster";

    /**
     * Reused by MakeFirstTimeDirectory; after it runs it refers to the last directory checked.
     */
    public static File makeFile;
    /**
     * Reassigned for each entry built in getData and getOtherData, so afterwards it refers to the
     * last entry added.
     */
    public static ModelFunction fastModel;
    /**
     * Reassigned for each entry in getCreationModel; afterwards it refers to the final Volume
     * Booster entry.
     */
    public static CreationModel creationModel;


    /**
     * Absolute paths built once when the class loads, from the external storage root, FOLDER_NAME
     * and each folder name, for example <root>/Music Editor/Trim Audio.
     */
    public static String TRIM_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_TRIM;
    public static String MERGE_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_MERGE;
    public static String AUDIO_CONVERTER_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_AUDIO_CONVERTER;
    public static String VIDEO_CONVERTER_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_VIDEO_CONVERTER;
    public static String MIX_AUDIO_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_MIX_AUDIO;
    public static String COMPRESS_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_COMPRESS;
    public static String TAG_EDITOR_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_TAG;
    public static String SPLIT_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_SPLIT;
    public static String REVERSE_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_REVERSE;
    public static String SPEED_EDITOR_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_SPEED_EDITOR;
    public static String REMOCE_PART_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_REMOVE_PART;
    public static String MUTE_PART_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_MUTE;
    public static String VOLUME_BOOSTER_PATH = Environment.getExternalStorageDirectory()+"/"+FOLDER_NAME+"/"+FOLDER_VOLUME_BOOSTER;


    /**
     * Display labels for bitrate choices, in ascending order; each text holds its number followed
     * by " kbps".
     */
    public static String[] bitrate = {
            "32 kbps",
            "96 kbps",
            "128 kbps",
            "192 kbps",
            "256 kbps",
            "320 kbps",
    };

    /**
     * Display labels for sample rate choices, in ascending order, each as "<rate> Hz".
     */
    public static String[] sampelrate = {
            "8000 Hz",
            "11025 Hz",
            "22050 Hz",
            "32000 Hz",
            "44100 Hz",
            "48000 Hz",
    };


    public static final int STORAGE_PERMISIION = 189;
    public static final int STORAGE_PERMISIION3 = 179;
    public static final int STORAGE_PERMISIION2 = 199;
    public static String PASSVALUE = "PassValue";
    public static String PASSMODEL = "PASS_MODEL_VALUES";
    public static String IS_APPEND_SONG = "IsAppendSong";
    public static int SELECT_AUDIO_CODE = 1001;
    public static int CREATION_CODE = 2001;
    public static int EASY_IMAGE_PICKER = 596;
    public static final int BROWSER_FILE_SINGLE = 101;
    public static final int BROWSER_FILE_MULTIPLE = 102;
    public static String CHECK = "iS_REMOVE_OR_MUTE";
    public static final String POS = "Pos";
    public static String ISREMOVE = "IS_REMOVE";
    public static String ISMUTE = "IS_MUTE";
    public static final String DELETE_TOTAL = "Delete Total";
    /**
     * The pattern starts with a space, so every string formatted by DATE_FORMAT begins with a space.
     */
    public static String FORMAT_DATE = " dd/MM/yyyy HH:mm";
    /**
     * A single shared SimpleDateFormat using the device's default locale and time zone;
     * getFormattedDate takes it as its format argument.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(FORMAT_DATE);
    public static String IMAGE_URL = "imageUrl";
    public static String DISCLOSURE_DIALOG_DESC = "We would like to inform you regarding the 'Consent to Collection and Use Of Data'\n\nTo save generate Music in your local phone, allow access to storage permission.\n\nWe store your data on your device only, we don\u2019t store them on our server.";


    /**
     * Deletes the direct children of the private temp directory, which getTemp creates if missing.
     * File.delete returns false for a non-empty subdirectory, so nested folders with contents
     * remain; results are not checked.
     */
    public static void DeleteTempFile(Context context) {
        File file = new File(String.valueOf(getTemp(context)));
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            for (File childFile : childFiles) {
                childFile.delete();
            }
        }
    }

    /**
     * Same as DeleteTempFile but for the private userfiles directory from getuserfiles.
     */
    public static void DeleteUserFile(Context context) {
        File file = getuserfiles(context);
        File[] childFiles = file.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            for (File childFile : childFiles) {
                childFile.delete();
            }
        }
    }

    /**
     * Creates a MediaPlayer only to read the track length, then releases it. If the player cannot
     * be created the duration is 0 and the result is "00:00". Example: 125000 ms gives 2 minutes
     * and 125 - 120 = 5 seconds, so "02:05"; minutes are not capped at 60, so 3725000 ms gives
     * "62:05".
     */
    public static String GetTime(Context context, String uriTrack) {
        MediaPlayer player = MediaPlayer.create(context, Uri.parse(uriTrack));
        int duration = (player != null) ? player.getDuration() : 0;
        if (player != null) {
            player.release();
        }
        long milliseconds = duration;
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds), TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Same minutes:seconds formatting as GetTime but from a given length in milliseconds; 59999 ms
     * gives "00:59" because the conversions truncate.
     */
    public static String GetTimeNew(long milliseconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds), TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }


    /**
     * Returns the raw MediaPlayer duration in milliseconds, or 0 when the player cannot be created
     * for the URI.
     */
    public static long GetTime_pre(Context context, String uriTrack) {
        MediaPlayer player = MediaPlayer.create(context, Uri.parse(uriTrack));
        int duration = (player != null) ? player.getDuration() : 0;
        if (player != null) {
            player.release();
        }
        return duration;
    }

    /**
     * Builds the five main-screen entries in a fixed order: trim, merge, audio converter, the
     * pelroLin entry and my creations. Each entry gets a string resource title, an image file name
     * and a resolved color; callers that react to a position depend on this order.
     */
    public static ArrayList<ModelFunction> getData(Context context) {
        ArrayList<ModelFunction> data = new ArrayList<>();

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.trimAudio));
        fastModel.setDrawable("trim_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.trimAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.mergeAudio));
        fastModel.setDrawable("merge_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.mergeAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.audioConveter));
        fastModel.setDrawable("audio_conveter.png");
        fastModel.setColor(context.getResources().getColor(R.color.audioConveter));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.pelroLin));
        fastModel.setDrawable("video_to_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.pelroLin));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.myCreation));
        fastModel.setDrawable("my_creation.png");
        fastModel.setColor(context.getResources().getColor(R.color.myCreation));
        data.add(fastModel);
        return data;
    }

    /**
     * Builds the nine further tool entries in a fixed order, from mix audio to volume booster, in
     * the same way as getData.
     */
    public static ArrayList<ModelFunction> getOtherData(Context context) {
        ArrayList<ModelFunction> data = new ArrayList<>();

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.mixAudio));
        fastModel.setDrawable("mix_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.mixAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.compressAudio));
        fastModel.setDrawable("compress_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.compressAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.tagEditor));
        fastModel.setDrawable("tag_editor.png");
        fastModel.setColor(context.getResources().getColor(R.color.tagEditor));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.splitAudio));
        fastModel.setDrawable("split_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.splitAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.reverseAudio));
        fastModel.setDrawable("reverse_audio.png");
        fastModel.setColor(context.getResources().getColor(R.color.reverseAudio));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.speedEditor));
        fastModel.setDrawable("speed_editor.png");
        fastModel.setColor(context.getResources().getColor(R.color.speedEditor));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.removePart));
        fastModel.setDrawable("remove_part.png");
        fastModel.setColor(context.getResources().getColor(R.color.removePart));
        data.add(fastModel);

        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.mutePart));
        fastModel.setDrawable("mute_part.png");
        fastModel.setColor(context.getResources().getColor(R.color.mutePart));
        data.add(fastModel);


        fastModel = new ModelFunction();
        fastModel.setTitle(context.getResources().getString(R.string.volumeBooster));
        fastModel.setDrawable("volume_booster.png");
        fastModel.setColor(context.getResources().getColor(R.color.volumeBooster));
        data.add(fastModel);
        return data;
    }

    /**
     * Builds thirteen entries, one per output folder. Each stores the legacy absolute *_PATH as
     * its path but gets its count from getFolderNamePathWithCount, which on versions above Q
     * searches the Download location instead, so each call runs thirteen MediaStore queries.
     */
    public static ArrayList<CreationModel> getCreationModel(Context context) {

        ArrayList<CreationModel> data = new ArrayList<>();
        creationModel = new CreationModel();
        creationModel.setTiltle("Trimmed");
        creationModel.setPath(TRIM_PATH);
        creationModel.setLength(getFolderNamePathWithCount(TRIM_AUDIO));
        creationModel.setImagepath("trim_audio.png");
        creationModel.setFolderName(Constant.FOLDER_TRIM);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Merged");
        creationModel.setPath(MERGE_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MERGE_AUDIO));
        creationModel.setImagepath("merge_audio.png");
        creationModel.setFolderName(Constant.FOLDER_MERGE);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Converted");
        creationModel.setPath(AUDIO_CONVERTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(AUDIO_CONVETER));
        creationModel.setImagepath("audio_conveter.png");
        creationModel.setFolderName(Constant.FOLDER_AUDIO_CONVERTER);
        data.add(creationModel);


        creationModel = new CreationModel();
        creationModel.setTiltle("Video to Audio");
        creationModel.setPath(VIDEO_CONVERTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(VIDIEO_CONVETER));
        creationModel.setImagepath("video_to_audio.png");
        creationModel.setFolderName(Constant.FOLDER_VIDEO_CONVERTER);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Mixed");
        creationModel.setPath(MIX_AUDIO_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MIX_AUDIO));
        creationModel.setImagepath("mix_audio.png");
        creationModel.setFolderName(Constant.FOLDER_MIX_AUDIO);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Compressed");
        creationModel.setPath(COMPRESS_PATH);
        creationModel.setLength(getFolderNamePathWithCount(COMPRESS_AUDIO));
        creationModel.setImagepath("compress_audio.png");
        creationModel.setFolderName(Constant.FOLDER_COMPRESS);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Tag Editor");
        creationModel.setPath(TAG_EDITOR_PATH);
        creationModel.setLength(getFolderNamePathWithCount(TAG_EDITOR));
        creationModel.setImagepath("tag_editor.png");
        creationModel.setFolderName(Constant.FOLDER_TAG);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Split");
        creationModel.setPath(SPLIT_PATH);
        creationModel.setLength(getFolderNamePathWithCount(SPLIT_AUDIO));
        creationModel.setImagepath("split_audio.png");
        creationModel.setFolderName(Constant.FOLDER_SPLIT);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Reversed");
        creationModel.setPath(REVERSE_PATH);
        creationModel.setLength(getFolderNamePathWithCount(REVERSE_AUDIO));
        creationModel.setImagepath("reverse_audio.png");
        creationModel.setFolderName(Constant.FOLDER_REVERSE);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Speed Editor");
        creationModel.setPath(SPEED_EDITOR_PATH);
        creationModel.setLength(getFolderNamePathWithCount(SPEED_EDITOR));
        creationModel.setImagepath("speed_editor.png");
        creationModel.setFolderName(Constant.FOLDER_SPEED_EDITOR);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Remove Part");
        creationModel.setPath(REMOCE_PART_PATH);
        creationModel.setLength(getFolderNamePathWithCount(REMOVE_PART));
        creationModel.setImagepath("remove_part.png");
        creationModel.setFolderName(Constant.FOLDER_REMOVE_PART);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Mute Part");
        creationModel.setPath(MUTE_PART_PATH);
        creationModel.setLength(getFolderNamePathWithCount(MUTE_PART));
        creationModel.setImagepath("mute_part.png");
        creationModel.setFolderName(Constant.FOLDER_MUTE);
        data.add(creationModel);

        creationModel = new CreationModel();
        creationModel.setTiltle("Volume Booster");
        creationModel.setPath(VOLUME_BOOSTER_PATH);
        creationModel.setLength(getFolderNamePathWithCount(VOLUME_BOOSTER));
        creationModel.setImagepath("volume_booster.png");
        creationModel.setFolderName(Constant.FOLDER_VOLUME_BOOSTER);
        data.add(creationModel);
        return data;
    }

    /**
     * Creates the root folder and then each per-operation folder. mkdir creates one level only, so
     * the root must be made first; the boolean results are ignored, so a failed creation passes
     * silently.
     */
    public static void MakeFirstTimeDirectory() {
        makeFile = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(TRIM_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
        makeFile = new File(MERGE_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(AUDIO_CONVERTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(VIDEO_CONVERTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(MIX_AUDIO_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(COMPRESS_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(TAG_EDITOR_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(SPLIT_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(REVERSE_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(SPEED_EDITOR_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }


        makeFile = new File(REMOCE_PART_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(MUTE_PART_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }

        makeFile = new File(VOLUME_BOOSTER_PATH);
        if (!makeFile.exists()) {
            makeFile.mkdir();
        }
    }

    /**
     * Returns the root folder under external storage, creating it if missing; the argument is not
     * read.
     */
    public static File SaveDirectory(String value) {
        File directory = null;
        directory = new File(Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME);
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }

    public static void SaveFileAbove29(String conName, String isValue, Context context) {
        Uri uri = null;
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Downloads.DISPLAY_NAME, conName);
        cv.put(MediaStore.Downloads.MIME_TYPE, "audio/*");
        cv.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + Constant.APP_NAME + "/" + isValue);
        ContentResolver resolver = context.getContentResolver();
        try {
            uri = resolver.insert(MediaStore.Files.getContentUri("external"), cv);
        } catch (Throwable e) {
            uri = null;
        }
        try {
            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }
            OutputStream stream = resolver.openOutputStream(uri);
            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }

            Constant.saveAudioFile(uri, conName, MyApp.getInstance());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks a unit by 1024-based thresholds and formats with two decimals. Example: 1536 bytes is
     * at least 1024 and under 1048576, so k = 1.5 and the result is "1.50 KB"; under 1024 the raw
     * count is shown, as "512 Bytes". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    public static String getSize(long size) {

        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = (((size / 1024L) / 1024.0) / 1024.0) / 1024.0;

        if (size < 1024) {
            return size + (" Bytes");
        } else if (size >= 1024 && size < 1048576) {
            return String.format("%.2f", k) + " KB";
        } else if (size >= 1048576 && size < 1073741824) {
            return String.format("%.2f", m) + " MB";
        } else if (size >= 1073741824 && size < 1099511627776L) {
            return String.format("%.2f", g) + " GB";
        } else if (size >= 1099511627776L) {
            return String.format("%.2f", t) + " TB";
        } else {
            return "";
        }


    }

    /**
     * Private app directory files/temp, created with mkdirs on first use; the save helpers read
     * finished audio from here by file name.
     */
    public static File getTemp(Context context) {
        File file = new File(context.getFilesDir(), "temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Private app directory files/userfiles, created on first use.
     */
    public static File getuserfiles(Context context) {
        File file = new File(context.getFilesDir(), "userfiles");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Reads the duration metadata, in milliseconds, from a file path. A missing duration makes
     * parseLong receive null and throw NumberFormatException, which is an IllegalArgumentException
     * and is caught, so the result stays 0.
     */
    public static long getSongDuration(String songurl) {
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(songurl);
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release runs in the finally block so the retriever is freed on success and on
            // failure alike.
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Reads the duration through the content resolver, so it works with content URIs. Any
     * exception, including a missing file or missing duration, is printed and 0 is returned.
     */
    public static long getSongDuration(Context context, Uri audio) {
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // The retriever keeps its own copy of the descriptor, so ours is closed at once.
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(String.valueOf(audio)), "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            mmr.setDataSource(fd);
            pfd.close();
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Combines both overloads: with isUri true the path is parsed as a URI and opened through the
     * content resolver, otherwise it is passed to the retriever as a file path. Failures give 0.
     */
    public static long getSongDuration1(Context context, String path, boolean isUri) {
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (isUri) {
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(Uri.parse(String.valueOf(path)), "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                mmr.setDataSource(fd);
                pfd.close();
            } else mmr.setDataSource(path);
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }


    /**
     * Makes sure the folder exists (mkdirs creates parents) and returns a File for the name inside
     * it, leaving any existing file in place.
     */
    public static File getConvertedFile_old(String folderName, String mp3Name) {
        File custom = null;
        File myDirectory = new File(folderName);
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        custom = new File(myDirectory.getPath() + File.separator + mp3Name);
        return custom;
    }

    /**
     * Like getConvertedFile_old, but deletes a file already at that name, so the caller starts
     * writing to an empty location.
     */
    public static File getConvertedFile(String folderName, String mp3Name) {
        File custom = null;
        File myDirectory = new File(folderName);
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        custom = new File(myDirectory.getPath() + File.separator + mp3Name);
        if (custom.exists()) {
            custom.delete();
        }
        return custom;
    }


    /**
     * Strips the last extension and appends a part suffix: "song.mp3" gives "song_part_1" or
     * "song_part_2". For a name without a dot lastIndexOf returns -1, substring throws, and the
     * plain file name is returned with no suffix.
     */
    public static String getSplitFileName(boolean isFirst, String filePath) {
        String name = "";

        File f = new File(filePath);

        name = f.getName();

        try {
            String fileName = f.getName().substring(0, f.getName().lastIndexOf("."));
            if (isFirst) {
                name = fileName + "_part_1";
            } else {
                name = fileName + "_part_2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }


    /**
     * Returns a base name, without extension, that is free in directoryPath. Example: for "a.mp3"
     * with extension ".mp3", if a.mp3 exists it tries a1.mp3, a2.mp3 and so on and returns "a1" or
     * later. For a name without a dot, fileName stays empty, the first File is the directory
     * itself, and the search starts at suffix 1.
     */
    public static String getFilePathofSavedAudio(String directoryPath, String audioPath, String extension) {


        String fileName = "";
        String fName = "";
        File audioFile = new File(audioPath);

        try {
            fileName = audioFile.getName().substring(0, audioFile.getName().lastIndexOf(".")) + extension;
            fName = audioFile.getName().substring(0, audioFile.getName().lastIndexOf("."));
        } catch (Exception e) {
            fName = audioFile.getName();
            e.printStackTrace();
        }

        Log.d("PATH", fileName);
        File file = new File(directoryPath, fileName);
        String baseName = fName;
        int n = 0;
        while (file.exists()) {
            n++;
            fName = baseName + n;
            file = new File(directoryPath, fName + extension);
        }
        return fName;
    }


    /**
     * Like getFilePathofSavedAudio, but audioPath is already the base name and counters are added
     * after a space: if "song_part_1.mp3" exists the result is "song_part_1 1".
     */
    public static String getFilePathofSavedAudioForSplit(String directoryPath, String audioPath, String extension) {


        String fileName = "";
        try {

            fileName = audioPath + extension;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("PATH", fileName);
        File file = new File(directoryPath, fileName);
        String name = audioPath;
        int n = 0;
        while (file.exists()) {
            n++;
            name = audioPath + " " + n;
            file = new File(directoryPath, name + extension);
        }
        return name;
    }


    /**
     * On Q and below the file system is checked directly, so relativePath_FOLDER must be an
     * absolute folder path there. Above Q it queries MediaStore Files for a RELATIVE_PATH
     * containing "<folder>/" and a display name equal to conName ignoring case, so the argument is
     * a relative path such as one from getFolderNamePath.
     */
    public static boolean isFileExists(String relativePath_FOLDER, String conName) {
        Cursor c = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File file = new File(relativePath_FOLDER, conName);
            return file.exists();
        }
        else {
            try {
                Uri collection = MediaStore.Files.getContentUri("external");
                c = MyApp.getInstance().getContentResolver().query(collection,
                        new String[]{MediaStore.Files.FileColumns._ID},
                        MediaStore.Files.FileColumns.RELATIVE_PATH + " like ? and " + "lower(" + MediaStore.Files.FileColumns.DISPLAY_NAME + ")" + " = lower(?)",
                        new String[]{"%" + relativePath_FOLDER + "/%", conName},
                        null
                );
            } catch (Exception e) {
                Log.e("exception", "error :- " + e);

            }

            // A failed query leaves c null and counts as not existing; the cursor is closed on
            // both branches.
            if (c != null && c.getCount() > 0) {
                c.close();
                return true;
            } else {
                if (c != null) c.close();
                return false;
            }
        }
    }

    /**
     * Asks the media scanner to index a single file so it appears in MediaStore queries; a null
     * file is ignored and errors are printed.
     */
    public static void refreshFiles(Context context, File newfile) {
        try {
            if (newfile == null)
                return;
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(newfile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan broadcast as refreshFiles, built from a path string and logged before sending.
     */
    public static void refreshGallery(String path, Context context) {
        File file = new File(path);
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            Log.i("refreshGallery", "refreshGallery: "+contentUri);
            intent.setData(contentUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an operation key to its folder name by reference comparison; any key not among these
     * fields, including an equal string from elsewhere, gives "Other".
     */
    public static String getFolderName(String checkKey) {
        String folderName = "Other";
        if (checkKey == MERGE_AUDIO) {
            folderName = FOLDER_MERGE;
        } else if (checkKey == TRIM_AUDIO) {
            folderName = FOLDER_TRIM;
        } else if (checkKey == AUDIO_CONVETER) {
            folderName = FOLDER_AUDIO_CONVERTER;
        } else if (checkKey == VIDIEO_CONVETER) {
            folderName = FOLDER_VIDEO_CONVERTER;
        } else if (checkKey == COMPRESS_AUDIO) {
            folderName = FOLDER_COMPRESS;
        } else if (checkKey == SPLIT_AUDIO) {
            folderName = FOLDER_SPLIT;
        } else if (checkKey == REVERSE_AUDIO) {
            folderName = FOLDER_REVERSE;
        } else if (checkKey == SPEED_EDITOR) {
            folderName = FOLDER_SPEED_EDITOR;
        } else if (checkKey == MIX_AUDIO) {
            folderName = FOLDER_MIX_AUDIO;
        } else if (checkKey == TAG_EDITOR) {
            folderName = FOLDER_TAG;
        } else if (checkKey == REMOVE_PART) {
            folderName = FOLDER_REMOVE_PART;
        } else if (checkKey == MUTE_PART) {
            folderName = FOLDER_MUTE;
        } else if (checkKey == VOLUME_BOOSTER) {
            folderName = FOLDER_VOLUME_BOOSTER;
        }
        return folderName;
    }

    /**
     * Above Q the result is relative, for example Download/Music Editor/Trim Audio, suitable for
     * MediaStore RELATIVE_PATH; otherwise it is an absolute path under external storage.
     */
    public static String getFolderNamePath(String checkKey) {
        String path = "other";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            path = Environment.DIRECTORY_DOWNLOADS + File.separator + APP_NAME + File.separator;
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator;
        }
        return path + getFolderName(checkKey);
    }

    /**
     * Counts audio entries whose location contains the operation folder as a substring. Above Q
     * the pattern is matched against RELATIVE_PATH, for example "%Download/Music Editor/Trim
     * Audio%" matches a stored "Download/Music Editor/Trim Audio/"; on older versions it is
     * matched against the absolute DATA path. A null cursor gives 0.
     */
    public static int getFolderNamePathWithCount(String checkKey) {
        int count = 0;
        String locationPath = "other";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            locationPath = Environment.DIRECTORY_DOWNLOADS + File.separator + APP_NAME + File.separator + getFolderName(checkKey);
        } else {
            locationPath = Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator + getFolderName(checkKey);
        }
        String[] projection = {MediaStore.Images.Media._ID};
        String[] dataProjection = {MediaStore.Images.Media.DATA};
        String selection = "%" + locationPath + "%";
        String[] selectionArg = new String[]{selection};
        Cursor cursor = null;

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            cursor = MyApp.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.MediaColumns.RELATIVE_PATH + " like ? ",
                    selectionArg,
                    null);
        } else {
            cursor = MyApp.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    dataProjection,
                    MediaStore.MediaColumns.DATA + " like?",
                    selectionArg,
                    null);
        }

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns Download/Music Editor/<fName> under public storage as a File, creating missing
     * folders with mkdirs.
     */
    public static File getDownloadFolder(String fName) {
        File folder = null;
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder = new File(downloadsDir, APP_NAME + "/" + fName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Copies files/temp/<conName> into the given content URI with a single FileChannel transfer.
     * The output stream is cast to FileOutputStream to reach its channel; if the resolver returns
     * another stream type the cast throws, the error is printed and nothing is copied.
     */
    public static void saveAudioFile(Uri outputAudioUri, String conName, Context context) {
        try (FileOutputStream fos = (FileOutputStream) context.getContentResolver().openOutputStream(outputAudioUri);
             FileInputStream fis = new FileInputStream(new File(getTemp(context), conName))) {
            FileChannel src = fis.getChannel();
            src.transferTo(0, src.size(), fos.getChannel());
            fos.flush();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes files/temp/<conName> to <external root>/Music Editor/<isValue>/<conName> by passing
     * the joined text as the public directory type, then broadcasts a media scan for the new file.
     * The target folder is not created here, so it must already exist; errors are printed and not
     * returned.
     */
    public static void saveAudioFileBELOW28(String conName, String isValue, Context context) {
        File exportFiles = null;
        try {
            exportFiles = new File(Environment.getExternalStoragePublicDirectory(Constant.APP_NAME + "/" + isValue), conName);
            FileOutputStream fos = new FileOutputStream(exportFiles);
            FileInputStream fis = new FileInputStream(new File(getTemp(context), conName));
            FileChannel src = fis.getChannel();
            src.transferTo(0, src.size(), fos.getChannel());
            fos.flush();
            fos.close();
            fis.close();
            refreshGallery(String.valueOf(exportFiles), MyApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths, descending into subfolders recursively; a path that is neither a
     * directory nor a file, such as a missing one, gives 0.
     */
    public static long getFileFolderSize(File dir) {
        long size = 0;

        /*
        if is directory then get
        all files of this dir and get file size recursively
         */
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        }
        /*
        if it is a file, return file size
         */
        else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * Formats a time in milliseconds since the epoch (as File.lastModified gives it) with the
     * given format, e.g. DATE_FORMAT.
     */
    public static String getFormattedDate(long milliseconds, DateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * Finds the unit index as the floor of the base-1024 logarithm, then divides. Example: 5000000
     * bytes gives log ratio about 2.22, so index 2, and 5000000 / 1048576 = 4.77 shown as "4.8
     * MB"; zero or negative input returns "0".
     */
    public static String getFileSize(long bytes) {
        if (bytes <= 0) return "0";
        int units = (int) (Math.log10(bytes) / Math.log10(1024));

        String[] fileUnits = {"B", "KB", "MB", "GB", "TB"};

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double items =bytes / Math.pow(1024, units);
        return decimalFormat.format(items) + " " + fileUnits[units];
    }

    /**
     * Shows hours only when there is at least one: 3725000 ms gives "01:02:05", while 125000 ms
     * gives "02:05".
     */
    public static String getFormateTime(long duration) {
        long hrs = (int) TimeUnit.MILLISECONDS.toHours(duration);
        int min = (int) (TimeUnit.MILLISECONDS.toMinutes(duration) % 60);
        int sec = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) % 60);

        if(hrs>0){
            return String.format("%02d:%02d:%02d", hrs, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }



    /**
     * Reads tags with jaudiotagger; getTagOrCreateAndSetDefault supplies an empty tag when the
     * file has none, so fields come back as empty strings. Any read failure prints the error and
     * returns null, so callers must check for null.
     */
    public static TagEditorModel getTagInfo(String path, Context context) {
         TagEditorModel tagEditorModel = null;
        try {

            tagEditorModel = new TagEditorModel();

            File audio = null;

            audio = new File(path);

            AudioFile audioFile = AudioFileIO.read(audio);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tagEditorModel.setTitel(tag.getFirst(FieldKey.TITLE));
            tagEditorModel.setComposer(tag.getFirst(FieldKey.COMPOSER));
            tagEditorModel.setArtist(tag.getFirst(FieldKey.ARTIST));
            tagEditorModel.setAlbum(tag.getFirst(FieldKey.ALBUM));
            tagEditorModel.setDiskno(tag.getFirst(FieldKey.DISC_NO));
            tagEditorModel.setTrakno(tag.getFirst(FieldKey.TRACK));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tagEditorModel;
    }

    /**
     * Above Q the stored content URI string is parsed; on older versions a file URI is built from
     * the stored path.
     */
    public static Uri getUri(AudioModel file) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return Uri.parse(file.getUri());
        } else {
            return Uri.parse("file:///" + file.getPath());
        }
    }

    /**
     * For a content URI the stored path is returned as it is; for a file URI the path decoded from
     * the URI; any other scheme gives an empty string.
     */
    public static String getPath(AudioModel file) {
        Uri uri = getUri(file);
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return file.getPath();
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    /**
     * Expects "minutes:seconds" and reads only the first two parts: "02:05" gives 125.0, and
     * "01:02:05" gives 1 * 60 + 2 = 62.0. A part that is not a number throws
     * NumberFormatException.
     */
    public static Double convertHMmSsToSeconds(String time) {
       String[] val=time.split(":");
       return Double.valueOf(Integer.parseInt(val[0])*60+Integer.parseInt(val[1]));
    }

    /**
     * Minutes wrap at 60 and hours are not shown: 125 seconds gives "02:05", and 3725 seconds also
     * gives "02:05".
     */
    public static String convertSecondsToHMmSs(long seconds) {
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Looks up the MediaStore title for an exact DATA path match; with several matches the last
     * row wins, and with no match or any failure the result is an empty string.
     */
    public static String getTitleForFileManager(String path,Context context) {
        String title = "";
        Cursor cursor = null;
        try {
            File file=new File(path);
            String path_val=file.getPath();
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.DATA + " = ?",
                    new String[]{path_val},
                    ""
            );
            while (cursor.moveToNext()) {
                title = cursor.getString(0);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed outside the try so the cursor is released even when reading it threw.
        if (cursor != null) {
            cursor.close();
        }
        return title;
    }

}
