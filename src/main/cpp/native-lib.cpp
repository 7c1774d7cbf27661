// Bodies of com.futuretech.music.editor.Util.NativeUtils: each builds the arguments of one ffmpeg
// run (the ones after the program name, as FFmpeg.execute takes them). Every command starts with
// "-y" (overwrite dst) and writes the format that dst's extension names.
#include <jni.h>

#include <cctype>
#include <cstdio>
#include <cstdlib>
#include <string>
#include <vector>

typedef std::vector<std::string> Args;

static std::string str(JNIEnv *env, jstring s) {
    if (s == nullptr) return "";
    const char *chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

static std::string number(double value) {
    char text[64];
    snprintf(text, sizeof text, "%.3f", value);
    return text;
}

// A time in seconds as ffmpeg reads it: "3", "3.5" and Java's "1.08E7" all become "%.3f".
static std::string seconds(JNIEnv *env, jstring s) {
    return number(strtod(str(env, s).c_str(), nullptr));
}

static jobjectArray toArray(JNIEnv *env, const Args &args) {
    jobjectArray array = env->NewObjectArray((jsize) args.size(), env->FindClass("java/lang/String"), nullptr);
    for (size_t i = 0; i < args.size(); i++) {
        jstring item = env->NewStringUTF(args[i].c_str());
        env->SetObjectArrayElement(array, (jsize) i, item);
        env->DeleteLocalRef(item);
    }
    return array;
}

// Appends the audio codec that dst's extension calls for (ffmpeg picks the container from the
// extension: .aac ADTS, .m4a MP4/iPod, .wav WAVE, .mp3 MP3), then dst itself.
static jobjectArray output(JNIEnv *env, Args args, jstring dstString) {
    std::string dst = str(env, dstString);
    size_t dot = dst.find_last_of('.');
    std::string ext = dot == std::string::npos ? "" : dst.substr(dot + 1);
    for (char &c : ext) c = (char) tolower((unsigned char) c);
    const char *codec = ext == "mp3" ? "libmp3lame"
                      : ext == "aac" || ext == "m4a" ? "aac"
                      : ext == "wav" ? "pcm_s16le" : nullptr;
    if (codec != nullptr) {
        args.push_back("-c:a");
        args.push_back(codec);
    }
    args.push_back(dst);
    return toArray(env, args);
}

// src's audio through one audio filter.
static jobjectArray filtered(JNIEnv *env, jstring src, const std::string &filter, jstring dst) {
    return output(env, {"-y", "-i", str(env, src), "-vn", "-af", filter}, dst);
}

// The inputs joined end to end; each is first brought to 44.1 kHz stereo, since concat needs its
// segments alike.
static jobjectArray concat(JNIEnv *env, const Args &paths, jstring dst) {
    Args args = {"-y"};
    std::string graph, pads;
    for (size_t i = 0; i < paths.size(); i++) {
        std::string n = std::to_string(i);
        args.push_back("-i");
        args.push_back(paths[i]);
        graph += "[" + n + ":a]aformat=sample_rates=44100:channel_layouts=stereo[a" + n + "];";
        pads += "[a" + n + "]";
    }
    graph += pads + "concat=n=" + std::to_string(paths.size()) + ":v=0:a=1[out]";
    Args rest = {"-filter_complex", graph, "-map", "[out]"};
    args.insert(args.end(), rest.begin(), rest.end());
    return output(env, args, dst);
}

// lengthSec seconds of src from startSec.
static jobjectArray part(JNIEnv *env, jstring src, jstring startSec, jstring lengthSec, jstring dst) {
    return output(env, {"-y", "-ss", seconds(env, startSec), "-t", seconds(env, lengthSec), "-i", str(env, src), "-vn"}, dst);
}

#define NATIVE(name) extern "C" JNIEXPORT jobjectArray JNICALL Java_com_futuretech_music_editor_Util_NativeUtils_##name

NATIVE(trimeCommand)(JNIEnv *env, jclass, jstring src, jstring startSec, jstring endSec, jstring dst) {
    return output(env, {"-y", "-ss", seconds(env, startSec), "-to", seconds(env, endSec), "-i", str(env, src), "-vn"}, dst);
}

NATIVE(audioConverterCommand)(JNIEnv *env, jclass, jstring src, jstring dst) {
    return output(env, {"-y", "-i", str(env, src), "-vn"}, dst);
}

NATIVE(pelroLinCommand)(JNIEnv *env, jclass, jstring src, jstring dst) {
    return output(env, {"-y", "-i", str(env, src), "-map", "0:a:0"}, dst);
}

NATIVE(mixAudioCommand)(JNIEnv *env, jclass, jstring first, jstring second, jfloat firstWeight,
                        jfloat secondWeight, jstring mode, jstring dst) {
    std::string duration = str(env, mode) == "longest" ? "longest" : "shortest";
    std::string graph = "[0:a]volume=" + number(firstWeight) + "[a0];[1:a]volume=" + number(secondWeight)
                        + "[a1];[a0][a1]amix=inputs=2:duration=" + duration + ":normalize=0[out]";
    return output(env, {"-y", "-i", str(env, first), "-i", str(env, second),
                        "-filter_complex", graph, "-map", "[out]"}, dst);
}

NATIVE(speedCommand)(JNIEnv *env, jclass, jobject, jstring src, jfloat speed, jstring dst) {
    return filtered(env, src, "atempo=" + number(speed), dst);
}

// splitCommand_1: "_1" is how JNI spells the underscore.
NATIVE(splitCommand_11)(JNIEnv *env, jclass, jstring src, jstring lengthSec, jstring dst) {
    return output(env, {"-y", "-t", seconds(env, lengthSec), "-i", str(env, src), "-vn"}, dst);
}

NATIVE(splitCommand_12)(JNIEnv *env, jclass, jstring src, jstring startSec, jstring lengthSec, jstring dst) {
    return part(env, src, startSec, lengthSec, dst);
}

NATIVE(copyCommand)(JNIEnv *env, jclass, jstring src, jstring startSec, jstring lengthSec, jstring dst) {
    return part(env, src, startSec, lengthSec, dst);
}

NATIVE(reverseCommand)(JNIEnv *env, jclass, jstring src, jstring dst) {
    return filtered(env, src, "areverse", dst);
}

NATIVE(compressCommand)(JNIEnv *env, jclass, jstring src, jstring channels, jstring bitrate,
                        jstring sampleRate, jstring dst) {
    return output(env, {"-y", "-i", str(env, src), "-vn", "-ac", str(env, channels),
                        "-b:a", str(env, bitrate), "-ar", str(env, sampleRate)}, dst);
}

NATIVE(mergeCommand)(JNIEnv *env, jclass, jobject, jstring, jobjectArray paths, jstring dst) {
    Args list;
    for (jsize i = 0; paths != nullptr && i < env->GetArrayLength(paths); i++) {
        jstring path = (jstring) env->GetObjectArrayElement(paths, i);
        list.push_back(str(env, path));
        env->DeleteLocalRef(path);
    }
    return concat(env, list, dst);
}

NATIVE(volumeBoosterCommand)(JNIEnv *env, jclass, jstring src, jint gainDb, jstring dst) {
    return filtered(env, src, "volume=" + std::to_string(gainDb) + "dB", dst);
}

NATIVE(removePartMergeCommand)(JNIEnv *env, jclass, jstring first, jstring second, jstring dst) {
    return concat(env, {str(env, first), str(env, second)}, dst);
}

NATIVE(muteCommand)(JNIEnv *env, jclass, jstring src, jint startSec, jint endSec, jstring dst) {
    return filtered(env, src, "volume=enable='between(t," + std::to_string(startSec) + ","
                              + std::to_string(endSec) + ")':volume=0", dst);
}
