package com.pelrolin.mp3cutter.interfaces;

/**
 * Row events that the list adapters report to their screen.
 */
public interface RecyclerItemClick {
    public void onClick(int position);

    /**
     * The flag is true for an audio row (play it) and false for a video row.
     */
    public void onClickPlay(int position, boolean play);

    /**
     * The row that is playing moved to this position.
     */
    public void updateIfPlayedPosition(int position);

    /**
     * A row was removed: the size left, and whether the removed row was playing.
     */
    public void deleteSize(int size, boolean played);
}
