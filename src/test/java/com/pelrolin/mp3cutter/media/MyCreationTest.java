/*
 * Saves three tones into the Trim folder through Constant.SaveFileAbove29, then walks from
 * MyCreation, the first grid's tile 4, into FolderWiseFile and back. Each folder screen is built
 * by hand from the intent MyCreation queued, and open waits until its progress bar hides, so the
 * list is filled before any check. The long test runs one chain on the same three files: empty
 * folder, list, play sheet, share, details, single delete, action-mode delete, then back, whose
 * result is handed to MyCreation so its tile count refreshes. The second test compares open
 * cursors in MediaProviderStandIn before and after the tiles load.
 */
package com.pelrolin.mp3cutter.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.activity.FolderWiseFile;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.adapter.FolderListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;

import host.MediaProviderStandIn;

/**
 * MyCreation's folder tiles and FolderWiseFile, on files saved into the output folders the way
 * the tools save them (Constant.SaveFileAbove29 from the app's temp folder).
 */
public class MyCreationTest extends AppDriver {

    @Test
    public void tilesCountSavedFiles_folderListsPlaysSharesDetailsDeletes_backUpdatesTheTile() throws IOException {
        saveAsTheToolsDo("one.mp3", 2);
        saveAsTheToolsDo("two.mp3", 3);
        saveAsTheToolsDo("three.mp3", 4);
        MainActivity main = startMain();
        MyCreation creation = openTile(main, R.id.recycler_view, 4);
        RecyclerView tiles = creation.findViewById(R.id.creationview);
        // Thirteen folder tiles, shown whether or not a folder holds files.
        assertEquals(13, tiles.getAdapter().getItemCount());
        // Trimmed counts all three saved files; Merged, with none, shows (0).
        assertTile(row(tiles, 0), "Trimmed", "(3)");
        assertTile(row(tiles, 1), "Merged", "(0)");

        clickRow(tiles, 1);
        FolderWiseFile empty = open(creation);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, list(empty).getAdapter().getItemCount());
        empty.onBackPressed();

        clickRow(tiles, 0);
        // peek leaves the intent queued for open to take, and keeps it to pair the folder's result
        // with MyCreation at the end.
        Intent toFolder = shadowOf(creation).peekNextStartedActivity();
        FolderWiseFile folder = open(creation);
        RecyclerView files = list(folder);
        assertEquals(View.GONE, folder.findViewById(R.id.no_data).getVisibility());
        assertEquals(3, files.getAdapter().getItemCount());
        // Rows run in reverse of the save order: three.mp3 at the top, one.mp3 at the bottom.
        assertRow(row(files, 0), "three", saved("Trim Audio", "three.mp3"), "00:04");
        assertRow(row(files, 2), "one", saved("Trim Audio", "one.mp3"), "00:02");

        // The play icon plays the row's file in the bottom sheet, whose button pauses it;
        // closing the sheet stops it.
        row(files, 0).findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("three", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(folder.mediaPlayer).getState());
        // The third argument is a tolerance: 4000 ms plus or minus 100 passes for the 4 s tone.
        assertEquals(4000, folder.mediaPlayer.getDuration(), 100);
        sheet.findViewById(R.id.button).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(folder.mediaPlayer).getState());
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the sheet leaves the player field null.
        assertNull(folder.mediaPlayer);

        // A row opens share / delete / details.
        operation(files, 0, R.id.share);
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared Uri through the content resolver; equal byte counts show it points at
        // the saved file.
        try (InputStream in = folder.getContentResolver().openInputStream(stream)) {
            assertEquals(saved("Trim Audio", "three.mp3").length(), in.readAllBytes().length);
        }

        operation(files, 0, R.id.details);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("three", text(details.findViewById(R.id.title)));
        assertEquals(kb(saved("Trim Audio", "three.mp3")), text(details.findViewById(R.id.size)));
        assertEquals("00:04", text(details.findViewById(R.id.duration)));
        // The details dialog shows the same content Uri as the path, not a file path.
        assertEquals(stream.toString(), text(details.findViewById(R.id.Path)));
        details.dismiss();

        operation(files, 0, R.id.delete);
        // Cancel keeps all three rows; ok below removes the file as well as the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(3, files.getAdapter().getItemCount());
        operation(files, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, files.getAdapter().getItemCount());
        assertFalse(saved("Trim Audio", "three.mp3").exists());
        // After three.mp3 goes, two.mp3 moves up to row 0.
        assertEquals("two", text(row(files, 0).findViewById(R.id.name)));

        // Long press starts a selection; a tap adds a row; the action bar's delete removes both.
        row(files, 0).performLongClick();
        row(files, 1).performClick();
        assertEquals("2 selected", FolderListAdapter.actionMode.getTitle().toString());
        // Runs the action bar's delete item directly, then confirms in the dialog it opens.
        FolderListAdapter.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, files.getAdapter().getItemCount());
        assertFalse(saved("Trim Audio", "two.mp3").exists());
        assertFalse(saved("Trim Audio", "one.mp3").exists());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.no_data).getVisibility());

        folder.onBackPressed();
        assertTrue(folder.isFinishing());
        // The two activities were built apart, so the folder's result is passed by hand to
        // MyCreation's onActivityResult, paired with the intent that started the folder.
        shadowOf(creation).receiveResult(toFolder, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTile(row(tiles, 0), "Trimmed", "(0)");
    }

    /** The thirteen tiles count their folders through the media store, each cursor closed after. */
    @Test
    public void tilesCloseTheirCursors() {
        MainActivity main = startMain();
        // Cursors already open before the tiles load are the baseline.
        int open = MediaProviderStandIn.openCursors();
        MyCreation creation = openTile(main, R.id.recycler_view, 4);
        assertEquals(13, ((RecyclerView) creation.findViewById(R.id.creationview)).getAdapter().getItemCount());
        assertEquals(open, MediaProviderStandIn.openCursors());
    }

    /** Makes a tone in the app's temp folder and saves it into Trim Audio as the tools do. */
    private static void saveAsTheToolsDo(String name, double seconds) {
        Context context = RuntimeEnvironment.getApplication();
        // sine=duration takes seconds, so 2 gives a 2 s tone, written into the temp folder that
        // SaveFileAbove29 then saves from.
        ffmpeg(new File(Constant.getTemp(context), name), Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        Constant.SaveFileAbove29(name, Constant.FOLDER_TRIM, context);
    }

    /** Starts the FolderWiseFile that MyCreation started and waits for its list. */
    private static FolderWiseFile open(MyCreation creation) {
        Intent intent = shadowOf(creation).getNextStartedActivity();
        FolderWiseFile folder = Robolectric.buildActivity(FolderWiseFile.class, intent).setup().get();
        // The list is read only after the progress bar hides.
        waitUntil("the folder's list", () -> folder.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return folder;
    }

    private static RecyclerView list(FolderWiseFile folder) {
        return folder.findViewById(R.id.listingview);
    }

    /** Taps a row and then a button of the dialog it opens. */
    private static void operation(RecyclerView files, int position, int button) {
        clickRow(files, position);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idles so work the button posts, such as a list refresh, runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTile(View tile, String title, String count) {
        assertEquals(title, text(tile.findViewById(R.id.title)));
        assertEquals(count, text(tile.findViewById(R.id.filecount)));
    }

    private static void assertRow(View row, String name, File file, String time) {
        assertEquals(name, text(row.findViewById(R.id.name)));
        assertEquals(kb(file), text(row.findViewById(R.id.size)));
        assertEquals(time, text(row.findViewById(R.id.time)));
        assertEquals("mp3", text(row.findViewById(R.id.type)));
    }

    private static String kb(File file) {
        // One decimal in KiB: 2100 bytes gives 2100/1024 = 2.0508, shown as "2.1 KB".
        return new DecimalFormat("#,##0.#").format(file.length() / 1024.0) + " KB";
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
