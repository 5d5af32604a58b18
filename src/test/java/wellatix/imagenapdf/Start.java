/*
 * main drives the single test through JUnitCore, which honours the Robolectric runner annotation.
 * On failure it prints the first failure's trace, then exits with 0 or 1. The test builds
 * MainActivity, walks the decor view tree for texts and draws that tree into a bitmap at its
 * laid-out size. Native graphics mode lets that drawing produce real pixels.
 */
package wellatix.imagenapdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;
import java.io.FileOutputStream;

/**
 * The start: launches MainActivity under Robolectric, prints the texts on its screen and writes a
 * screenshot to target/start.png. Run with: mvn -B -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        if (!result.wasSuccessful()) {
            // Only the first failure is printed; any later ones are dropped.
            System.err.println(result.getFailures().get(0).getTrace());
        }
        // Robolectric's main thread keeps the JVM alive, so the start ends it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the views are read in their settled state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the width or height is 0, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist, or the
        // stream throws FileNotFoundException.
        File screenshot = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped together with all its children.
     * TextView subclasses such as buttons are printed too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
