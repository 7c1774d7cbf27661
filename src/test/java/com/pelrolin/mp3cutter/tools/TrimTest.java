package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.Trim;

import org.junit.Test;

import java.io.File;

public class TrimTest extends AppDriver {

    @Test
    public void defaultSelectionSavesTheMiddleFortyPercent() {
        tone("tone.mp3", 10);
        MainActivity main = startMain();
        SelectAudio select = openTile(main, R.id.recycler_view, 0);
        pickFromGallery(select, "tone.mp3");
        Trim trim = follow(select);
        save(trim, "cut");
        MyCreation creation = awaitCreation(trim);
        File out = saved("Trim Audio", "cut.mp3");
        assertEquals(4.0, duration(out), 0.2);
    }
}
