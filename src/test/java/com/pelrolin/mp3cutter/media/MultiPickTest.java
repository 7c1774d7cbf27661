/*
 * Makes three tones of 3, 4 and 5 s, then picks them through AppDriver's pickFromGallery on the
 * merge tile and the mix tile in turn. It reads back the bottom list, the Next label and the tool
 * that Next opens. The order of taps is the order the rows and the tool show, and each row shows
 * the name without its extension.
 */
package com.pelrolin.mp3cutter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MergeAudio;
import com.pelrolin.mp3cutter.activity.MixAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Merge and Mix: gallery taps collect picks in SelectAudio's bottom list, and Next opens the tool. */
public class MultiPickTest extends AppDriver {

    @Test
    public void mergeAndMixCollectPicks_mixTakesTwo_nextNeedsTwoAndOpensTheTool() {
        tone("first.mp3", 3);
        tone("second.mp3", 4);
        tone("third.mp3", 5);
        MainActivity main = startMain();

        SelectAudio merge = openTile(main, R.id.recycler_view, 1);
        pickFromGallery(merge, "third.mp3");
        pickFromGallery(merge, "first.mp3");
        pickFromGallery(merge, "second.mp3");
        assertPicks(merge, "third", "first", "second");
        // Row 0 is third.mp3, the 5 s tone, so its time reads 00:05.
        assertEquals("00:05", ((TextView) row(selection(merge), 0).findViewById(R.id.time)).getText().toString());
        assertEquals("Next[3]", next(merge));
        merge.findViewById(R.id.next_layout).performClick();
        MergeAudio mergeAudio = follow(merge);
        assertPicks(mergeAudio.findViewById(R.id.recycler_view), "third", "first", "second");

        SelectAudio mix = openTile(main, R.id.recycler_view1, 0);
        // Before any pick the Next bar is hidden.
        assertEquals(View.GONE, mix.findViewById(R.id.next_layout).getVisibility());
        pickFromGallery(mix, "second.mp3");
        assertEquals("Next[1]", next(mix));
        mix.findViewById(R.id.next_layout).performClick();
        // One pick is not enough: Next shows a toast instead of starting the tool.
        assertEquals("Please Add Minimum Two Audio Files.", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue as it is, so null means nothing was started.
        assertNull(shadowOf(mix).peekNextStartedActivity());
        pickFromGallery(mix, "first.mp3");
        pickFromGallery(mix, "third.mp3");
        // A third tap is refused with a toast, and the list keeps its first two picks.
        assertEquals("You Cannot Select More Than Two Audio..!!", ShadowToast.getTextOfLatestToast());
        assertPicks(mix, "second", "first");
        assertEquals("Next[2]", next(mix));
        mix.findViewById(R.id.next_layout).performClick();
        MixAudio mixAudio = follow(mix);
        // MixAudio takes the picks in order: the first into title, the second into title2.
        assertEquals("second", ((TextView) mixAudio.findViewById(R.id.title)).getText().toString());
        assertEquals("first", ((TextView) mixAudio.findViewById(R.id.title2)).getText().toString());
        assertTrue(mix.isFinishing());
    }

    /** SelectAudio's bottom list of picks: the last view of its screen. */
    private static RecyclerView selection(Activity select) {
        // Treats the last child of the parent holding R.id.up as the bottom list.
        ViewGroup screen = (ViewGroup) select.findViewById(R.id.up).getParent();
        return (RecyclerView) screen.getChildAt(screen.getChildCount() - 1);
    }

    private static String next(Activity select) {
        return ((TextView) select.findViewById(R.id.next)).getText().toString();
    }

    private static void assertPicks(SelectAudio select, String... names) {
        assertPicks(selection(select), names);
    }

    private static void assertPicks(RecyclerView list, String... names) {
        // Compares the count first, so a missing or extra pick fails before any name is read.
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
    }
}
