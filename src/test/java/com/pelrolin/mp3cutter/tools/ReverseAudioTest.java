/*
 * Reverses a 10 s file made of 5 s of tone and then 5 s of silence. The saved MP3 must keep its
 * length, now with the silence first and the tone last, and MyCreation must list one file.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.ReverseAudio;

import org.junit.Test;

import java.io.File;

public class ReverseAudioTest extends ToolDriver {

    @Test
    public void toneThenSilenceComesOutSilenceThenTone() {
        // 5 s of tone, then 5 s of silence
        File tone = tone("toneThenSilence.mp3", 5, "-af", "apad=pad_dur=5");
        // Checks first that 6 to 9 s of the source really is silent, so a sounding end in the
        // output can only come from reversal.
        assertTrue(meanVolume(tone, 6, 3) < -60);
        ReverseAudio reverse = openTool(R.id.recycler_view1, 4, "toneThenSilence");
        assertHeader(reverse, "toneThenSilence", "00:10", tone);
        MyCreation creation = saveAndAwait(reverse, "backwards");
        File out = saved("Reverse Audio", "backwards.mp3");
        assertEquals(10.0, duration(out), 0.2);
        assertTrue("first part should be silent", meanVolume(out, 1, 3) < -60);
        assertTrue("last part should sound", meanVolume(out, 6, 3) > -30);
        // One save means one entry in the count read from MyCreation.
        assertEquals(1, tileCount(creation, 8));
    }
}
