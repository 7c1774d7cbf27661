package com.pelrolin.mp3cutter.model;

/**
 * One tile of the main screen's grids.
 */
public class ModelFunction {
    private String title;
    private String drawable;
    private int color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An asset file name, e.g. "trim_audio.png", not a drawable resource.
     */
    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    /**
     * The tile colour as an ARGB int, not a resource id.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
