package com.pelrolin.mp3cutter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio or video file as the lists and editors see it. It travels between screens as an
 * Intent extra, so every field is written to and read from the Parcel in the same order.
 */
public class AudioModel implements Parcelable {
    private String uri;
    private String path;
    private String name;
    private String time;
    private String size;
    private long duration;
    private boolean played;
    private boolean audioFile;
    private String albumId;
    private String artist;
    private String composer;
    private String type;
    /**
     * Starts empty rather than null: SelectedAudioAdapter parses it as a Uri for every row, and
     * rows from the gallery or the picker never set it.
     */
    private String albumurl = "";
    private long lastmodified;

    public static final Creator<AudioModel> CREATOR = new Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel in) {
            return new AudioModel(in);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };

    public AudioModel() {
    }

    /**
     * A field-by-field copy, so moving the copy in a list leaves the original untouched.
     */
    public AudioModel(AudioModel other) {
        this.uri = other.uri;
        this.path = other.path;
        this.name = other.name;
        this.time = other.time;
        this.size = other.size;
        this.duration = other.duration;
        this.played = other.played;
        this.audioFile = other.audioFile;
        this.albumId = other.albumId;
        this.artist = other.artist;
        this.composer = other.composer;
        this.type = other.type;
        this.albumurl = other.albumurl;
        this.lastmodified = other.lastmodified;
    }

    protected AudioModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        uri = in.readString();
        path = in.readString();
        name = in.readString();
        time = in.readString();
        size = in.readString();
        duration = in.readLong();
        played = in.readByte() != 0;
        audioFile = in.readByte() != 0;
        albumId = in.readString();
        artist = in.readString();
        composer = in.readString();
        type = in.readString();
        albumurl = in.readString();
        lastmodified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(size);
        dest.writeLong(duration);
        dest.writeByte((byte) (played ? 1 : 0));
        dest.writeByte((byte) (audioFile ? 1 : 0));
        dest.writeString(albumId);
        dest.writeString(artist);
        dest.writeString(composer);
        dest.writeString(type);
        dest.writeString(albumurl);
        dest.writeLong(lastmodified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The duration as shown, e.g. "03:25".
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The size as shown, e.g. "3.2 MB".
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * The raw duration in milliseconds.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    /**
     * True for audio, false for video.
     */
    public boolean isAudioFile() {
        return audioFile;
    }

    public void setAudioFile(boolean audioFile) {
        this.audioFile = audioFile;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    /**
     * The file extension without its dot, e.g. "mp3".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlbumurl() {
        return albumurl;
    }

    public void setAlbumurl(String albumurl) {
        this.albumurl = albumurl;
    }

    /**
     * Last-modified time in milliseconds since the epoch; 0 when unknown.
     */
    public long getLastmodified() {
        return lastmodified;
    }
}
