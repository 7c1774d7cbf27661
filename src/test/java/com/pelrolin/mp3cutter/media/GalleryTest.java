/*
 * Puts tone and video files on storage and checks the gallery tab's order, rows, play icon and row
 * tap, waiting on the adapter because the scan runs on RxJava's io scheduler. Two tests swap that
 * scheduler for a TestScheduler through ioByHand, so the io work runs only when triggerActions is
 * called. resetRx restores the defaults after each test so the swap and any error handler do not
 * leak into later tests.
 */
package com.pelrolin.mp3cutter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.Trim;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import host.MediaStoreStandIn;

/** The gallery tab of SelectAudio: what it lists, its play icon, and a tap on a row. */
public class GalleryTest extends AppDriver {

    @Test
    public void listsNewestFirst_playIconPlaysAndStops_rowOpensTheModesEditor() throws IOException {
        File older = tone("older.mp3", 3);
        // An hour earlier than newer.m4a, so older.mp3 must come second in the list.
        older.setLastModified(System.currentTimeMillis() - 3600 * 1000);
        Uri olderUri = MediaStoreStandIn.index(older);
        File newer = tone("newer.m4a", 5);
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
        // Two lavfi inputs, a 64x64 test pattern at 10 fps and a sine tone, each 2 s; -shortest
        // ends the file with the shorter stream, giving the 00:02 the row shows.
        ffmpeg(clip, Arrays.asList("-f", "lavfi", "-i", "testsrc=size=64x64:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest"));
        MediaStoreStandIn.index(clip);
        MainActivity main = startMain();

        SelectAudio select = openTile(main, R.id.recycler_view, 0);
        RecyclerView gallery = galleryList(select);
        waitUntil("the gallery scan", () -> gallery.getAdapter().getItemCount() > 0);
        // Two rows, not three: the audio mode leaves clip.mp4 out.
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertRow(row(gallery, 0), "newer", kb(newer), "00:05", "m4a");
        assertRow(row(gallery, 1), "older", kb(older), "00:03", "mp3");

        // The play icon plays the row's own file in SelectAudio's player; a second tap stops it.
        row(gallery, 1).findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // mp is SelectAudio's own player field; the second tap below leaves it null.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(select.mp).getState());
        assertEquals(DataSource.toDataSource(older.getCanonicalPath()), shadowOf(select.mp).getDataSource());
        row(gallery, 1).findViewById(R.id.play).performClick();
        assertNull(select.mp);

        clickRow(gallery, 1);
        Trim trim = follow(select);
        assertEquals("older", text(trim, R.id.title));
        assertEquals("00:03", text(trim, R.id.duration));
        assertEquals(olderUri.toString(), text(trim, R.id.path));
        // Opening the editor also finishes SelectAudio.
        assertTrue(select.isFinishing());

        // Video to Audio lists the video files only.
        SelectAudio video = openTile(main, R.id.recycler_view, 3);
        RecyclerView videos = galleryList(video);
        waitUntil("the video scan", () -> videos.getAdapter().getItemCount() > 0);
        assertEquals(1, videos.getAdapter().getItemCount());
        // The video row keeps the extension in its name and shows an empty type.
        assertRow(row(videos, 0), "clip.mp4", kb(clip), "00:02", "");
    }

    @Test
    public void playingAFileGoneSinceTheScan_saysSo_andKeepsNoPlayer() {
        File gone = tone("gone.mp3", 2);
        SelectAudio select = openTile(startMain(), R.id.recycler_view, 0);
        RecyclerView gallery = galleryList(select);
        waitUntil("the gallery scan", () -> gallery.getAdapter().getItemCount() > 0);
        // Deleting after the scan leaves a row whose file no longer exists.
        assertTrue(gone.delete());
        row(gallery, 0).findViewById(R.id.play).performClick();
        assertNull(select.mp);
        assertEquals("Oops..!! Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListTakesTheScannedRowsOnTheMainThread() {
        tone("song.mp3", 2);
        TestScheduler io = ioByHand();
        SelectAudio select = openTile(startMain(), R.id.recycler_view, 0);
        RecyclerView gallery = galleryList(select);
        // Runs the queued io work; the adapter stays empty until the main looper runs, which shows
        // the rows are delivered on the main thread.
        io.triggerActions();
        assertEquals(0, gallery.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.getAdapter().getItemCount());
    }

    @Test
    public void leavingVideoToAudioDuringItsScanRaisesNoError() {
        TestScheduler io = ioByHand();
        List<Throwable> errors = new ArrayList<>();
        // Collects errors that RxJava would otherwise send to its global handler, such as ones
        // with no subscriber left to take them.
        RxJavaPlugins.setErrorHandler(errors::add);
        MainActivity main = startMain();
        clickRow(main.findViewById(R.id.recycler_view), 3);
        // The activity is destroyed before its io scan has run at all.
        Robolectric.buildActivity(SelectAudio.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        // The scan runs only now, after the screen is gone; any error it raised would land in
        // errors.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    /** Runs the app's io work only when the test triggers it. */
    private static TestScheduler ioByHand() {
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() call the app makes after this returns this scheduler, so it must
        // be set before the activity subscribes.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        return io;
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private static void assertRow(View row, String name, String size, String time, String type) {
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertEquals(time, ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.type)).getText().toString());
    }

    private static String kb(File file) {
        // Gallery sizes use two decimals in the default locale: 3000 bytes gives 2.9297, shown as
        // "2.93 KB".
        return String.format("%.2f KB", file.length() / 1024.0);
    }
}
