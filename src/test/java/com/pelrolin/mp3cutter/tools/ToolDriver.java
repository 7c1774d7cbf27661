package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrolin.mp3cutter.AppDriver;
import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.SelectAudio;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import host.MediaStoreStandIn;

/**
 * What the tool tests share: a tool opened on a gallery file from its main-screen tile, the
 * editor's header, the progress dialog, MyCreation's tiles and the name dialog's refusals.
 */
public abstract class ToolDriver extends AppDriver {

    /** Main screen tile (grid R.id.recycler_view or R.id.recycler_view1) -> gallery -> the row -> the editor. */
    protected static <T extends Activity> T openTool(int grid, int position, String rowName) {
        MainActivity main = startMain();
        String tile = ((TextView) clickRow(main.findViewById(grid), position).findViewById(R.id.title)).getText().toString();
        SelectAudio select = follow(main);
        pickFromGallery(select, rowName);
        T editor = follow(select);
        // The toolbar keeps the title that the editor's code sets, which begins with its tile's.
        CharSequence title = ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle();
        assertTrue("toolbar title " + title, title.toString().startsWith(tile));
        return editor;
    }

    /** The editor shows the file's name, its time and its path (the media store Uri of the file). */
    protected static void assertHeader(Activity editor, String name, String time, File file) {
        assertEquals(name, text(editor, R.id.title));
        assertEquals(time, text(editor, R.id.duration));
        File shown = MediaStoreStandIn.fileOf(text(editor, R.id.path));
        try {
            assertEquals(file.getCanonicalFile(), shown == null ? null : shown.getCanonicalFile());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Save with the name, then waits for MyCreation; checks that the progress dialog showed
     * ffmpeg's percent on the way.
     */
    protected static MyCreation saveAndAwait(Activity editor, String name) {
        save(editor, name);
        Dialog progress = ShadowDialog.getLatestDialog();
        MyCreation creation = awaitCreation(editor);
        String percent = ((TextView) progress.findViewById(R.id.progress)).getText().toString();
        assertTrue("progress text: " + percent, percent.matches("\\d+ % \\(.*\\)"));
        return creation;
    }

    /** The number a MyCreation tile shows: "(2)" gives 2. */
    protected static int tileCount(MyCreation creation, int position) {
        TextView count = row(creation.findViewById(R.id.creationview), position).findViewById(R.id.filecount);
        return Integer.parseInt(count.getText().toString().replaceAll("[()]", ""));
    }

    /**
     * Save with an empty name, then with a name already saved in the folder: each is refused
     * with its toast, the name dialog stays open and nothing starts.
     */
    protected static void assertNameRefusals(Activity editor, String takenName, File folder) {
        Dialog dialog = save(editor, "");
        assertEquals("Name field required", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.title)).setText(takenName);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("File Already Exists, Give different file name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertEquals(1, folder.list().length);
    }
}
