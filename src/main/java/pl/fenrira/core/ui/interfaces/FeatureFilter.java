/*
 * Per-item test over MenuItem2 entries; accept returns the boolean decision.
 */
package pl.fenrira.core.ui.interfaces;

import app.menu2.MenuItem2;

public interface FeatureFilter {

    public boolean accept(MenuItem2 item);
}
