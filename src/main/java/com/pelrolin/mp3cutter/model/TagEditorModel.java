/*
 * A plain holder of six tag values, each with its own setter and each left null until that setter
 * is called. The disc and track numbers are kept as strings and are not parsed.
 */
package com.pelrolin.mp3cutter.model;

/**
 * The tag fields read from a file by Constant.getTagInfo.
 */
public class TagEditorModel {
    private String titel;
    private String composer;
    private String artist;
    private String album;
    private String diskno;
    private String trakno;

    /**
     * Stores the value as given, null included.
     */
    public void setTitel(String titel) {
        this.titel = titel;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDiskno(String diskno) {
        this.diskno = diskno;
    }

    public void setTrakno(String trakno) {
        this.trakno = trakno;
    }
}
