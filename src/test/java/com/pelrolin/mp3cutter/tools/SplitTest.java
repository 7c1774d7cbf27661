/*
 * Splits a 10 s file, 4 s of tone and then silence, at 4 s on the Split Audio screen. Both parts
 * are saved under the names typed into the save dialog, which first offers the source name with
 * part_1 and part_2. The parts must last 4 s and 6 s, and only the first may hold the tone.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.SplitAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SplitTest extends AppDriver {

    /** A 10 s file, tone for 4 s then silence: part 2 must start where part 1 ends. */
    @Test
    public void splittingAtFourSecondsSavesBothPartsUnderTheDialogsNames() {
        tone("tone.mp3", 4, "-af", "apad=whole_dur=10");
        SelectAudio select = openTile(startMain(), R.id.recycler_view1, 3);
        pickFromGallery(select, "tone.mp3");
        SplitAudio split = follow(select);

        SeekBar bar = split.findViewById(R.id.splitseekbar);
        // The split bar opens at the middle of its range.
        assertEquals(bar.getMax() / 2, bar.getProgress());
        // Progress is in milliseconds, so 4000 shows as 00:04.
        bar.setProgress(4000);
        assertEquals("00:04", ((TextView) split.findViewById(R.id.timeofsplit)).getText().toString());

        shadowOf(split).clickMenuItem(R.id.action_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText first = dialog.findViewById(R.id.title);
        EditText second = dialog.findViewById(R.id.title_sub_file);
        assertEquals("tone part_1", first.getText().toString());
        assertEquals("tone part_2", second.getText().toString());
        first.setText("head");
        second.setText("tail");
        dialog.findViewById(R.id.ok).performClick();
        // Idling runs the work that OK posted before the wait for the new creation.
        shadowOf(Looper.getMainLooper()).idle();
        awaitCreation(split);

        File head = saved("Split Audio", "head.mp3");
        File tail = saved("Split Audio", "tail.mp3");
        assertEquals(4.0, duration(head), 0.2);
        assertEquals(6.0, duration(tail), 0.2);
        assertTrue("part 1 is the tone", meanVolume(head, 0, 4) > -30);
        // A silent second part shows that the cut fell at the tone's end.
        assertTrue("part 2 starts after the tone", meanVolume(tail, 0, 6) < -60);
    }
}
