/*
 * Spinner that opens a multi-choice dialog instead of a drop-down and keeps its own list of chosen
 * items. setItems must run first: it stores the items, the listener and a copy of the current
 * selection, and shows a one-row adapter with the given label. performClick builds the dialog and
 * restores the saved checks, and onClick enforces the selection rules on each tap. Confirming
 * copies the checked rows into selected, replaces the label and notifies the listener; cancelling
 * leaves selected unchanged.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import app.resources.ArrayRes;
import app.resources.LayoutIds;
import app.resources.StringRes;
import app.resources.StyleRes;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    private List<String> items;
    private List<String> selected;

    public interface SelectionListener {
        void onSelected(List<String> selected);
    }

    private SelectionListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean checked){
        // The dialog's list has already toggled the tapped row when this runs, so checked and the
        // counts below reflect the state after the tap.
        AlertDialog alertDialog = (AlertDialog) dialog;
        ListView list = alertDialog.getListView();

        // Unchecking the last checked row is undone, so the list never ends up empty.
        if(list.getCheckedItemCount() == 0){
            list.setItemChecked(which, true);
        } else {
            if(which == 0){
                List<Integer> l = new ArrayList<>();
                // Rows from the listRegions length minus one upward survive a tap on row 0, and
                // every other row is cleared. For example, with 5 region names, rows 4 and beyond
                // are kept.
                for(int i = getResources().getStringArray(ArrayRes.listRegions).length - 1; i < list.getCount(); i++){
                    if(list.getCheckedItemPositions().get(i)){
                        l.add(i);
                    }
                }
                list.clearChoices();
                // Checking row 0 keeps it alongside the surviving rows; unchecking it re-checks it
                // when nothing else survived.
                if(checked || l.size() == 0){
                    l.add(0);
                }
                for(Integer i : l){
                    list.setItemChecked(i, true);
                }
            } else {
                if(checked){
                    // Checking a row below that boundary unchecks row 0.
                    if(which < getResources().getStringArray(ArrayRes.listRegions).length - 1){
                        list.setItemChecked(0, false);
                    }
                    // The count already includes the new row, so at most three rows stay checked
                    // and a fourth is unchecked again.
                    if(list.getCheckedItemCount() <= 3){
                        list.setItemChecked(which, true);
                    } else {
                        list.setItemChecked(which, false);
                    }
                } else {
                    list.setItemChecked(which, false);
                }
            }
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleRes.AlertDialog);
        builder.setTitle(StringRes.select_region);
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), null, this);
        builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView list = ((AlertDialog) dialog).getListView();
                // selected is rebuilt from the checked rows in item order.
                selected.clear();
                for(int i = 0; i < items.size(); i++){
                    if(list.getCheckedItemPositions().get(i)) {
                        selected.add(items.get(i));
                    }
                }

                String t;
                if(selected.size() == 1){
                    t = selected.get(0);
                } else {
                    // Two selections pick one prefix; any count other than one or two picks the
                    // other.
                    t = (selected.size() == 2 ? "Dwa" : "Trzy") + " regiony";
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), LayoutIds.multispinner_location_item, new String[]{t});
                setAdapter(adapter);
                listener.onSelected(selected);
                dialog.dismiss();
            }
        });
        AlertDialog shownDialog = builder.show();
        ListView list = shownDialog.getListView();
        // indexOf maps each saved entry back to its row, so checks are restored by value.
        for(String s : selected){
            list.setItemChecked(items.indexOf(s), true);
        }
        return true;
    }

    public void setItems(List<String> items, List<String> selected, String t, SelectionListener listener){
        this.items = items;
        this.listener = listener;
        // Copied, so clearing it on confirm does not change the caller's list.
        this.selected = new ArrayList<>(selected);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), LayoutIds.multispinner_location_item, new String[]{t});
        setAdapter(adapter);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }
}
