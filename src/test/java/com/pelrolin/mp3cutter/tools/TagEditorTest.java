/*
 * Checks that Tag Editor reads and writes an MP3's tags and its cover picture. The first test
 * generates a tone tagged with title, artist, album, composer, track and disc, and opens it under
 * its title. It overwrites each field, supplies a PNG through a simulated document picker, and
 * probes the saved file for the new tags and for an attached-picture video stream. The second test
 * starts from a file that already carries a cover and checks that Delete drops the picture while
 * the title stays.
 */
package com.pelrolin.mp3cutter.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.pelrolin.mp3cutter.R;
import com.pelrolin.mp3cutter.activity.MyCreation;
import com.pelrolin.mp3cutter.activity.TagEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import host.MediaStoreStandIn;

public class TagEditorTest extends ToolDriver {

    /**
     * The order matches the shown, edited and tags arrays index by index.
     */
    private static final int[] FIELDS = {R.id.titleTag, R.id.artist, R.id.album, R.id.composer, R.id.track, R.id.disk};

    @Test
    public void fieldsShowTheTagsAndEditedTagsAndAPickedCoverAreSaved() {
        tone("song.mp3", 10, "-metadata", "title=Morning", "-metadata", "artist=Ann", "-metadata", "album=Hills",
                "-metadata", "composer=Bo", "-metadata", "track=3", "-metadata", "disc=1");
        // Indexing the cover gives it a content Uri that the picker result can point at.
        Uri cover = MediaStoreStandIn.index(picture("cover.png"));
        // The tool is found by the title tag, Morning, not by the file name song.
        TagEditor editor = openTool(R.id.recycler_view1, 2, "Morning");
        String[] shown = {"Morning", "Ann", "Hills", "Bo", "3", "1"};
        String[] edited = {"Evening", "Cy", "Dales", "Di", "4", "2"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(shown[i], text(editor, FIELDS[i]));
            ((EditText) editor.findViewById(FIELDS[i])).setText(edited[i]);
        }
        editor.findViewById(R.id.add_image).performClick();
        pickDocument(editor, MediaStoreStandIn.documentUri(cover));

        MyCreation creation = saveAndAwait(editor, "retagged");
        File out = saved("Tag Editor", "retagged.mp3");
        String[] tags = {"title", "artist", "album", "composer", "track", "disc"};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], edited[i], probe(out, "format_tags=" + tags[i]));
        }
        // The saved file must hold two streams, the audio and the cover picture as a video stream.
        assertEquals("audio\nvideo", probe(out, "stream=codec_type"));
        // Only the second stream is marked as an attached picture.
        assertEquals("0\n1", probe(out, "stream_disposition=attached_pic"));
        assertEquals(10.0, duration(out), 0.2);
        assertEquals(1, tileCount(creation, 6));
    }

    @Test
    public void deleteButtonSavesWithoutThePicture() {
        File picture = picture("front.png");
        // The image goes in as a second input and is mapped as an attached-picture video stream
        // beside the audio.
        File covered = tone("covered.mp3", 10, "-i", picture.getPath(), "-map", "0:a", "-map", "1:v",
                "-disposition:v", "attached_pic", "-metadata", "title=Covered");
        assertEquals("audio\nvideo", probe(covered, "stream=codec_type"));
        TagEditor editor = openTool(R.id.recycler_view1, 2, "Covered");
        editor.findViewById(R.id.delete).performClick();
        saveAndAwait(editor, "bare");
        File out = saved("Tag Editor", "bare.mp3");
        assertEquals("audio", probe(out, "stream=codec_type"));
        assertEquals("Covered", probe(out, "format_tags=title"));
    }

    /** A small solid PNG in the phone's Pictures folder. */
    private static File picture(String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // A single 64x64 red frame is written as the PNG.
        ffmpeg(file, Arrays.asList("-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1"));
        return file;
    }

    /** The system picker that the activity asked for returns the document, as it does on a phone. */
    private static void pickDocument(Activity activity, Uri document) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request for a result is also the next started activity, so both queues point at the
        // same intent.
        assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
        // The started intent wraps the document picker in EXTRA_INTENT, so the action and MIME
        // type are read from the inner intent.
        Intent asked = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        assertEquals("image/*", asked.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);
        Intent picked = new Intent().setData(document)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        // Idling lets the activity handle the result before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
