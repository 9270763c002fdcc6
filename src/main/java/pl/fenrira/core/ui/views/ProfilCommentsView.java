/*
 * RelativeLayout that registers for click, refresh, long-click, editor-action and finish
 * callbacks, all with empty bodies, so it adds no behaviour beyond its base layout.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.fenrira.core.utils.interfaces.Finishable;

public class ProfilCommentsView extends RelativeLayout implements View.OnClickListener, Finishable, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener {
    public ProfilCommentsView(Context context) {
        super(context);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long-press unconsumed, so other handlers still see it.
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // false reports the editor action as unhandled, so the default action runs.
        return false;
    }

    @Override
    public void finish() {

    }
}
