package host;

/*
 * The start of the app on its host, Robolectric, as a phone would start it (README: Start). Not a
 * test: surefire runs it only when asked by name (-Dtest=Launcher). It puts the optional folder
 * -Dmedia=... on the phone's storage and indexes it, launches SplashActivity, follows it to the
 * screen it opens, writes target/start.png of that screen (native graphics render real pixels)
 * and prints the texts on it.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolin.mp3cutter.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MediaStoreStandIn.install();
        String media = System.getProperty("media", "");
        if (!media.isEmpty()) {
            System.out.println("Indexed: " + MediaStoreStandIn.importFolder(new File(media)));
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        File png = new File("target/start.png");
        screenshot(screen.getWindow().getDecorView(), png);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Picture: " + png.getAbsolutePath());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void screenshot(View root, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
