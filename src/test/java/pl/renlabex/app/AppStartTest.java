package pl.renlabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
        Activity shown = StartScreen.launch();
        assertEquals(IntroActivity.class, shown.getClass());
        for (String id : new String[] {"btn_log_in", "btn_register"}) {
            View button = shown.findViewById(shown.getResources().getIdentifier(id, "id", shown.getPackageName()));
            assertTrue(id, button != null && button.isShown());
        }
    }
}
