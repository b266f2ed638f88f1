/*
 * Walks the app from its launcher intent through each screen it opens next, with a local
 * GameServer answering. Each screen is built and given up to 300 looper rounds to finish; then its
 * shown texts are printed and its window is drawn to a PNG. The loop ends when a screen starts
 * nothing.
 */
package talnozo.axes.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app as a phone's launcher runs it, under Robolectric, with the game-server
 * stand-in; each screen reached is printed and saved to target/screens. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(Harness.PORT, GameServer.LINK);
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent the manifest declares; if there is none, it is null and the loop is
        // skipped.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        while (intent != null) {
            // Resolving through the package manager also handles the splash's view intent for the
            // server link, which the manifest maps to a screen.
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // The result is ignored: a screen that stays open is printed as it stands after about
            // 3 seconds.
            Harness.run(screen::isFinishing, 300);
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + name + " (" + intent + ")");
            print(root);
            // The NATIVE graphics mode set on the class is what makes draw() fill this bitmap with
            // real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // Named by class, so a screen reached twice overwrites its earlier picture.
            File file = new File(screens, screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file.getAbsolutePath());
            // Null when the screen started nothing, which ends the walk.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        server.stop();
    }

    private static void print(View view) {
        // isShown needs the view and all its ancestors to be visible; buttons and edit fields are
        // TextViews, so their text prints too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
