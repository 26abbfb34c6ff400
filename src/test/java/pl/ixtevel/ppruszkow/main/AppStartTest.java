/*
 * Launches the app the way the launcher would, against the stub server, and waits until the
 * version has been synced and the places list shows a known place. It then prints every text on
 * the screen, checks that a second place is shown, draws the whole window into a bitmap and writes
 * it as a PNG under target. Native graphics mode is set so the drawing produces real pixels in the
 * image.
 */
package pl.ixtevel.ppruszkow.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.ui.GuideActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.ixtevel.ppruszkow.main.TestSupport.texts;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/**
 * The start, as the README runs it: the launcher against the stub server, its texts printed and a
 * screenshot saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsAndShowsSyncedPlaces() throws Exception {
        TestSupport.server();
        // Resolves the launch intent from the package manager so the test exercises the manifest's
        // launcher entry, not a hand-picked activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // Syncing runs in the background, so the test waits both for a stored version and for the
        // list to have drawn its cells.
        waitFor(() -> Version.loadVersion() != null && texts(activity.getWindow().getDecorView()).contains("Park Potulickich"));

        View decor = activity.getWindow().getDecorView();
        List<String> texts = texts(decor);
        for (String text : texts) {
            System.out.println(text);
        }
        assertTrue(texts.contains("Muzeum Starożytnego Hutnictwa Mazowieckiego"));

        // The bitmap takes the decor view's laid-out size, which is set once setup has finished.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory may not exist yet, and FileOutputStream fails without it.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
