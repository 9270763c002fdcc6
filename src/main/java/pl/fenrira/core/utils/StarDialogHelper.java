/*
 * Sets up a list screen's load-more scrolling, an upsell overlay and its empty-state texts
 * according to a numeric type. Once showStarDialog finds the usersList RecyclerView, it registers
 * exactly one scroll listener, which posts a CountHolder with the item count through EventBus2
 * when scrolling nears the end. For users whose pro value is 0, types 1, 3 and 4 also add the
 * star_dialog overlay to the screen. Their listener shows the overlay once the first item scrolls
 * away and hides it at the top. The static dialogVisible and showOnScroll flags are shared by
 * every call and reset whenever an overlay is added.
 */
package pl.fenrira.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

import pl.fenrira.core.ui.dialogs.SolnoTixDialog;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.values.CountHolder;

import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.loaders.GlideLoader;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;

public abstract class StarDialogHelper {

    /**
     * Whether the overlay is currently shown; showDialog and hideDialog check it so repeated
     * scroll events do not redo the change.
     */
    private static boolean dialogVisible = false;
    /**
     * Cleared by the close button so scrolling no longer reopens the overlay until the next
     * showStarDialog call for type 1, 3 or 4 sets it back.
     */
    private static boolean showOnScroll = true;

    static boolean isDialogVisible() {
        return dialogVisible;
    }

    static boolean isShowOnScroll() {
        return showOnScroll;
    }

    static void setDialogVisible(boolean dialogVisible) {
        StarDialogHelper.dialogVisible = dialogVisible;
    }

    static void setShowOnScroll(boolean showOnScroll) {
        StarDialogHelper.showOnScroll = showOnScroll;
    }

    /**
     * Returns without doing anything when view is null or lacks the usersList RecyclerView, so
     * empty-state texts are not set either. The users values are passed to
     * PhotosLoader.loadCropped for at most the first three header images.
     */
    public static void showStarDialog(View view, int type, String... users) {
        if (view == null) {
            return;
        }

        // Icon key for the header: types 3 and 4 use 5, all others 4; it is read only for types 1,
        // 3 and 4, so type 1 gets 4.
        int topId = (type == 3 || type == 4) ? 5 : 4;

        final Context context = view.getContext();

        OnScrollListener emptyScrollListener;
        RecyclerView usersList = view.findViewById(ResourceIds.usersList);
        if (usersList == null) {
            return;
        }
        User user = Session.getCurrentUser(context);
        OnScrollListener scrollListener;
        // Load-more listener, used alone when no overlay is added.
        emptyScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager layoutManager =
                        ((GridLayoutManager) recyclerView.getLayoutManager());
                // Uses the number of attached child views, not the grid span, as the column count.
                // With 12 children, first visible item 40 and 50 items, 52 exceeds 50 - 6 = 44 and
                // 50 exceeds 12, so CountHolder(50) is posted, and again on every scroll event
                // while this holds.
                int columns = recyclerView.getChildCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                final int itemCount = layoutManager.getItemCount();
                // request more items when nearing the end of the list
                if ((firstVisibleItem + columns) > itemCount - columns / 2 && itemCount > columns) {
                    EventBus2.getInstance()
                             .post(new CountHolder(itemCount));
                }
            }
        };
        scrollListener = emptyScrollListener;

        // Pro users, and anyone on types 2 and 5, keep only the load-more listener and get no
        // overlay.
        if ((user.pro != 0) || type == 2 || type == 5) {
            // do nothing
        } else {
            // Inflated without attaching, and the cast needs view to be a ViewGroup. For non-pro
            // users on other types the layout only gets its summary and buy button set up and is
            // never added to the screen.
            final View dialog =
                    LayoutInflater.from(context).inflate(LayoutIds.star_dialog, (ViewGroup) view,
                            false);
            TextView title = dialog.findViewById(ResourceIds.textTitle);

            if (type == 3 || type == 4 || type == 1) {
                ImageView headerSubImage = dialog.findViewById(ResourceIds.headerSubImage);

                // Keeps the layout's own image when the looked-up icon id is not positive.
                if (SolnoTixDialog.iconResByType.get(topId) > 0) {
                    headerSubImage.setImageResource(SolnoTixDialog.iconResByType.get(topId));
                }

                if (users != null && users.length > 0) {
                    // Fills at most three header images, making each filled one visible; further
                    // users are ignored.
                    for (int i = 0; i < users.length && i < 3; i++) {
                        PhotosLoader.getInstance().loadCropped(users[i],
                                (ImageView) dialog.findViewById(SolnoTixDialog.headerImageIds[i]));
                        dialog.findViewById(SolnoTixDialog.headerImageIds[i])
                                .setVisibility(View.VISIBLE);
                    }
                }

                // Raises the first image, then the sub image, so the sub image ends on top.
                dialog.findViewById(SolnoTixDialog.headerImageIds[0])
                        .bringToFront();
                dialog.setBackgroundColor(Color.parseColor("#80000000"));
                headerSubImage.bringToFront();

                // The overlay goes into conentMain, centred through starDialogBox's RelativeLayout
                // rule, so the layout must contain both.
                ViewGroup conentMain = view.findViewById(ResourceIds.conentMain);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialog.findViewById(ResourceIds.starDialogBox)
                                                                                         .getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                dialog.findViewById(ResourceIds.starDialogBox)
                      .setLayoutParams(params);
                conentMain.addView(dialog);

                if (type == 1) {
                    title.setText(StringRes.header_star_viewers_votes);
                } else {
                    title.setText(StringRes.header_star_viewers);
                }

                // Starts hidden and resets both shared flags, so a close on an earlier overlay
                // does not suppress this one.
                dialog.setVisibility(View.GONE);
                dialogVisible = false;
                showOnScroll = true;

                // Replaces the plain listener, repeating its load-more check and adding overlay
                // visibility.
                scrollListener = new OnScrollListener() {
                    private void hideDialog() {
                        hideDialog(false);
                    }

                    // With force the view is hidden even when the shared flag already says hidden.
                    private void hideDialog(boolean force) {
                        if (isDialogVisible() || force) {
                            dialog.setVisibility(View.GONE);
                            setDialogVisible(false);
                        }
                    }

                    private void showDialog() {
                        if (!isDialogVisible()) {
                            dialog.setVisibility(View.VISIBLE);
                            setDialogVisible(true);
                            dialog.bringToFront();
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        GridLayoutManager layoutManager =
                                ((GridLayoutManager) recyclerView.getLayoutManager());
                        int columns = recyclerView.getChildCount();
                        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        final int itemCount = layoutManager.getItemCount();

                        // Position 0 visible means the list is at its top, so the overlay hides;
                        // further down it shows unless the close button has turned showOnScroll
                        // off.
                        if (firstVisibleItem < 1) {
                            hideDialog();
                        } else if (isShowOnScroll()) {
                            showDialog();
                        }
                        if ((firstVisibleItem + columns) > itemCount - columns / 2 &&
                            itemCount > columns) {
                            EventBus2.getInstance()
                                     .post(new CountHolder(itemCount));
                        }
                    }
                };

                // Closing hides the overlay and clears showOnScroll, so later scrolling keeps it
                // hidden until showStarDialog sets it again.
                dialog.findViewById(ResourceIds.headerClose)
                      .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.setVisibility(View.GONE);
                                setDialogVisible(false);
                                setShowOnScroll(false);
                            }
                        });

            }

            // Reached for each non-pro user outside types 2 and 5; only types 1, 3 and 4 get a
            // summary text.
            final TextView textSummary = (TextView) dialog.findViewById(ResourceIds.textSummary);

            if (type == 1) {
                textSummary.setText(StringRes.votes_more_star_message);
            } else if (type == 3) {
                textSummary.setText(StringRes.viewers_more_star_message);
            } else if (type == 4) {
                textSummary.setText(StringRes.stalkers_more_star_message);
            }

            Button buttonBuy = (Button) dialog.findViewById(ResourceIds.buttonBuy);
            if (buttonBuy != null) {
                buttonBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Posts SolnoTixOpenEvent with 4 for type 1 and with 5 for any
                                // other type.
                                EventBus2.getInstance()
                                         .post(new SolnoTixOpenEvent((type == 1) ? 4 : 5));
                            }
                        });
            }

        }
        // RecyclerView keeps listeners added earlier, so calling this again on the same list adds
        // another one beside them.
        usersList.addOnScrollListener(scrollListener);

        TextView headerTextView = view.findViewById(ResourceIds.emptyViewHeader);
        TextView descriptionTextView = view.findViewById(ResourceIds.emptyViewDescription);

        // Types 1 and 2 share the votes texts, with type 1 also showing the ribbon if present;
        // types 3 and 4 share the viewer texts, and other types keep the layout's texts.
        if (headerTextView != null && descriptionTextView != null) {
            if (type == 1) {
                ImageView ribbon = view.findViewById(ResourceIds.yellowRibbon);
                if (ribbon != null) {
                    ribbon.setVisibility(View.VISIBLE);
                }

                headerTextView.setText(StringRes.votes_empty_headline);
                descriptionTextView.setText(StringRes.votes_empty_description);
            } else if (type == 2) {
                headerTextView.setText(StringRes.votes_empty_headline);
                descriptionTextView.setText(StringRes.votes_empty_description);
            } else if (type == 3) {
                headerTextView.setText(StringRes.viewer_empty_headline);
                descriptionTextView.setText(StringRes.viewer_empty_description);
            } else if (type == 4) {
                headerTextView.setText(StringRes.viewer_empty_headline);
                descriptionTextView.setText(StringRes.viewer_empty_description);
            }
        }

    }

}
