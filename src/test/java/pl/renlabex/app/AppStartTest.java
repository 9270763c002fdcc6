/*
 * Launches the app with nobody signed in and checks that it opens IntroActivity with visible
 * log-in and register buttons. The launch must print no "Invalid ID" warning to stderr.
 */
package pl.renlabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import pl.fenrira.core.ui.IntroActivity;
import start.StartRunner;
import start.StartScreen;

@RunWith(StartRunner.class)
public class AppStartTest {
    @Test
    public void withNobodyLoggedInTheLauncherShowsTheHomeScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // Every drawable the start inflates is a resource (Robolectric prints "Invalid ID 0x00000000." for one that is not)
        PrintStream stderr = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error goes into an auto-flushing buffer for the launch, so the warning text can
        // be searched afterwards.
        System.setErr(new PrintStream(printed, true));
        Activity shown;
        try {
            shown = StartScreen.launch();
        } finally {
            // The finally block restores stderr even if the launch throws, then replays the
            // captured output so it still appears in the test log.
            System.setErr(stderr);
            stderr.print(printed);
        }
        assertFalse(printed.toString().contains("Invalid ID"));
        assertEquals(IntroActivity.class, shown.getClass());
        for (String id : new String[] {"btn_log_in", "btn_register"}) {
            View button = shown.findViewById(shown.getResources().getIdentifier(id, "id", shown.getPackageName()));
            // The id name is the assertion message, so a failure names the missing or hidden
            // button.
            assertTrue(id, button != null && button.isShown());
        }
    }
}
