/*
 * Shows chat messages in a list and picks a row layout from the sender login: topic and moderator
 * notices, greeting banners with a clickable image, or normal messages. Normal messages appear as
 * bubbles, or as simple rows when the chatSimpleView preference is on. The list is capped through
 * addMessage, so the oldest entries drop off. Normal and gift rows store "login|id" in the body's
 * tag, and onTouch reads that tag back to report a tap on the sender name to the ActivityUtils
 * listener. Avatar taps reach the same listener through id and login tags.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;

import logging.Logger2;

import pl.fenrira.core.loaders.ImageLoader;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.ChatMessage;
import pl.fenrira.core.models.Gift;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.interfaces.ActivityUtils;

public class ChatAdapter extends ArrayAdapter implements View.OnTouchListener {

    /**
     * Read once from the default shared preferences in the constructor, so changing the preference
     * affects only adapters created after the change.
     */
    private final boolean simpleView;
    private LayoutInflater inflater;
    /**
     * May be null; both the avatar click path and onTouch check it before reporting a user.
     */
    private ActivityUtils listener;
    /**
     * One holder is shared by every row: getView overwrites its fields for the row being built,
     * and each row's tag points at this same object.
     */
    private ViewHolder holder;
    /**
     * Taken from the session when the adapter is created; its login decides which bubble
     * background a message gets.
     */
    private final User currentUser;

    public ChatAdapter(Context context, int textViewResourceId, ArrayList items, ActivityUtils listeners) {
        super(context, textViewResourceId, items);
        holder = new ViewHolder();
        currentUser = Session.getCurrentUser(context);
        inflater = LayoutInflater.from(getContext());
        this.listener = listeners;
        simpleView = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chatSimpleView", false);
    }

    @Override
    public void add(Object object) {
        // Routes the framework's add through addMessage so the size cap applies; anything that is
        // not a ChatMessage throws ClassCastException here.
        addMessage((ChatMessage) object);
    }


    public void addMessage(ChatMessage item) {
        // Drops the oldest message once more than 100 are held, so the list tops out at 101. With
        // 101 items one is removed and the new one brings the count back to 101; with 100 nothing
        // is removed.
        if (getCount() > 100 && getItem(0) != null) {
            remove((ChatMessage) getItem(0));
        }
        super.add(item);
    }

    public boolean isSimpleView() {
        return simpleView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        final ChatMessage message = (ChatMessage) getItem(position);

        // The application context supplies the localised strings for topic and moderator notices
        // below.
        Context context = getContext().getApplicationContext();
        String privilege = "";
        // Privilege is shown in brackets after the name; "mod" stays lowercase and any other value
        // is uppercased, so "vip" becomes " (VIP)". An empty privilege adds nothing.
        if (!message.privilege.equals("")) {
            privilege += " (" + (message.privilege.equals("mod") ? message.privilege : message.privilege.toUpperCase()) + ")";
        }
        // A new row is inflated on every call; convertView is not reused.
        if (message.senderLogin.equals("topic")) {
            row = inflater.inflate(LayoutIds.chat_topic, null);
            holder.body = (TextView) row.findViewById(ResourceIds.txBody);
            row.setTag(holder);
        } else if (message.senderLogin.equals("mod")) {
            row = inflater.inflate(LayoutIds.chat_topic, null);
            holder.body = (TextView) row.findViewById(ResourceIds.txBody);
            row.setTag(holder);
        } else if (message.senderLogin.equals("greeting")) {
            row = inflater.inflate(LayoutIds.chat_greeting, null);
            holder.greetingImage = (ImageView) row.findViewById(ResourceIds.txImageView);
            row.setTag(holder);

            // The lookarounds capture the text between src=" and the next quote, and between
            // href=" and a following quote plus >. group(1) is that captured text.
            Pattern greetingImageUrlPattern = Pattern.compile("(?<=src=\")(.*?)(?=\")");
            Pattern greetingLinkUrlPattern = Pattern.compile("(?<= href=\")(.*?)(?=\">)");
            Matcher greetingImagePatternMatcher = greetingImageUrlPattern.matcher(message.body);
            final Matcher greetingLinkPatternMatcher = greetingLinkUrlPattern.matcher(message.body);

            // The image is loaded and made clickable only when both a source and a link are found;
            // otherwise the greeting row stays empty.
            if (greetingImagePatternMatcher.find() && greetingLinkPatternMatcher.find()) {
                ImageLoader.getInstance().loadUrl(greetingImagePatternMatcher.group(1), holder.greetingImage);
                holder.greetingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The link matcher is captured by the listener and still holds its first
                        // match when the tap happens.
                        Intent browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(greetingLinkPatternMatcher.group(1)));
                        ContextCompat.startActivity(parent.getContext(), browser_intent, null);
                    }
                });
            }
        } else {
            row = inflater.inflate(simpleView ? LayoutIds.chat_simple_item : LayoutIds.pw_talk_item_in, null);

            if (!simpleView) {
                // Avatar taps read the sender id and login from tags set on this avatar below, so
                // the listener receives the data of the row the tapped view belongs to.
                holder.avatar = (ImageView) row.findViewById(ResourceIds.ivAvatar);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            final int id = (int) view.getTag(ResourceIds.TAG_ID);
                            final String login = (String) view.getTag(ResourceIds.TAG_LOGIN);
                            // An avatar without a login tag reports nothing.
                            if (login != null) {
                                listener.onUserClicked(id, login);
                            }
                        }
                    }
                });
                holder.status = (TextView) row.findViewById(ResourceIds.txStatus);
                holder.status.setVisibility(View.GONE);
                holder.avatar.setTag(ResourceIds.TAG_ID, message.senderId);
                holder.avatar.setTag(ResourceIds.TAG_LOGIN, message.senderLogin);
            }
            holder.body = (TextView) row.findViewById(ResourceIds.txBody);
            holder.body.setOnTouchListener(this);
            holder.cloud = (RelativeLayout) row.findViewById(ResourceIds.cloud);
            row.setTag(holder);
            if (!simpleView) {
                // A message whose body contains the current user's login gets the blue bubble.
                // Simple rows get no bubble background at all.
                if (message.body.contains(currentUser.login)) {
                    holder.cloud.setBackground(ContextCompat.getDrawable(row.getContext(), DrawableRes.pw_cloud_left_blue));
                } else {
                    holder.cloud.setBackground(ContextCompat.getDrawable(row.getContext(), DrawableRes.pw_cloud_left));
                }
            }
        }

        // Greeting rows carry only the image, so the body text, tag, alpha and avatar steps are
        // skipped for any login containing "greeting".
        if (!message.senderLogin.contains("greeting")) {
            // A positive gift id replaces the message text with the sender's name followed by the
            // gift picture.
            if (message.giftId > 0) {

                Gift gift = new Gift(message.giftId, "", true);
                String url = gift.getUrl96();
                final TextView giftBody = holder.body;
                // The bitmap arrives asynchronously, and the TextView captured here receives it.
                PhotosLoader.getInstance().loadBitmap(url, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                    public void showGift(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        String userString = "<b><span style='color:#666;'>" + message.senderLogin + ": </span></b>";
                        SpannableString content = new SpannableString(Html.fromHtml(userString));

                        // The image span covers the last character of the rendered "login: " text,
                        // so the picture is drawn in its place right after the name.
                        content.setSpan(new ImageSpan(resource), content.length() - 1, content.length(), Spanned.SPAN_COMPOSING);

                        giftBody.setText(content);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        showGift(resource, transition);
                    }
                }, getContext());
            } else {
                if (message.senderLogin.equals("topic")) {
                    // Topic text is the localised prefix followed by the message body in bold.
                    holder.body.setText(Html.fromHtml(
                            context.getText(StringRes.chat_topic)
                                    + " <b>" + message.body + "</b>")
                    );
                } else if (message.senderLogin.equals("mod")) {
                    holder.body.setText(
                            Html.fromHtml(context.getText(StringRes.active_mods) + message.body));
                } else {
                    // The body is built as HTML: a bold grey login, the optional privilege, then
                    // the message, which is itself parsed as HTML.
                    holder.body.setText(Html.fromHtml("<b><span style='color:#666;'>" + message.senderLogin + "</span></b>" + privilege + ": " + message.body));
                    // The login is renamed after the text is set. The visible name keeps the mod_
                    // login, while the tag below and any later getView for this same message use
                    // "Moderator".
                    if (message.senderLogin.startsWith("mod_")) {
                        message.senderLogin = "Moderator";
                    }
                }
            }
            // onTouch splits this "login|id" tag on "|" to find the name length and the user id.
            holder.body.setTag(message.senderLogin + "|" + Integer.toString(message.senderId));
            if (!message.senderLogin.equals("topic") && !message.senderLogin.equals("mod")) {
                // Cached messages are drawn at half opacity, with text alpha 128 of 255 and avatar
                // alpha 0.5; other messages are drawn fully opaque.
                if (message.fromCache) {
                    holder.body.setTextColor(holder.body.getTextColors().withAlpha(128));
                    if (!simpleView) {
                        holder.avatar.setAlpha(0.5f);
                    }
                } else {
                    holder.body.setTextColor(holder.body.getTextColors().withAlpha(255));
                    if (!simpleView) {
                        holder.avatar.setAlpha(1.0f);
                    }
                }
                if (!simpleView) {
                    ImageLoader.getInstance().loadUrlNoCache(message.senderAvatarUrl, holder.avatar, 2);
                }
            }
        }
        return row;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only a press on a tagged message body is handled; every other event returns false so the
        // view's own handling continues.
        if (view.getId() == ResourceIds.txBody && event.getAction() == MotionEvent.ACTION_DOWN && view.getTag() != null) {
            try {
                Layout layout = ((TextView) view).getLayout();
                String userString = (String) view.getTag();
                if (userString == null) {
                    return false;
                }
                // The tag must split into exactly a login and an id; a login containing "|" yields
                // more parts and the tap is ignored.
                String data[] = userString.split("\\|");
                if (2 != data.length) {
                    return false;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (layout != null) {
                    // The touch point is mapped to a character offset, and because the login is
                    // drawn first, an offset below its length is a tap on the name. With login
                    // "ann", offset 2 opens the user and offset 3 does not.
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    if (offset < data[0].length()) {
                        if (listener != null) {
                            // Returns true only when the tap was reported; a non-numeric id throws
                            // here and is logged below.
                            listener.onUserClicked(Integer.parseInt(data[1]), data[0]);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error("Chat onTouch error: %s", e.getMessage() != null ? e.getMessage() : "");
            }
        }
        return false;
    }

    /**
     * Caches the views of the row last built; because a single instance is shared, its fields
     * change with every getView call.
     */
    private static class ViewHolder {
        public ImageView avatar, greetingImage;
        public TextView status;
        public TextView body;
        public RelativeLayout cloud;
    }
}
