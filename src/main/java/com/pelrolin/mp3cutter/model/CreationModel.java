package com.pelrolin.mp3cutter.model;

/**
 * One "my creations" tile: an output folder with its title, asset image and file count.
 */
public class CreationModel {
    private String tiltle;
    private String path;
    private int length;
    private String imagepath;
    private String folderName;

    public String getTiltle() {
        return tiltle;
    }

    public void setTiltle(String tiltle) {
        this.tiltle = tiltle;
    }

    /**
     * The folder's full path under external storage.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The number of files saved in the folder.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * An asset file name, e.g. "trim_audio.png".
     */
    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    /**
     * The folder's own name, e.g. "Trim Audio".
     */
    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
