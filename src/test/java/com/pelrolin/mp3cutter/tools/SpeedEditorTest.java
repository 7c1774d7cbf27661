package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.SpeedEditor;

import org.junit.Test;

import java.io.File;

public class SpeedEditorTest extends ToolDriver {

    @Test
    public void barRunsFromHalfToDoubleAndDoubleHalvesTheLength() {
        File tone = tone("tone.mp3", 10);
        SpeedEditor speed = openTool(R.id.recycler_view1, 5, "tone");
        assertHeader(speed, "tone", "00:10", tone);
        // setupView puts the bar at 8 and shows speeds[7]
        assertEquals("1.2x", text(speed, R.id.speedofmusic));
        SeekBar bar = speed.findViewById(R.id.speedseekbar);
        bar.setProgress(0);
        assertEquals("0.5x", text(speed, R.id.speedofmusic));
        bar.setProgress(bar.getMax());
        assertEquals("2.0x", text(speed, R.id.speedofmusic));
        MyCreation creation = saveAndAwait(speed, "fast");
        assertEquals(5.0, duration(saved("Speed Editor", "fast.mp3")), 0.2);
        assertEquals(1, tileCount(creation, 9));
    }
}
