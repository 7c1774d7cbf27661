/*
 * Creates tone files and registers each with MediaStoreStandIn to get a document Uri. It then
 * opens tool tiles from the main screen and feeds SelectAudio the picker's answer directly through
 * its shadow's receiveResult, as if the chooser had returned. browse switches to the second tab
 * and captures the chooser intent that each later receiveResult is paired with, and picked builds
 * the answer. The checks read back what the app then shows: the Trim editor's fields for one pick,
 * or the selection list's rows and the Next label for several.
 */
package com.pelrolin.mp3cutter.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.Trim;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;

import host.MediaStoreStandIn;

/**
 * The file-manager tab of SelectAudio: its browse button asks the system picker for the mode's
 * files, and the picker's answer (document Uris, as the phone's picker gives them) opens the
 * editor or fills the selection list.
 */
public class FileManagerTest extends AppDriver {

    @Test
    public void browseAsksThePicker_onePickOpensTheEditor_severalFillTheSelection() {
        File first = tone("first.mp3", 3);
        File second = tone("second.mp3", 4);
        // The index call gives the file's media-store entry, and documentUri turns it into the
        // document form the test feeds back as the picker's answer.
        Uri firstDoc = MediaStoreStandIn.documentUri(MediaStoreStandIn.index(first));
        Uri secondDoc = MediaStoreStandIn.documentUri(MediaStoreStandIn.index(second));
        MainActivity main = startMain();

        // Tile 0 of the first grid is trim: it asks for a single audio document among four audio
        // types.
        SelectAudio trimSelect = openTile(main, R.id.recycler_view, 0);
        Intent chooser = browse(trimSelect);
        Intent ask = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ask.getAction());
        assertEquals("audio/*", ask.getType());
        assertArrayEquals(new String[]{"audio/mpeg", "audio/wav", "audio/aac", "audio/x-wav"},
                ask.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // A default of true makes the check fail if the extra is missing, not only if it is false.
        assertFalse(ask.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // receiveResult delivers the answer to SelectAudio's onActivityResult, paired with the
        // chooser it started, without running a picker.
        shadowOf(trimSelect).receiveResult(chooser, Activity.RESULT_OK, picked(firstDoc));
        Trim trim = follow(trimSelect);
        assertTrue(trim.getIntent().getBooleanExtra("isFromFile", false));
        assertEquals("first", text(trim.findViewById(R.id.title)));
        assertEquals("00:03", text(trim.findViewById(R.id.duration)));
        assertEquals(firstDoc.toString(), text(trim.findViewById(R.id.path)));

        // Tile 3 of the first grid switches the request to any video type.
        SelectAudio videoSelect = openTile(main, R.id.recycler_view, 3);
        Intent askVideo = browse(videoSelect).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", askVideo.getType());
        assertArrayEquals(new String[]{"video/*"}, askVideo.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        SelectAudio mergeSelect = openTile(main, R.id.recycler_view, 1);
        Intent mergeChooser = browse(mergeSelect);
        // A default of false means the extra must be present and set for merge.
        assertTrue(((Intent) mergeChooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // With ClipData set, the rows follow the clip's order, second then first, so the first row
        // is the 4 s second.mp3.
        Intent several = picked(secondDoc);
        several.setClipData(ClipData.newRawUri("", secondDoc));
        several.getClipData().addItem(new ClipData.Item(firstDoc));
        shadowOf(mergeSelect).receiveResult(mergeChooser, Activity.RESULT_OK, several);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView selection = selection(mergeSelect);
        assertEquals(2, selection.getAdapter().getItemCount());
        assertRow(row(selection, 0), "second.mp3", second, "00:04");
        assertRow(row(selection, 1), "first.mp3", first, "00:03");
        assertEquals("Next[2]", text(mergeSelect.findViewById(R.id.next)));

        // Mix takes at most two: three picks are refused as a whole.
        SelectAudio mixSelect = openTile(main, R.id.recycler_view1, 0);
        Intent mixChooser = browse(mixSelect);
        // Adds secondDoc again, so the clip now holds three items, one more than mix allows.
        several.getClipData().addItem(new ClipData.Item(secondDoc));
        shadowOf(mixSelect).receiveResult(mixChooser, Activity.RESULT_OK, several);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only tow audios allowed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, selection(mixSelect).getAdapter().getItemCount());
    }

    @Test
    public void aReadOnlyPickOpensTheEditor_andKeepsOnlyTheReadGrant() {
        Uri doc = MediaStoreStandIn.documentUri(MediaStoreStandIn.index(tone("only.mp3", 2)));
        SelectAudio select = openTile(startMain(), R.id.recycler_view, 0);
        shadowOf(select).receiveResult(browse(select), Activity.RESULT_OK, new Intent().setData(doc)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        Trim trim = follow(select);
        assertEquals("only", text(trim.findViewById(R.id.title)));
        // Only the read grant was offered, and the single persisted permission must not gain write
        // access.
        UriPermission kept = select.getContentResolver().getPersistedUriPermissions().get(0);
        assertTrue(kept.isReadPermission());
        assertFalse(kept.isWritePermission());
    }

    /** Opens the FileManager tab, taps its browse button and returns the chooser it started. */
    private static Intent browse(SelectAudio select) {
        ((TabLayout) select.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab switch attaches its content on the main looper; without idling, btn_browser may
        // not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        select.findViewById(R.id.btn_browser).performClick();
        // The record also holds the request code; only its intent is needed to pair the later
        // result.
        Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** The picker's answer for one document, with the grants the request asked for. */
    private static Intent picked(Uri document) {
        return new Intent().setData(document).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    }

    private static RecyclerView selection(Activity select) {
        // Treats the last child of the parent holding R.id.up as the bottom selection list.
        ViewGroup screen = (ViewGroup) select.findViewById(R.id.up).getParent();
        return (RecyclerView) screen.getChildAt(screen.getChildCount() - 1);
    }

    private static void assertRow(View row, String name, File file, String time) {
        assertEquals(name, text(row.findViewById(R.id.name)));
        // Sizes use one decimal in KiB: 5200 bytes gives 5200/1024 = 5.078, shown as "5.1 KB".
        assertEquals(new DecimalFormat("#,##0.#").format(file.length() / 1024.0) + " KB", text(row.findViewById(R.id.size)));
        assertEquals(time, text(row.findViewById(R.id.time)));
        // Every picked name ends in .mp3, so the row's type column reads mp3.
        assertEquals("mp3", text(row.findViewById(R.id.type)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
