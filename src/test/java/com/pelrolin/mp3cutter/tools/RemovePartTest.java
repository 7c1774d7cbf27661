/*
 * Covers RemovePart's three modes, each reached from its own tile on the main screen's second
 * list: removing a range and joining what is left, muting a range while keeping the length, and
 * shifting the volume by a bar's dB value. Most sources are a 5 s tone padded with silence to 10
 * s, so mean volume tells which side of the file survived. The range bar is moved either by
 * synthetic touch events or by its own setters. open() waits for the editor's private mode field
 * before it hands the editor back.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.RemovePart;
import com.pelrolin.mp3cutter.activity.SelectAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Remove part, mute part and volume booster: the three modes of RemovePart. */
public class RemovePartTest extends AppDriver {

    /**
     * These are tile positions in recycler_view1, one per mode.
     */
    private static final int REMOVE = 6, MUTE = 7, BOOST = 8;

    /** 10 s: a tone for 5 s, then silence; which side a kept part came from is heard. */
    private static void halves() {
        // whole_dur=10 pads the 5 s tone with silence up to 10 s in total.
        tone("halves.mp3", 5, "-af", "apad=whole_dur=10");
    }

    @Test
    public void removingTheMiddleJoinsThePartsAroundIt() {
        halves();
        RemovePart editor = open(REMOVE, "halves.mp3");
        save(editor, "middle");
        awaitCreation(editor);
        File out = saved("Remove Part", "middle.mp3");
        // The default range here is 3 to 7 s, so 3 s + 3 s = 6 s are kept, and the kept tail is
        // silent.
        assertEquals(6.0, duration(out), 0.2);
        assertTrue("0..3 s kept first", meanVolume(out, 0, 2.8) > -30);
        assertTrue("7..10 s joined after it", meanVolume(out, 3.2, 2.8) < -60);
    }

    @Test
    public void aRangeAtOneEndKeepsTheOtherSide_aWholeOrEmptyRangeSavesNothing() {
        halves();
        RemovePart fromStart = open(REMOVE, "halves.mp3");
        CrystalRangeSeekbar bar = fromStart.findViewById(R.id.rangeSeekbar1);
        // Touching and lifting at x = 0 moves the range start to 00:00, so removing 0 to 7 s keeps
        // only the silent last 3 s.
        touch(bar, 0, 0);
        assertEquals("00:00", text(fromStart, R.id.textMin1));
        save(fromStart, "tail");
        awaitCreation(fromStart);
        File tail = saved("Remove Part", "tail.mp3");
        assertEquals(3.0, duration(tail), 0.2);
        assertTrue("the last 3 s are kept", meanVolume(tail, 0, 3) < -60);

        RemovePart editor = open(REMOVE, "halves.mp3");
        bar = editor.findViewById(R.id.rangeSeekbar1);
        touch(bar, 0, 0);
        // With both thumbs at the edges the whole file is selected, and Save is refused.
        touch(bar, bar.getWidth(), bar.getWidth());
        save(editor, "whole");
        awaitToast("Please Choose Correct Start Time And End Time");
        // A drag from the left edge to the right edge carries the start onto the end, which makes
        // the range empty.
        touch(bar, 0, bar.getWidth());
        save(editor, "empty");
        awaitToast("Start Time is equal to End Time, Please Check And Correct.");
        // Neither refusal starts an activity or writes a file.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertFalse(saved("Remove Part", "whole.mp3").exists());
        assertFalse(saved("Remove Part", "empty.mp3").exists());

        // As the app sets ranges itself: 3 s to the end.
        bar.setMinStartValue(3000).setMaxStartValue(bar.getSelectedMaxValue().floatValue()).apply();
        // Removing 3 s to the end keeps the first 3 s, which lie inside the tone.
        assertEquals("00:03", text(editor, R.id.textMin1));
        save(editor, "head");
        awaitCreation(editor);
        File head = saved("Remove Part", "head.mp3");
        assertEquals(3.0, duration(head), 0.2);
        assertTrue("the first 3 s are kept", meanVolume(head, 0, 3) > -30);
    }

    @Test
    public void mutingKeepsTheLengthAndSilencesTheRange() {
        tone("tone.mp3", 10);
        RemovePart editor = open(MUTE, "tone.mp3");
        assertEquals(editor.getString(R.string.mute_part), text(editor, R.id.remove_text));
        save(editor, "muted");
        awaitCreation(editor);
        File out = saved("Mute Part", "muted.mp3");
        // Muting keeps all 10 s; the windows test inside 0 to 3 s, 3.2 to 6.8 s and 7.2 to 9.8 s.
        assertEquals(10.0, duration(out), 0.2);
        assertTrue(meanVolume(out, 0.2, 2.6) > -30);
        assertTrue(meanVolume(out, 3.2, 3.6) < -60);
        assertTrue(meanVolume(out, 7.2, 2.6) > -30);
    }

    @Test
    public void theBoosterBarSetsTheGainInDecibels() {
        File source = tone("tone.mp3", 10);
        double before = meanVolume(source, 0, 10);

        RemovePart louder = open(BOOST, "tone.mp3");
        SeekBar gain = louder.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, gain.getVisibility());
        // The label reads 2db at the start; progress 30 reads 10db and progress 10 reads -10db,
        // which fits a label of progress minus 20.
        assertEquals("2db", text(louder, R.id.textMax1));
        gain.setProgress(30);
        assertEquals("10db", text(louder, R.id.textMax1));
        save(louder, "louder");
        awaitCreation(louder);
        // The boost should raise the mean volume by the label's 10 dB, within 1 dB.
        assertEquals(before + 10, meanVolume(saved("Volume Booster", "louder.mp3"), 0, 10), 1);

        RemovePart quieter = open(BOOST, "tone.mp3");
        gain = quieter.findViewById(R.id.seekbar);
        gain.setProgress(10);
        assertEquals("-10db", text(quieter, R.id.textMax1));
        save(quieter, "quieter");
        awaitCreation(quieter);
        assertEquals(before - 10, meanVolume(saved("Volume Booster", "quieter.mp3"), 0, 10), 1);
    }

    /** From the main screen's tile through the gallery to the editor, once it has read its mode. */
    private static RemovePart open(int tile, String file) {
        SelectAudio select = openTile(startMain(), R.id.recycler_view1, tile);
        pickFromGallery(select, file);
        RemovePart editor = follow(select);
        // Polls until the private operationType is no longer a single space.
        waitUntil("the editor's mode", () -> !" ".equals(operationType(editor)));
        return editor;
    }

    private static String operationType(RemovePart editor) {
        try {
            Field field = RemovePart.class.getDeclaredField("operationType");
            field.setAccessible(true);
            return (String) field.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger put down at x and lifted at toX. */
    private static void touch(View bar, float x, float toX) {
        // All three events share one down time and are spaced 0, 50 and 100 ms apart, at the bar's
        // vertical middle.
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void awaitToast(String text) {
        // Polls the latest toast, since the refusal can come after the save call returns.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
