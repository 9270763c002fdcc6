/*
 * Declares callbacks for settings changes: one for boolean toggles, one for values of any type,
 * and an empty nested interface.
 */
package pl.fenrira.core.feature.settings.presentation;

import pl.fenrira.core.utils.interfaces.SettingItem;

public interface SettingsChangeListener {

    void onSettingChanged(SettingItem item, boolean isChecked);

    interface ValueChangeListener {
        /**
         * The value arrives as Object, so implementers must check or cast it to the type they
         * expect.
         */
        void onValueChanged(SettingItem item, Object value);
    }

    interface SettingsTag {}
}
