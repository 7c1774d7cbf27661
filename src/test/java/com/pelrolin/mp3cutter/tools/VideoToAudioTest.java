/*
 * Checks the Video to Audio tool on a generated MP4 clip with a test picture and a sine track. The
 * clip is picked from the gallery and converted with the default mp3 choice. The result must be a
 * 4 s mp3 audio file, counted on MyCreation's fourth tile.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.AudioConverter;
import com.pelrolin.mp3cutter.activity.MyCreation;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreStandIn;

public class VideoToAudioTest extends ToolDriver {

    @Test
    public void galleryListsVideoAndMp3SavesTheAudioTrackAlone() {
        // Both lavfi sources last 4 s, and -shortest ends the clip with the shorter one. This sets
        // the 00:04 expected in the header and the 4 s expected for the output.
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        ffmpeg(clip, Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=4",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:v", "mpeg4", "-c:a", "aac", "-shortest"));
        MediaStoreStandIn.index(clip);
        AudioConverter converter = openTool(R.id.recycler_view, 3, "clip.mp4");
        assertHeader(converter, "clip.mp4", "00:04", clip);
        RadioButton mp3 = converter.findViewById(R.id.mp3);
        assertTrue(mp3.isChecked());
        assertEquals(View.VISIBLE, mp3.getVisibility());
        MyCreation creation = saveAndAwait(converter, "track");
        File out = saved("Video to Audio Converter", "track.mp3");
        assertEquals("audio", probe(out, "stream=codec_type"));
        assertEquals("mp3", probe(out, "stream=codec_name"));
        assertEquals(4.0, duration(out), 0.2);
        assertEquals(1, tileCount(creation, 3));
    }
}
