/*
 * Base class for Robolectric tests against a local recognition server. One server starts per test
 * process on a free port, and every test points the tantou.server property at it. Helpers wait on
 * the main looper, read toasts and started intents, and write test pictures.
 */
package android.jiang.com.tantou;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.RecognitionServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric with the stand-in server of stubs/server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static HttpServer server;
    protected static String root;

    @BeforeClass
    public static void startServer() throws IOException {
        // @BeforeClass runs once per test class, so the null check keeps one server across all
        // subclasses.
        if (server == null) {
            // Port 0 lets the system pick a free port, and root is built from the port it chose.
            server = RecognitionServer.start(0);
            root = "http://localhost:" + server.getAddress().getPort() + "/";
        }
    }

    @Before
    public void pointAtServer() {
        // Reset before each test because some tests point the property elsewhere.
        System.setProperty("tantou.server", root);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            // Answers are posted to the main looper, which Robolectric runs only when idled, so
            // each round sleeps for the network and then drains the looper.
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A 300x300 picture of one colour, as a PNG file. */
    protected static String picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
