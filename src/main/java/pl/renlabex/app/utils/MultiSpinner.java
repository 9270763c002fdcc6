/*
 * A spinner that opens a multi-choice dialog instead of a dropdown and shows a summary as its
 * single item. setItems must run before the first click, since performClick, onClick and onCancel
 * all use items, checked and listener. Item 0 is exclusive: choosing it clears the rest, and
 * choosing another item clears it. At most three other items can be checked at once. Both OK and
 * dismissing the dialog reach onCancel, which rebuilds the text and reports checked to the
 * listener.
 */
package pl.renlabex.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import pl.renlabex.app.R;

public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnCancelListener,
        DialogInterface.OnMultiChoiceClickListener {

    private List<String> items;
    private boolean[] checked;
    private String defaultText;
    private SelectionListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ListView has already toggled the row, so this handler mirrors that change into checked
     * or reverts it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView view = alertDialog.getListView();
        if (which == 0) {
            if (isChecked) {
                for (int i = 1; i < checked.length; i++) {
                    checked[i] = false;
                    view.setItemChecked(i, false);
                }
                checked[which] = true;
                view.setItemChecked(0, true);
            } else {
                // Tapping a checked item 0 cannot uncheck it; the item is re-checked at once.
                checked[which] = true;
                view.setItemChecked(which, true);
            }
        } else {
            if (isChecked) {
                checked[0] = false;
                view.setItemChecked(0, false);
                // checked[which] is still false while counting, so the count covers only other
                // items. With 1, 2 and 3 checked, the count is 3 and a fourth item is unticked
                // again.
                int counter = 0;
                for (boolean isItemChecked : checked) {
                    if (isItemChecked) {
                        counter += 1;
                    }
                }
                if(counter < 3) {
                    checked[which] = true;
                    view.setItemChecked(which, true);
                } else {
                    checked[which] = false;
                    view.setItemChecked(which, false);
                }
            } else {
                // Unchecking the last other item can leave nothing checked, because item 0 is not
                // restored.
                checked[which] = false;
                view.setItemChecked(which, false);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StringBuilder spinnerBuffer = new StringBuilder();
        boolean someUnselected = false;
        // Example: items A, B, C with B and C checked gives "B, C, " in the buffer, trimmed to "B,
        // C".
        for (int i = 0; i < items.size(); i++) {
            if (checked[i]) {
                spinnerBuffer.append(items.get(i));
                spinnerBuffer.append(", ");
            } else {
                someUnselected = true;
            }
        }
        String spinnerText;
        // defaultText is shown only when every item is checked. If nothing is checked, the buffer
        // is empty and the spinner shows an empty string.
        if (someUnselected) {
            spinnerText = spinnerBuffer.toString();
            if (spinnerText.length() > 2)
                spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
        } else {
            spinnerText = defaultText;
        }
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(getContext(), R.layout.multispinner_item, new String[]{spinnerText});
        setAdapter(adapterSpinner);
        // Passes the live checked array, not a copy, so a listener that edits it changes the
        // spinner's state.
        listener.onSelectionChanged(checked);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        
        // Initial states are passed as null and applied with setItemChecked after show(). checked
        // is edited live, so the selection carries over between openings.
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), null, this);
        // OK cancels the dialog so that OK, back and outside taps all end in onCancel.
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> dialog.cancel());
        builder.setOnCancelListener(this);

        AlertDialog dialog = builder.show();
        ListView dialogListView = dialog.getListView();

        for(int i = 0; i < checked.length; i++) {
            if(checked[i])
                dialogListView.setItemChecked(i, true);
        }

        // Returns true without calling super, so the default dropdown never opens.
        return true;
    }

    public void setItems(List<String> items, List<Integer> checkedItems, String defaultText, SelectionListener listener) {
        this.items = items;
        this.defaultText = defaultText;
        this.listener = listener;

        this.checked = new boolean[items.size()];
        for(int i = 0; i < this.checked.length; i++) {
            this.checked[i] = false;
        }

        try {
            for(int i = 0; i < checkedItems.size(); i++) {
                this.checked[checkedItems.get(i)] = true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // stops at the first out-of-range index
        }

        // Shows defaultText at first, whatever starts checked; the joined summary appears only
        // after the dialog closes.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.multispinner_item, new String[]{defaultText});
        setAdapter(adapter);
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean[] selectedItems);
    }

}
