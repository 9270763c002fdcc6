package callback;

import android.widget.RadioGroup;

/**
 * Checked-change listener the binding classes hand to their radio groups: passes each change on to
 * the binding together with the id that tells which of its groups changed.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    /** The binding side: gets the listener id, the group and the checked view id. */
    public interface RadioCheckCallback {
        void onRadioChecked(int sourceId, RadioGroup group, int checkedId);
    }

    final RadioCheckCallback callback;
    final int sourceId;

    public RadioCheckListener(RadioCheckCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        callback.onRadioChecked(sourceId, group, checkedId);
    }
}
