/*
 * Checks Mix Audio's output from a 3 s and a 5 s tone. The Shortest or Longest choice sets the
 * mixed length, and moving an input's volume bar to 0 removes that input. Each case goes through
 * open(), which starts from the main screen, picks three.mp3 and then five.mp3, and presses Next.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MixAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;

import org.junit.Test;

import java.io.File;

public class MixTest extends AppDriver {

    @Test
    public void shortestEndsWithTheShorterInput_longestWithTheLonger() {
        tone("three.mp3", 3);
        tone("five.mp3", 5);
        MixAudio shortest = open();
        save(shortest, "shortest");
        awaitCreation(shortest);
        // With no mode tapped the mix takes the shorter input's 3 s.
        assertEquals(3.0, duration(saved("Mix Audio", "shortest.mp3")), 0.2);

        MixAudio longest = open();
        longest.findViewById(R.id.longest).performClick();
        save(longest, "longest");
        awaitCreation(longest);
        assertEquals(5.0, duration(saved("Mix Audio", "longest.mp3")), 0.2);
    }

    /** Longest mode, so from 3 s to 5 s only the second input sounds. */
    @Test
    public void eachBarWeightsItsInput_zeroSilencesIt() {
        tone("three.mp3", 3);
        tone("five.mp3", 5);
        MixAudio secondOff = open();
        secondOff.findViewById(R.id.longest).performClick();
        ((SeekBar) secondOff.findViewById(R.id.seekbar2)).setProgress(0);
        assertEquals("0", ((TextView) secondOff.findViewById(R.id.percentage2)).getText().toString());
        save(secondOff, "first only");
        awaitCreation(secondOff);
        File first = saved("Mix Audio", "first only.mp3");
        assertTrue("the first input sounds", meanVolume(first, 0, 2.8) > -30);
        // The window from 3.2 to 4.8 s lies past the end of three.mp3, so only five.mp3 could
        // sound there; silence shows that its zero weight took effect.
        assertTrue("the second is silent", meanVolume(first, 3.2, 1.6) < -60);

        MixAudio firstOff = open();
        firstOff.findViewById(R.id.longest).performClick();
        ((SeekBar) firstOff.findViewById(R.id.seekbar)).setProgress(0);
        save(firstOff, "second only");
        awaitCreation(firstOff);
        File second = saved("Mix Audio", "second only.mp3");
        // With the first input muted, the 0 to 2.8 s stretch, where both inputs overlap, must
        // match the 3.2 to 4.8 s stretch, where only the second plays, within 1 dB.
        assertEquals("only the second input, alike throughout",
                meanVolume(second, 3.2, 1.6), meanVolume(second, 0, 2.8), 1);
        assertTrue(meanVolume(second, 0, 2.8) > -30);
    }

    /** The Mix tile, two picks, Next. */
    private static MixAudio open() {
        SelectAudio select = openTile(startMain(), R.id.recycler_view1, 0);
        pickFromGallery(select, "three.mp3");
        pickFromGallery(select, "five.mp3");
        select.findViewById(R.id.next_layout).performClick();
        return follow(select);
    }
}
