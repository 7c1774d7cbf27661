package com.pelrolin.mp3cutter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.pelrolin.mp3cutter.Util.AppPref;
import com.pelrolin.mp3cutter.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.MediaStoreStandIn;

/**
 * Drives the app as a user does: tiles, rows, menus and dialogs, on files made with ffmpeg and
 * indexed through the media-store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    @Before
    public void installMediaStore() {
        MediaStoreStandIn.install();
        AppPref.setTermsAccept(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** A sine tone of the given length on the phone's Music folder, indexed like the scanner would. */
    protected static File tone(String name, double seconds, String... extraArgs) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name);
        List<String> args = new ArrayList<>(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
        args.addAll(Arrays.asList(extraArgs));
        ffmpeg(file, args);
        MediaStoreStandIn.index(file);
        return file;
    }

    /** Runs ffmpeg with the arguments and the output file, failing the test when it fails. */
    protected static void ffmpeg(File output, List<String> args) {
        output.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        command.addAll(args);
        command.add(output.getPath());
        if (run(command).isEmpty() && !output.exists()) fail("ffmpeg made no " + output);
    }

    /** Runs a command and returns its standard output; stderr goes to the test log. */
    protected static String run(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            process.getOutputStream().close();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) out.append(line).append('\n');
            }
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An ffprobe entry of the file, e.g. "format=duration" or "stream=codec_name". */
    protected static String probe(File file, String entry) {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath())).trim();
    }

    protected static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Mean volume in dB of the file's part from start for length seconds (ffmpeg's volumedetect). */
    protected static double meanVolume(File file, double start, double length) {
        String log = runForStderr(Arrays.asList("ffmpeg", "-v", "info", "-ss", String.valueOf(start), "-t", String.valueOf(length),
                "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"));
        int at = log.indexOf("mean_volume:");
        if (at < 0) fail("no volume for " + file + ":\n" + log);
        return Double.parseDouble(log.substring(at + 12, log.indexOf(" dB", at)).trim());
    }

    private static String runForStderr(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String out = new String(process.getInputStream().readAllBytes());
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Where the app's saver places a tool's output: Download/Music Editor/&lt;folder&gt;/&lt;name&gt;. */
    protected static File saved(String folder, String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Music Editor/" + folder + "/" + name);
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertNotNull("no screen in " + intent, intent.getComponent());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a tile of the main screen (grid R.id.recycler_view or R.id.recycler_view1) and opens its screen. */
    protected static <T extends Activity> T openTile(MainActivity main, int grid, int position) {
        clickRow(main.findViewById(grid), position);
        return follow(main);
    }

    /** Lays a list out and taps the row at the position. */
    protected static View clickRow(RecyclerView list, int position) {
        View row = row(list, position);
        row.performClick();
        return row;
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Waits for the gallery tab of SelectAudio to list the files and taps the row of the named one. */
    protected static void pickFromGallery(Activity selectAudio, String name) {
        RecyclerView gallery = galleryList(selectAudio);
        waitUntil("gallery row " + name, () -> galleryPosition(gallery, name) >= 0);
        clickRow(gallery, galleryPosition(gallery, name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static RecyclerView galleryList(Activity selectAudio) {
        return (RecyclerView) ((View) selectAudio.findViewById(R.id.progressBar).getParent()).findViewById(R.id.recycler_view);
    }

    private static int galleryPosition(RecyclerView gallery, String name) {
        int count = gallery.getAdapter() == null ? 0 : gallery.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            TextView title = row(gallery, i).findViewById(R.id.name);
            if (name.startsWith(title.getText().toString())) return i;
        }
        return -1;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Menu Save, then the name dialog's OK with the given name. */
    protected static Dialog save(Activity editor, String name) {
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Waits until the editor has saved and opened MyCreation, and returns that screen. */
    protected static <T extends Activity> T awaitCreation(Activity editor) {
        waitUntil("MyCreation after saving", () -> shadowOf(editor).peekNextStartedActivity() != null);
        return follow(editor);
    }
}
