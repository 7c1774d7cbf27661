/*
 * Exercises Merge Audio, which joins gallery picks into one MP3 whose length and loud or silent
 * stretches show the join order. The second test edits the list before saving: it swipes a row
 * away, meets the two-file minimum, appends files through a second picker, drags a row to the top
 * and previews a row. To do this it pulls the list's ItemTouchHelper callback out by reflection
 * and calls it directly, instead of sending touch gestures.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MergeAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.adapter.SelectedAudioAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

public class MergeTest extends AppDriver {

    @Test
    public void twoPicksAreJoinedInListOrder() {
        tone("loud.mp3", 3);
        // Setting volume=0 makes this input silent, so mean volume tells which input a stretch of
        // output came from.
        tone("quiet.mp3", 5, "-af", "volume=0");
        SelectAudio select = openTile(startMain(), R.id.recycler_view, 1);
        pickFromGallery(select, "loud.mp3");
        pickFromGallery(select, "quiet.mp3");
        MergeAudio merge = next(select);
        save(merge, "joined");
        awaitCreation(merge);
        File out = saved("Merge Audio", "joined.mp3");
        // The output length is 3 s + 5 s = 8 s.
        assertEquals(8.0, duration(out), 0.2);
        // The windows stop and start 0.2 s clear of the seam at 3 s; the third argument is a
        // length, so the second window covers 3.2 to 7.8 s.
        assertTrue("the 3 s tone first", meanVolume(out, 0, 2.8) > -30);
        assertTrue("then the 5 s of silence", meanVolume(out, 3.2, 4.6) < -60);
    }

    /** Swipe, Save refused, add through the picker, drag, swipe, preview, then Save. */
    @Test
    public void theListAsEditedIsWhatIsJoined() {
        tone("first.mp3", 3);
        tone("second.mp3", 5, "-af", "volume=0");
        tone("third.mp3", 2);
        SelectAudio select = openTile(startMain(), R.id.recycler_view, 1);
        pickFromGallery(select, "first.mp3");
        pickFromGallery(select, "second.mp3");
        MergeAudio merge = next(select);
        RecyclerView list = merge.findViewById(R.id.recycler_view);
        ItemTouchHelper.Callback gestures = callbackOf((SelectedAudioAdapter) list.getAdapter());

        // With row 1 swiped away only one file is left, which Save must refuse with a toast. The
        // reset clears earlier dialogs, so the null check sees only this attempt.
        gestures.onSwiped(holder(list, 1), ItemTouchHelper.LEFT);
        assertEquals(1, list.getAdapter().getItemCount());
        ShadowDialog.reset();
        shadowOf(merge).clickMenuItem(R.id.action_save);
        assertEquals("Please Select Minimum Two Audio Files.", ShadowToast.getTextOfLatestToast());
        assertNull("no name dialog", ShadowDialog.getLatestDialog());

        merge.findViewById(R.id.addsong).performClick();
        // The request is kept so that receiveResult can hand the picker's result back to merge
        // against the intent that merge started.
        Intent request = shadowOf(merge).peekNextStartedActivityForResult().intent;
        SelectAudio append = follow(merge);
        // second.mp3 is picked again because the swipe removed it, so after the append the list
        // reads first second third.
        pickFromGallery(append, "second.mp3");
        pickFromGallery(append, "third.mp3");
        append.findViewById(R.id.next_layout).performClick();
        shadowOf(merge).receiveResult(request, shadowOf(append).getResultCode(), shadowOf(append).getResultIntent());
        assertEquals("first second third", names(list));

        RecyclerView.ViewHolder third = holder(list, 2);
        // Two one-step moves carry the third row from position 2 to 0, and clearView ends the drag
        // as a release would.
        gestures.onMove(list, third, holder(list, 1));
        gestures.onMove(list, third, holder(list, 0));
        gestures.clearView(list, third);
        assertEquals("third first second", names(list));
        // A right swipe removes a row as well; here it removes first, at position 1.
        gestures.onSwiped(holder(list, 1), ItemTouchHelper.RIGHT);
        assertEquals("third second", names(list));

        row(list, 0).findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview plays through the activity's own mp player, which is read directly.
        assertTrue("the row's preview plays", merge.mp.isPlaying());
        row(list, 0).findViewById(R.id.play).performClick();
        assertFalse("a second tap stops it", merge.mp.isPlaying());

        save(merge, "edited");
        awaitCreation(merge);
        File out = saved("Merge Audio", "edited.mp3");
        // The output length is third's 2 s + second's 5 s = 7 s. The loud window runs from 0 to
        // 1.8 s and the silent one from 2.2 to 6.8 s.
        assertEquals(7.0, duration(out), 0.2);
        assertTrue("third first", meanVolume(out, 0, 1.8) > -30);
        assertTrue("then second", meanVolume(out, 2.2, 4.6) < -60);
    }

    private static MergeAudio next(SelectAudio select) {
        select.findViewById(R.id.next_layout).performClick();
        return follow(select);
    }

    /** The callback that the list's ItemTouchHelper hands drags and swipes to. */
    private static ItemTouchHelper.Callback callbackOf(SelectedAudioAdapter adapter) {
        try {
            // mCallback is a private field of ItemTouchHelper; if it can't be read, the test fails
            // with an AssertionError.
            Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
            field.setAccessible(true);
            return (ItemTouchHelper.Callback) field.get(adapter.itemTouchHelper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        return list.getChildViewHolder(row(list, position));
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Names are joined with single spaces to match the expected strings.
            names.append(i == 0 ? "" : " ").append(((TextView) row(list, i).findViewById(R.id.name)).getText());
        }
        return names.toString();
    }
}
