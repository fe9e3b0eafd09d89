package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: runs the app from its launcher activity with the backend
 * replacement, follows the screens the app opens until it rests, prints that screen's class and
 * visible texts and saves a PNG of it (target/screen.png, or -Dstart.png=FILE).
 * With -Dstart.user=EMAIL:PASSWORD it starts as the app does on a later start after that account
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver.backend();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            String[] account = user.split(":", 2);
            AppDriver.signIn(account[0], account[1]);
        }
        Activity screen = AppDriver.launch();
        // Services the app started (the push registration) run as on a phone.
        AppDriver.services();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        AppDriver.snapshot(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
