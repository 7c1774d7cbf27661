/*
 * Checks that the Compress Audio screen's bit-rate spinner, sample-rate spinner and mono choice
 * all reach the saved MP3. A stereo 10 s tone is opened, spinner items are picked by index, mono
 * is tapped, and the output's stream fields and length are probed.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.CompressAudio;
import com.pelrolin.mp3cutter.activity.MyCreation;

import org.junit.Test;

import java.io.File;

public class CompressAudioTest extends ToolDriver {

    @Test
    public void chosenBitRateSampleRateAndMonoAreWhatTheFileHas() {
        // The -ac 2 flag makes the source stereo, so the drop to one channel can be seen in the
        // output.
        File tone = tone("stereo.mp3", 10, "-ac", "2");
        CompressAudio compress = openTool(R.id.recycler_view1, 1, "stereo");
        assertHeader(compress, "stereo", "00:10", tone);
        Spinner bitrate = compress.findViewById(R.id.bitrate);
        Spinner sampleRate = compress.findViewById(R.id.samplerate);
        bitrate.setSelection(1);
        sampleRate.setSelection(2);
        // Stereo is tapped before mono, so mono ends up selected.
        compress.findViewById(R.id.strereo).performClick();
        compress.findViewById(R.id.mono).performClick();
        // the spinners tell their listeners on the next layout pass
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("96 kbps", bitrate.getSelectedItem());
        assertEquals("22050 Hz", sampleRate.getSelectedItem());
        MyCreation creation = saveAndAwait(compress, "small");
        File out = saved("Compress Audio", "small.mp3");
        // The probe reports bit rate in bits per second, so the 96 kbps item reads as 96000.
        assertEquals("96000", probe(out, "stream=bit_rate"));
        assertEquals("22050", probe(out, "stream=sample_rate"));
        assertEquals("1", probe(out, "stream=channels"));
        assertEquals(10.0, duration(out), 0.2);
        assertEquals(1, tileCount(creation, 5));
    }
}
