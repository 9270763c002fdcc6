/*
 * Binds rows of a user cursor into avatar cells and reports taps back to a listener. Each row is
 * read into a User. Its fields fill the login, age and city texts and the avatar image, and are
 * also stored as tags on the login view. A tap on a cell's main container passes that tagged login
 * view and the adapter position to OnAvatarClickListener. The listener can then read the user's
 * data from the tags without touching the cursor.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.models.User;

public class AvatarViewerAdapter extends CursorRecyclerAdapter {

    public interface OnAvatarClickListener {
        void onAvatarClick(View viewHolder, int position);
    }

    private final Context context;
    private final OnAvatarClickListener clickListener;
    private static int itemWidth;

    public static class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnAvatarClickListener clickListener;
        TextView ageView;
        TextView cityView;
        TextView loginView;
        ImageView avatarView;

        /**
         * Makes the container wrap its content, whatever height the layout declares, and sends
         * container clicks to this holder.
         */
        public AvatarViewHolder(View itemView, OnAvatarClickListener clickListener) {
            super(itemView);
            View vMainContainer = itemView.findViewById(ResourceIds.mainContainer);
            this.clickListener = clickListener;
            vMainContainer.setOnClickListener(this);
            vMainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            avatarView = itemView.findViewById(ResourceIds.userAvatar);
            loginView = itemView.findViewById(ResourceIds.userLogin);
            ageView = itemView.findViewById(ResourceIds.userLine1);
            cityView = itemView.findViewById(ResourceIds.userLine2);
        }

        @Override
        public void onClick(View view) {
            // The clicked view is the main container, so the login view is found inside it. Its
            // tags carry the user data written in bindUser.
            TextView tvLogin = view.findViewById(ResourceIds.userLogin);
            clickListener.onAvatarClick(tvLogin, this.getAdapterPosition());
        }
    }

    public AvatarViewerAdapter(Context context, OnAvatarClickListener clickListener) {
        super(context, null);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public void bindCursorItem(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindUser((AvatarViewHolder) holder, cursor);
    }

    /**
     * Reads the current cursor row by column name, so the cursor must already be positioned on the
     * row being shown.
     */
    public void bindUser(AvatarViewerAdapter.AvatarViewHolder viewHolder, Cursor cursor) {
        User user = new User();
        user.id = cursor.getInt(cursor.getColumnIndex("_id"));
        user.photoId = cursor.getInt(cursor.getColumnIndex("photo_id"));
        user.login = cursor.getString(cursor.getColumnIndex("login"));
        user.gender = cursor.getString(cursor.getColumnIndex("gender"));
        user.setAge(cursor.getInt(cursor.getColumnIndex("age")));
        user.avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        user.avatarUrl64 = cursor.getString(cursor.getColumnIndex("avatar_url_64"));
        // Tags the login view with the user's fields. onClick passes this view on, so the listener
        // reads the user's data from here.
        viewHolder.loginView.setTag(ResourceIds.TAG_ID, user.id);
        viewHolder.loginView.setTag(ResourceIds.TAG_LOGIN, user.login);
        viewHolder.loginView.setTag(ResourceIds.TAG_AVATAR_ID, user.photoId);
        viewHolder.loginView.setTag(ResourceIds.TAG_GENDER, user.gender);
        viewHolder.loginView.setTag(ResourceIds.TAG_AGE, user.getAge());


        ImageLoader.getInstance().loadUrl(user.getAvatar96(), viewHolder.avatarView);

        viewHolder.loginView.setText(user.login);
        // An age of zero or less hides the age line completely (GONE), so it takes no space.
        if (user.getAge() > 0) {
            viewHolder.ageView.setText(user.getAgeStr(context));
            viewHolder.ageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ageView.setVisibility(View.GONE);
        }

        // A null or empty city leaves both the text and the tag empty, so a recycled holder never
        // keeps the previous user's city. The city line stays visible either way.
        if (cursor.getString(cursor.getColumnIndex("city")) != null && cursor.getString(cursor.getColumnIndex("city")).length() > 0) {
            viewHolder.cityView.setText(cursor.getString(cursor.getColumnIndex("city")));
            viewHolder.loginView.setTag(ResourceIds.TAG_CITY, cursor.getString(cursor.getColumnIndex("city")));
        } else {
            viewHolder.cityView.setText("");
            viewHolder.loginView.setTag(ResourceIds.TAG_CITY, "");
        }
        viewHolder.cityView.setVisibility(View.VISIBLE);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.avatar_viewer_item, parent, false);
        // The padding is 10 raw pixels on every side, not density-scaled.
        view.setPadding(10, 10, 10, 10);
        itemWidth = parent.getWidth() / (highlightPosition);
        return new AvatarViewHolder(view, clickListener);
    }
}
