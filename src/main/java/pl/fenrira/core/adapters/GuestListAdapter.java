/*
 * Keeps its own copy of the guest list and shows each guest's login in the platform's one-line
 * list row. setItems either tells observers that everything changed or lets DiffUtil work out the
 * changes between a snapshot of the old rows and the new list. DiffUtil matches rows by id and
 * compares their contents with equals. getItems returns the backing list itself, so edits made
 * through it reach no observer until the next setItems or notify call.
 */
package pl.fenrira.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.models.CamGuest;

/**
 * The guests of a cams room (CamGuestDialogFragment): one row with each guest's login. New lists
 * are diffed by guest id when asked to, so inserts and removals reach the adapter's observers.
 */
public class GuestListAdapter extends RecyclerView.Adapter<GuestListAdapter.GuestHolder> {

    private final ArrayList<CamGuest> items = new ArrayList<>();

    public GuestListAdapter(List<CamGuest> guests) {
        if (guests != null) {
            items.addAll(guests);
        }
    }

    public CamGuest getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ArrayList<CamGuest> getItems() {
        return items;
    }

    /** Replaces the list; with diff, only the rows that changed are reported, else the whole list. */
    public void setItems(List<CamGuest> guests, boolean diff) {
        // The snapshot is taken before clearing because the diff compares the old rows with the
        // new ones; without it both sides would be the new list and no change would be reported.
        final List<CamGuest> old = new ArrayList<>(items);
        final List<CamGuest> fresh = guests != null ? guests : new ArrayList<>();
        items.clear();
        items.addAll(fresh);
        if (!diff) {
            notifyDataSetChanged();
            return;
        }
        // The diff runs synchronously before this method returns, so the caller's list is read
        // while it still matches items. For example, old ids [1, 2] and new ids [2, 3] dispatch a
        // removal at 0 and an insertion at 1.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() { return old.size(); }

            @Override
            public int getNewListSize() { return fresh.size(); }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).getId() == fresh.get(newPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).equals(fresh.get(newPosition));
            }
        }).dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public GuestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuestHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GuestHolder holder, int position) {
        holder.login.setText(items.get(position).getLogin());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GuestHolder extends RecyclerView.ViewHolder {
        final TextView login;

        GuestHolder(View itemView) {
            super(itemView);
            login = itemView.findViewById(android.R.id.text1);
        }
    }
}
