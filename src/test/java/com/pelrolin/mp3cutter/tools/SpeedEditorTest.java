/*
 * Tests the Speed Editor: its bar spans 0.5x to 2.0x, saving at 2.0x halves a 10 s tone to 5 s,
 * and the preview player runs at the bar's speed. The second test records every MediaPlayer that
 * Robolectric creates, so the one that Play started can be inspected.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.SpeedEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeedEditorTest extends ToolDriver {

    @Test
    public void barRunsFromHalfToDoubleAndDoubleHalvesTheLength() {
        File tone = tone("tone.mp3", 10);
        SpeedEditor speed = openTool(R.id.recycler_view1, 5, "tone");
        assertHeader(speed, "tone", "00:10", tone);
        // setupView puts the bar at 8 and shows speeds[8]
        assertEquals("1.3x", text(speed, R.id.speedofmusic));
        SeekBar bar = speed.findViewById(R.id.speedseekbar);
        bar.setProgress(0);
        assertEquals("0.5x", text(speed, R.id.speedofmusic));
        bar.setProgress(bar.getMax());
        assertEquals("2.0x", text(speed, R.id.speedofmusic));
        MyCreation creation = saveAndAwait(speed, "fast");
        // At 2.0x the 10 s tone lasts 5 s.
        assertEquals(5.0, duration(saved("Speed Editor", "fast.mp3")), 0.2);
        assertEquals(1, tileCount(creation, 9));
    }

    @Test
    public void previewPlaysAtTheBarsSpeed() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener appends each new player, so the last one is the player Play created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        tone("tone.mp3", 10);
        SpeedEditor speed = openTool(R.id.recycler_view1, 5, "tone");
        SeekBar bar = speed.findViewById(R.id.speedseekbar);
        bar.setProgress(bar.getMax());
        speed.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        // The bar at its maximum should set the player's playback params to speed 2.0.
        assertEquals(2.0f, player.getPlaybackParams().getSpeed(), 0.001f);
    }
}
