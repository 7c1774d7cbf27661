package com.futuretech.music.editor.Util;

import android.content.Context;

/**
 * Builders of ffmpeg argument arrays (the arguments after the program name, as FFmpeg.execute
 * takes them). The bodies are in src/main/cpp/native-lib.cpp, loaded by MyApp. Times are seconds
 * given as decimal strings (e.g. "3" or "3.5"), except muteCommand's whole seconds. Each command
 * overwrites dst and writes the format that dst's extension names.
 */
public class NativeUtils {

    /** The part of src from startSec to endSec. */
    public static native String[] trimeCommand(String src, String startSec, String endSec, String dst);

    /** src's audio in dst's format. */
    public static native String[] audioConverterCommand(String src, String dst);

    /** The first audio track of the video src alone. */
    public static native String[] pelroLinCommand(String src, String dst);

    /** first and second mixed with those weights; mode "shortest" or "longest" decides the length. */
    public static native String[] mixAudioCommand(String first, String second, float firstWeight, float secondWeight, String mode, String dst);

    /** The tempo times speed (0.5 to 2.0), pitch kept. The context is not used. */
    public static native String[] speedCommand(Context context, String src, float speed, String dst);

    /** The first lengthSec seconds. */
    public static native String[] splitCommand_1(String src, String lengthSec, String dst);

    /** lengthSec seconds from startSec (a length past the end stops at the end). */
    public static native String[] splitCommand_2(String src, String startSec, String lengthSec, String dst);

    /** The same as splitCommand_2. */
    public static native String[] copyCommand(String src, String startSec, String lengthSec, String dst);

    /** The audio reversed. */
    public static native String[] reverseCommand(String src, String dst);

    /** Re-encoded with that many channels, bit rate (bits per second) and sample rate (Hz). */
    public static native String[] compressCommand(String src, String channels, String bitrate, String sampleRate, String dst);

    /** All paths joined end to end in array order, whatever their formats. The first two are not used. */
    public static native String[] mergeCommand(Context context, String unused, String[] paths, String dst);

    /** The volume changed by gainDb decibels. */
    public static native String[] volumeBoosterCommand(String src, int gainDb, String dst);

    /** first, then second. */
    public static native String[] removePartMergeCommand(String first, String second, String dst);

    /** The same length, silent from startSec to endSec. */
    public static native String[] muteCommand(String src, int startSec, int endSec, String dst);
}
