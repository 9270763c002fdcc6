package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import start.StartRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(StartRunner.class)
public class LayoutIdsTest {

    @Test
    public void theCodesIdsNameTheResourcesTheAppLoads() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("abc_action_bar_title_item",
                resources.getResourceEntryName(LayoutIds.abc_action_bar_title_item));
        assertEquals("layout", resources.getResourceTypeName(LayoutIds.abc_action_bar_title_item));
        assertEquals("abc_action_bar_home_description",
                resources.getResourceEntryName(StringRes.abc_action_bar_home_description));
    }
}
