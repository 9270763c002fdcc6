/*
 * Backs a chat user list whose rows are either users or text separators, all held in one shared
 * list. Each add goes through updateExistingUser, so a known id or login only refreshes isFriend;
 * a new user is appended and the list is sorted by login once separators are removed. getFilter
 * copies the list, and ChatFilter regroups the copy off the UI thread into friends, separators and
 * the other users, then writes it back. getView picks a layout for each row kind and stars logins
 * based on favoriteLogins, friendLogins and regionFilter.
 */
package app.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import chatlist.SeparatorItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import pl.renlabex.app.R;
import pl.fenrira.core.models.ChatUser;
import pl.fenrira.core.utils.interfaces.ChatRowItem;

public class ChatUserAdapter extends ArrayAdapter implements Filterable {

    /**
     * Created on the first getFilter call and reused; every getFilter call gives it a fresh copy
     * of items.
     */
    private ChatFilter filter;
    /**
     * Case-insensitive login order, valid only when every row has a user, so callers strip
     * separators before sorting.
     */
    private final Comparator loginComparator;
    /**
     * The same list is handed to the ArrayAdapter constructor; publishResults clears and refills
     * it rather than reassigning it.
     */
    public List items;
    public List favoriteLogins = new ArrayList();
    public List friendLogins = new ArrayList();
    public String regionFilter;

    /**
     * Removes every row that has a non-null header, using the iterator so that removing during the
     * walk is allowed.
     */
    public void removeHeaders() {
        Iterator it = items.listIterator();
        while (it.hasNext()) {
            if (((ChatRowItem) it.next()).getHeader() != null) {
                it.remove();
            }
        }
    }

    /**
     * Both rows need a user with a non-null login; a row without a user here would throw a
     * NullPointerException.
     */
    private static int compareByLogin(ChatRowItem a, ChatRowItem b) {
        return a.getUser().login.compareToIgnoreCase(b.getUser().login);
    }

    /**
     * A user counts as already present when the ids match or the new login equals a listed
     * login. On a match only isFriend is copied over, and the rest of the row stays as it was.
     */
    private boolean updateExistingUser(ChatUser user) {
        if (user == null) {
            return false;
        }
        for (ChatRowItem item : (List<ChatRowItem>) items) {
            // Logins are compared case-sensitively here, while isFavorite ignores case, so "Ann"
            // and "ann" count as two different users.
            if (item.getUser() != null && (user.id == item.getUser().id || user.login.equals(item.getUser().login))) {
                item.getUser().isFriend = user.isFriend;
                return true;
            }
        }
        return false;
    }

    public ChatUserAdapter(Context context, List items) {
        super(context, 0, items);
        this.items = items;
        // Wraps compareByLogin once so that every sort reuses the same comparator.
        this.loginComparator = (Comparator<ChatRowItem>) (a, b) -> ChatUserAdapter.compareByLogin(a, b);
    }

    @Override
    public void add(Object object) {
        // Goes through addItem so that duplicates are merged and the list is re-sorted.
        addItem((ChatRowItem) object);
    }

    @Override
    public void addAll(Collection collection) {
        // Once this is set it stays true, so the filter runs again on each later iteration against
        // the list as it stands; rows without a user are skipped, and nothing is sorted here.
        boolean filterDataSet = false;
        for (ChatRowItem i : (Collection<ChatRowItem>) collection) {
            if (i.getUser() != null && !updateExistingUser(i.getUser())) {
                items.add(i);
                notifyDataSetChanged();
                filterDataSet = true;
            }
            if (filterDataSet)
                getFilter().filter(null);
        }
    }

    public void addItem(ChatRowItem item) {
        if (item.getUser() != null) {
            // For a known user only isFriend changes, with no sort and no notify.
            if (updateExistingUser(item.getUser())) return;

            items.add(item);
            notifyDataSetChanged();
            // Separators are stripped before sorting because compareByLogin needs a user on every
            // row; the list has no separators until the filter runs again.
            removeHeaders();
            sort(loginComparator);
        }
        // Separator rows go on the end without sorting.
        if (item.getHeader() != null) {
            items.add(item);
        }
    }

    public void addFavorite(ChatRowItem item) {
        if (item.getUser() != null) {
            // The login is recorded even when addItem finds the user already listed, so repeated
            // calls add the same login again.
            favoriteLogins.add(item.getUser().login);
            addItem(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive check against favoriteLogins, and a null user gives false; getView uses
     * contains, which is case-sensitive.
     */
    public boolean isFavorite(ChatUser user) {
        if (user != null) {
            for (String s : (List<String>) favoriteLogins) {
                if (s.equalsIgnoreCase(user.login))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void remove(Object object) {
        removeItem((ChatRowItem) object);
    }

    /**
     * Removes only the first row whose login matches exactly; the argument must have a user, and
     * separator rows are skipped by the null check.
     */
    public void removeItem(ChatRowItem item) {
        for (int i = 0; i < items.size(); i++) {

            if (((ChatRowItem) items.get(i)).getUser() != null && item.getUser().login.equals(((ChatRowItem) items.get(i)).getUser().login)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ChatFilter(this);
        // A new copy on every call, so a filter started now sees the list as it is at this moment,
        // even if items changes while the worker thread runs.
        filter.snapshot = items != null ? new ArrayList(items) : new ArrayList();
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind decides which recycled views the list hands back to getView.
        return ((ChatRowItem) getItem(position)).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder = null;
        View row = null;
        LayoutInflater vi = LayoutInflater.from(getContext());

        ChatRowItem item = (ChatRowItem) getItem(position);

        // A new row inflates the user or separator layout and lets the item fill it, then keeps
        // the holder in the tag for reuse.
        if (convertView == null) {
            holder = new ChatViewHolder();
            if (item.getUser() != null) {
                convertView = vi.inflate(R.layout.chat_list_item, null);
                holder.view = ((ChatRowItem) getItem(position)).inflateView(vi, convertView);
            } else {
                convertView = vi.inflate(R.layout.chat_list_header, null);
                holder.view = ((ChatRowItem) getItem(position)).inflateView(vi, convertView);
            }
            convertView.setTag(holder);
            row = convertView;
        } else {
            // A reused view comes from the same view type, so its holder matches the row kind.
            holder = (ChatViewHolder) convertView.getTag();
            row = convertView;
        }

        if (item.getUser() != null) {
            ChatUser user = item.getUser();
            ImageView ivAvatar = (ImageView) holder.view.findViewById(R.id.ivAvatar);
            TextView txLogin = (TextView) holder.view.findViewById(R.id.txLogin);

            // placeholder avatar resource, chosen by sex
            int placeId;
            if (user.sex != null && user.sex.equals("m"))
                placeId = 2131231394;
            else
                placeId = 2131231393;

            // Loads the avatar as a circular bitmap and shows the placeholder until it arrives.
            Glide.with(ivAvatar).asBitmap().load(user.avUrl)
                    .apply(RequestOptions.circleCropTransform()).placeholder(placeId).apply(RequestOptions.circleCropTransform()).
                    into(ivAvatar);

            // In region mode a login gets a star only when the user is isFriend and also a
            // favorite; for example, a friend "ann" who is not in favoriteLogins shows as "ann".
            if (regionFilter != null && regionFilter.startsWith("region_")) {
                if (user.isFriend && favoriteLogins.contains(user.login))
                    txLogin.setText("*" + user.login);
                else
                    txLogin.setText(user.login);
            } else {
                // Otherwise friends who are not favorites get a star: "ann" only in friendLogins
                // shows as "*ann", and in both lists shows as "ann".
                if (friendLogins.contains(user.login) && !favoriteLogins.contains(user.login))
                    txLogin.setText("*" + user.login);
                else txLogin.setText(user.login);
            }
        } else
            ((TextView) holder.view.findViewById(R.id.separator)).setText(item.getHeader());
        return row;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, LIST_ITEM and HEADER_ITEM; this must cover every value that getViewType
        // returns.
        return ViewType.values().length;
    }

    /**
     * Removes the first exact login match from each of the two lists and notifies once per list
     * where it finds one; the row itself stays in items.
     */
    public void removeFromLists(ChatRowItem item) {
        for (int i = 0; i < favoriteLogins.size(); i++) {
            if (favoriteLogins.get(i) != null && item.getUser().login.equals(favoriteLogins.get(i))) {
                favoriteLogins.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
        for (int i = 0; i < friendLogins.size(); i++) {
            if (friendLogins.get(i) != null && item.getUser().login.equals(friendLogins.get(i))) {
                friendLogins.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Read only in getView, so the change appears on the next redraw.
     */
    public void setRegionFilter(String regionFilter) {
        this.regionFilter = regionFilter;
    }


    private class ChatFilter extends Filter {
        private final ChatUserAdapter owner;
        /**
         * Volatile because getFilter writes it on the calling thread and performFiltering reads it
         * on the filter's worker thread.
         */
        private volatile List snapshot = new ArrayList();

        public ChatFilter(ChatUserAdapter owner) {
            super();
            this.owner = owner;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Reads a copy of the list taken on the calling thread, so running the filter again
            // produces a fresh set of separators.
            List originalList = snapshot;
            List temp = new ArrayList();

            List
                    rowItems = originalList,
                    friendsList = new ArrayList(),
                    oterList = new ArrayList();

            // Separators in the copy are dropped, and each user goes into friends when isFriend is
            // set or the login is in friendLogins; order within each group follows the copy.
            for (Iterator i = rowItems.iterator(); i.hasNext(); ) {
                ChatRowItem item = (ChatRowItem) i.next();
                if (item.getUser() != null) {
                    if (item.getUser().isFriend || friendLogins.contains(item.getUser().login))
                        friendsList.add(item);
                    else
                        oterList.add(item);
                }
            }

            // With no friends no separators are added; for example, [bob, ann(friend)] becomes
            // [friends separator, ann, strangers separator, bob].
            if (!friendsList.isEmpty()) {
                temp.add(new SeparatorItem(getContext().getString(R.string.friends_and_favorites)));
                temp.addAll(friendsList);
                temp.add(new SeparatorItem(getContext().getString(R.string.strangers)));
            }
            temp.addAll(oterList);
            results.values = temp;
            results.count = temp.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result leaves items as it was, so filtering a list with no users never
            // clears it.
            if (results != null && results.count > 0) {
                items.clear();
                items.addAll((Collection) results.values);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * The order fixes the view type indexes, and getViewTypeCount reports how many there are.
     */
    public enum ViewType {
        LIST_ITEM,
        HEADER_ITEM
    }

    /**
     * Holds the row view filled by its item and is stored as the row's tag.
     */
    public static class ChatViewHolder {
        public View view;
    }
}
