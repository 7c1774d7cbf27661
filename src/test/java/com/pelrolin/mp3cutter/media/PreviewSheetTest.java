package com.pelrolin.mp3cutter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MixAudio;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.Trim;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview sheet that Play opens on the editor screens. Playback time is Robolectric's clock
 * (ShadowMediaPlayer's position moves with it); the sheets' progress timers tick in real time.
 */
public class PreviewSheetTest extends AppDriver {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void trimSheetPlaysTheRange_pausesAndResumes_barFollows_endOfRangeCloses() {
        tone("tone.mp3", 10);
        MainActivity main = startMain();
        SelectAudio select = openTile(main, R.id.recycler_view, 0);
        pickFromGallery(select, "tone.mp3");
        Trim trim = follow(select);

        // "Play selected only" is ticked at start: the sheet plays the default range, 30% to 70%.
        Dialog sheet = play(trim);
        MediaPlayer player = lastPlayer();
        int start = (int) (0.3 * player.getDuration());
        int end = (int) (0.7 * player.getDuration());
        assertEquals("tone", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        assertEquals("00:04", ((TextView) sheet.findViewById(R.id.total_time)).getText().toString());
        assertTrue(player.isPlaying());
        assertEquals(start, player.getCurrentPosition());
        SeekBar bar = sheet.findViewById(R.id.seekbar);
        assertEquals(end - start, bar.getMax());

        // The clock moves only when the test lets it (a screen frame may add a few ms).
        elapse(2000);
        assertFollows(bar, 2000);

        sheet.findViewById(R.id.button).performClick();
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        elapse(3000);
        assertEquals(paused, player.getCurrentPosition());

        sheet.findViewById(R.id.button).performClick();
        assertTrue(player.isPlaying());
        elapse(1500);
        assertFollows(bar, paused - start + 1500);

        // Past the range's end the next tick stops playback and closes the sheet.
        elapse(1000);
        waitUntil("the sheet to close at the range end", () -> !sheet.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void everyOtherEditorsPlayOpensAPlayingSheet() {
        tone("tone.mp3", 6);
        tone("other.mp3", 4);
        MainActivity main = startMain();
        int[][] tiles = {{R.id.recycler_view, 2}, {R.id.recycler_view1, 1}, {R.id.recycler_view1, 3},
                {R.id.recycler_view1, 4}, {R.id.recycler_view1, 5}, {R.id.recycler_view1, 6}};
        for (int[] tile : tiles) {
            SelectAudio select = openTile(main, tile[0], tile[1]);
            pickFromGallery(select, "tone.mp3");
            assertPlaysInSheet(follow(select), 1);
        }
        SelectAudio select = openTile(main, R.id.recycler_view1, 0);
        pickFromGallery(select, "tone.mp3");
        pickFromGallery(select, "other.mp3");
        select.findViewById(R.id.next_layout).performClick();
        assertPlaysInSheet(follow(select), 2);
    }

    /** Three seconds mixed with five: the bar and the total time follow the track that the bar's timer follows. */
    @Test
    public void mixSheetSpansTheShorterTrackInShortestMode_theLongerInLongest() {
        tone("three.mp3", 3);
        tone("five.mp3", 5);
        SelectAudio select = openTile(startMain(), R.id.recycler_view1, 0);
        pickFromGallery(select, "three.mp3");
        pickFromGallery(select, "five.mp3");
        select.findViewById(R.id.next_layout).performClick();
        MixAudio mix = follow(select);

        Dialog sheet = play(mix);
        MediaPlayer three = players.get(players.size() - 2);
        assertEquals("00:03", ((TextView) sheet.findViewById(R.id.total_time)).getText().toString());
        SeekBar bar = sheet.findViewById(R.id.seekbar);
        assertEquals(three.getDuration(), bar.getMax(), 50);
        elapse(2000);
        assertFollows(bar, 2000);
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        mix.findViewById(R.id.longest).performClick();
        sheet = play(mix);
        MediaPlayer five = lastPlayer();
        assertEquals("00:05", ((TextView) sheet.findViewById(R.id.total_time)).getText().toString());
        bar = sheet.findViewById(R.id.seekbar);
        assertEquals(five.getDuration(), bar.getMax(), 50);
        elapse(4000);
        assertFollows(bar, 4000);
    }

    /** Taps Play; the sheet shows and the newest players (count of them) play until it closes. */
    private void assertPlaysInSheet(Activity editor, int count) {
        int before = players.size();
        Dialog sheet = play(editor);
        List<MediaPlayer> started = new ArrayList<>(players.subList(before, players.size()));
        long playing = started.stream().filter(MediaPlayer::isPlaying).count();
        assertEquals(editor.getClass().getSimpleName() + " players playing", count, playing);
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getClass().getSimpleName(), 0, started.stream()
                .filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).count());
        editor.finish();
    }

    private static Dialog play(Activity editor) {
        editor.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(editor.getClass().getSimpleName() + " sheet", sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    /** Waits for the sheet's timer to move the bar to the position (within a few frames). */
    private static void assertFollows(SeekBar bar, int progress) {
        waitUntil("the bar at " + progress, () -> bar.getProgress() >= progress);
        assertEquals(progress, bar.getProgress(), 200);
    }

    private MediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    /** Lets playback time pass on the main looper's clock. */
    private static void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
