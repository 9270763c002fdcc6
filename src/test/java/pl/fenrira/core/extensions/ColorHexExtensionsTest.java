package pl.fenrira.core.extensions;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import start.StartRunner;

@RunWith(StartRunner.class)
public class ColorHexExtensionsTest {

    @Test
    public void withAlphaKeepsTheChannelsAndClampsTheAlpha() {
        int color = Color.rgb(0x12, 0x34, 0x56);
        assertEquals(Color.argb(127, 0x12, 0x34, 0x56), ColorHexExtensionsKt.withAlpha(color, 0.5f));
        assertEquals(Color.argb(255, 0x12, 0x34, 0x56), ColorHexExtensionsKt.withAlpha(color, 3f));
    }

    @Test
    public void toHexStringDropsAnOpaqueAlphaUnlessAsked() {
        assertEquals("#0A0B0C", ColorHexExtensionsKt.toHexString(0xFF0A0B0C, false));
        assertEquals("#FF0A0B0C", ColorHexExtensionsKt.toHexString(0xFF0A0B0C, true));
    }
}
