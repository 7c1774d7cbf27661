/*
 * Drives the app's first screens through Robolectric and checks which activity each one starts by
 * reading the started intents off each activity's shadow. The first test walks one chain in order:
 * splash, disclosure, accept, main screen, the last tile, then a second splash in the same test,
 * which must skip the disclosure. lastTileScrolledTo checks both grids against Constant's lists,
 * first at the default size and then in landscape.
 */
package com.pelrolin.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.mp3cutter.Util.Constant;
import com.pelrolin.mp3cutter.activity.MainActivity;
import com.pelrolin.mp3cutter.activity.MusicDisclosure;
import com.pelrolin.mp3cutter.activity.SelectAudio;
import com.pelrolin.mp3cutter.activity.SplashActivity;
import com.pelrolin.mp3cutter.model.ModelFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * sees the next activity started after the one read before.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsDisclosureThenMainWithEveryTileReachable_laterLaunchGoesStraightToMain() {
        // setup() takes the activity through create, start and resume, so whatever it starts from
        // those callbacks is already queued here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toDisclosure = nextStarted(splash);
        assertEquals(MusicDisclosure.class.getName(), toDisclosure.getComponent().getClassName());

        MusicDisclosure disclosure = Robolectric.buildActivity(MusicDisclosure.class, toDisclosure).setup().get();
        assertEquals(Constant.DISCLOSURE_DIALOG_DESC,
                ((TextView) disclosure.findViewById(R.id.disclosure_text)).getText().toString());
        disclosure.findViewById(R.id.accept).performClick();
        Intent toMain = nextStarted(disclosure);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The click goes to the tile that was just scrolled into full view, so it also proves that
        // tile can be reached by scrolling.
        lastTileScrolledTo(main).performClick();
        Intent toPicker = nextStarted(main);
        assertEquals(SelectAudio.class.getName(), toPicker.getComponent().getClassName());
        assertEquals(Constant.VOLUME_BOOSTER, toPicker.getStringExtra(Constant.PASSVALUE));

        // A fresh splash in the same test, after the accept click, must go straight to the main
        // screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());

        // "+land" adds the landscape qualifier for activities built after this line, so the layout
        // is checked again on a shorter screen; the returned tile is not needed.
        RuntimeEnvironment.setQualifiers("+land");
        lastTileScrolledTo(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Scrolls the main screen, as laid out at the screen's size, to its end: both grids hold every
     * tile in Constant's order, and the last one shows on the screen.
     */
    private static View lastTileScrolledTo(MainActivity main) {
        // Runs posted work on the main thread so the grids are laid out before their parents'
        // heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView first = main.findViewById(R.id.recycler_view);
        RecyclerView second = main.findViewById(R.id.recycler_view1);
        View tiles = (View) first.getParent();
        View scroll = (View) tiles.getParent();
        // The offset is the content height minus the viewport height, the largest scroll possible:
        // with tiles 1500 px tall in an 800 px scroll view, it scrolls to 700.
        scroll.scrollTo(0, tiles.getHeight() - scroll.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertGrid(first, Constant.getData(main));
        assertGrid(second, Constant.getOtherData(main));
        View last = second.getChildAt(second.getChildCount() - 1);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when the tile is wholly clipped, and the height check
        // rejects a tile cut off at the bottom edge.
        assertTrue("last tile off the screen", last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        return last;
    }

    private static void assertGrid(RecyclerView grid, ArrayList<ModelFunction> expected) {
        // getChildCount counts laid-out rows, so equal counts mean every tile in the list has its
        // own view in the grid.
        assertEquals(expected.size(), grid.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.title);
            assertEquals(expected.get(i).getTitle(), title.getText().toString());
        }
    }

    @Test
    public void mainMenuStartsRateShareAndPolicyIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.rateus);
        Intent rate = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelrolin.mp3cutter"), rate.getData());

        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        shadowOf(main).clickMenuItem(R.id.privarcypolicy);
        assertEquals(Uri.parse("https://legal.example/p/privacy-policy.html"), nextStarted(main).getData());

        shadowOf(main).clickMenuItem(R.id.termsofService);
        assertEquals(Uri.parse("https://legal.example/p/terms-of-service.html"), nextStarted(main).getData());
    }
}
