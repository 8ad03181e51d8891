/*
 * Runs the app under Robolectric with native graphics and walks the main screen's view tree,
 * printing every visible non-empty text. It then draws the decor view into an ARGB bitmap and
 * writes it as a PNG under target.
 */
package solredor.MobileVoip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import solredor.MobileVoip.host.AppTestCase;
import solredor.MobileVoip.ui.activities.MainActivity;

/**
 * Starts the app in Robolectric as Android would, prints the texts of the main screen and saves
 * a screenshot of it to target/main-screen.png. Not a test: run it with -Dtest=AppLauncher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestCase {
    @Test
    public void launch() throws Exception {
        MainActivity main = startApp();
        View screen = main.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; the native graphics mode on the class
        // is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so texts inside
        // invisible containers are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
