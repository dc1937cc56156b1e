package sw.tytdroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import sw.tytdroid.host.AppHost;

/**
 * README's start command: runs the app in Robolectric from its launcher activity, or from the URI
 * given as -Duri=..., taps the views showing the texts given as -Dtap=first,second,... in turn,
 * then prints the texts of the screen shown and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Duri the value is null, which starts the app from its launcher activity.
        AppHost host = AppHost.start(System.getProperty("uri"));
        // Without -Dtap the empty string splits into a single blank entry; that entry and blank
        // ones such as the middle of a,,b are skipped below.
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.trim().isEmpty()) {
                System.out.println("Tap: " + text.trim());
                host.click(host.find(text.trim()));
            }
        }
        System.out.println("Screen shown: " + host.shown().getClass().getSimpleName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        // The path is relative to the directory the test runs in.
        File png = new File("target/app-start.png");
        host.png(png);
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
