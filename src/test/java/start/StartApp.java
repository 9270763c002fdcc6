package start;

import android.app.Activity;
import android.view.View;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import standin.api.ApiStandIn;
import standin.chat.ChatStandIn;
import standin.integrity.IntegrityStandIn;
import standin.ingest.IngestStandIn;
import standin.socket.SocketStandIn;

/**
 * The start command (build/start.sh), not part of the test run: starts the stand-in servers, then
 * MyApp and MainActivity under Robolectric from the manifest, prints what the screen shows (the
 * visible views with their ids and texts) and writes it to target/start/screen.png.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + ApiStandIn.start());
        System.out.println("socket.io stand-in: " + SocketStandIn.start());
        System.out.println("chat stand-in: " + ChatStandIn.start());
        System.out.println("ingest stand-in: " + IngestStandIn.start());
        IntegrityStandIn.Companion.start();
        Activity shown = StartScreen.launch();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getName());
        StartScreen.print(root, System.out);
        File png = new File("target/start/screen.png");
        StartScreen.writePng(root, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
