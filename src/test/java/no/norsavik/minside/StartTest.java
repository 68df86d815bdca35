/*
 * Launches the app on the rule's replacement servers and draws the launched window's decor view
 * into an ARGB bitmap. It writes that bitmap as a PNG, and the decor's shown texts one per line,
 * into the screens directory so a run can be inspected after the test ends.
 */
package no.norsavik.minside;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the replacement servers, then MainActivity as Android launches it; saves a
 * picture of the screen and the text of its visible views under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TestServers servers = new TestServers();

    /**
     * Native graphics mode lets draw() produce real pixels, and the qualifiers fix the screen size
     * and density that the decor view is laid out for.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void start() throws Exception {
        // launch() returns only after idling and settling, so the pages' first answers are already
        // on screen when it is drawn.
        MainActivity activity = servers.launch().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the default, which is resolved against the
        // working directory.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        // An existing directory passes without mkdirs; mkdirs also creates missing parents, and
        // the test fails if neither works.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (OutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // The file is overwritten on each run; only shown views with non-empty text are included,
        // in layout order.
        Files.write(new File(dir, "start.txt").toPath(),
                String.join("\n", TestServers.visibleTexts(decor)).getBytes(StandardCharsets.UTF_8));
    }
}
