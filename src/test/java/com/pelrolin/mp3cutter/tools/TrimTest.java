/*
 * Drives the Trim editor through ToolDriver. Each test opens the editor from the first tile of the
 * main grid on the gallery row "tone". It then checks the range texts, the file written under the
 * Trim Audio folder and MyCreation's tile, or the name dialog's refusals. Range changes are made
 * with real touch events on the range bar.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.Trim;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreStandIn;

public class TrimTest extends ToolDriver {

    @Test
    public void defaultSelectionSavesTheMiddleFortyPercent() {
        File tone = tone("tone.mp3", 10);
        Trim trim = openTool(R.id.recycler_view, 0, "tone");
        assertHeader(trim, "tone", "00:10", tone);
        // With a 10 s file the default selection shows 00:03 to 00:07, so the saved cut is
        // expected to last 7 - 3 = 4 s.
        assertEquals("00:03", text(trim, R.id.textMin1));
        assertEquals("00:07", text(trim, R.id.textMax1));
        MyCreation creation = saveAndAwait(trim, "cut");
        File out = saved("Trim Audio", "cut.mp3");
        assertEquals(4.0, duration(out), 0.2);
        assertEquals("mp3", probe(out, "stream=codec_name"));
        // After saving, only the new cut is in the folder, and MyCreation's first tile counts that
        // one file.
        assertEquals(1, out.getParentFile().list().length);
        assertEquals(1, tileCount(creation, 0));
    }

    @Test
    public void draggingTheThumbsSavesTheNewRange() {
        tone("tone.mp3", 10);
        Trim trim = openTool(R.id.recycler_view, 0, "tone");
        View bar = trim.findViewById(R.id.rangeSeekbar1);
        int width = bar.getWidth();
        // Drag positions are fractions of this width, so a bar that was never laid out would put
        // every touch at x = 0.
        assertTrue("range bar not laid out", width > 0);
        // each thumb taken where it sits (30% and 70%) and dragged outwards, to about 15% and 85%
        drag(bar, width * 0.30f, width * 0.15f);
        drag(bar, width * 0.70f, width * 0.85f);
        assertEquals("00:01", text(trim, R.id.textMin1));
        assertEquals("00:08", text(trim, R.id.textMax1));
        saveAndAwait(trim, "wide");
        // The expected length follows from the shown ends: 8 - 1 = 7 s.
        assertEquals(7.0, duration(saved("Trim Audio", "wide.mp3")), 0.2);
    }

    @Test
    public void nameDialogRefusesAnEmptyAndATakenName() {
        tone("tone.mp3", 10);
        // A 1 s file named cut.mp3 is made and indexed before the editor opens. This makes "cut" a
        // taken name and leaves exactly one file in the folder, which assertNameRefusals expects.
        File taken = saved("Trim Audio", "cut.mp3");
        ffmpeg(taken, Arrays.asList("-f", "lavfi", "-i", "sine=duration=1"));
        MediaStoreStandIn.index(taken);
        Trim trim = openTool(R.id.recycler_view, 0, "tone");
        assertNameRefusals(trim, "cut", taken.getParentFile());
    }

    /** A finger put down at from, moved in steps to to, and lifted. */
    private static void drag(View bar, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five even steps: from 0.30w to 0.15w gives 0.27w, 0.24w, 0.21w, 0.18w and 0.15w,
            // each event 10 ms after the last.
            float x = from + (to - from) * step / 5;
            bar.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
    }
}
