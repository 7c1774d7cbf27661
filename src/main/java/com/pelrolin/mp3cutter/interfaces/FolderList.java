package com.pelrolin.mp3cutter.interfaces;

import java.util.ArrayList;

/**
 * Events of the saved-files list: a tap on a row, and deleting the rows selected in its action mode.
 */
public interface FolderList {
    public void onClick(int position);

    /**
     * The positions of the selected rows.
     */
    public void onMultiDelete(ArrayList<Integer> list);
}
