/*
 * Drives the Audio Converter screen end to end: a 10 s tone is generated, the tool is opened from
 * its tile on the main screen, a format radio is tapped, and the file is saved under a name and
 * then probed for container and codec. The second test has the name dialog turn away an empty name
 * and a name already indexed in the Audio Converter folder.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.AudioConverter;
import com.pelrolin.mp3cutter.activity.MyCreation;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreStandIn;

public class AudioConverterTest extends ToolDriver {

    @Test
    public void aacIsPreselectedAndEachFormatSavesThatFormat() {
        File tone = tone("tone.mp3", 10);
        // Each row holds the extension, the container name the probe reports and the codec name
        // the probe reports; m4a reports a whole family list as its format.
        String[][] formats = {{"aac", "aac", "aac"}, {"m4a", "mov,mp4,m4a,3gp,3g2,mj2", "aac"}, {"wav", "wav", "pcm_s16le"}};
        int[] radios = {R.id.aac, R.id.m4a, R.id.wav};
        for (int i = 0; i < formats.length; i++) {
            String ext = formats[i][0];
            AudioConverter converter = openTool(R.id.recycler_view, 2, "tone");
            // Only the first pass checks the opening state, with AAC ticked and the MP3 choice
            // gone.
            if (i == 0) {
                assertHeader(converter, "tone", "00:10", tone);
                assertTrue(((RadioButton) converter.findViewById(R.id.aac)).isChecked());
                assertEquals(View.GONE, converter.findViewById(R.id.mp3).getVisibility());
            }
            converter.findViewById(radios[i]).performClick();
            MyCreation creation = saveAndAwait(converter, "as_" + ext);
            File out = saved("Audio Converter", "as_" + ext + "." + ext);
            assertEquals(formats[i][1], probe(out, "format=format_name"));
            assertEquals(formats[i][2], probe(out, "stream=codec_name"));
            assertEquals(10.0, duration(out), 0.3);
            // Each pass saves one more file, so after pass i the count read from MyCreation is i +
            // 1.
            assertEquals(i + 1, tileCount(creation, 2));
        }
    }

    @Test
    public void nameDialogRefusesAnEmptyAndATakenName() {
        tone("tone.mp3", 10);
        File taken = saved("Audio Converter", "taken.aac");
        // A one-second sine is written to taken.aac and indexed, so the dialog has an existing
        // name to refuse.
        ffmpeg(taken, Arrays.asList("-f", "lavfi", "-i", "sine=duration=1"));
        MediaStoreStandIn.index(taken);
        AudioConverter converter = openTool(R.id.recycler_view, 2, "tone");
        assertNameRefusals(converter, "taken", taken.getParentFile());
    }
}
