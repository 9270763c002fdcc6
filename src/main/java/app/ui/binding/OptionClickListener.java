/*
 * Click listener that captures a row's view holder, callback, handler, feed item and position when
 * it is bound, and hands them, with the clicked view, to OptionBinder.onViewClicked.
 */
package app.ui.binding;

import android.view.View;

import app.feed.FeedItem;

import pl.fenrira.core.ui.NotificationSnackbar;

public final class OptionClickListener implements View.OnClickListener {
	public final OptionBinder.NotificationHandler target;
	public final OptionBinder.DelegatingCallback option;
	public final NotificationSnackbar viewHolder;
	public final FeedItem feedItem;
	public final int position;

	public OptionClickListener(
					NotificationSnackbar viewHolder,
					OptionBinder.DelegatingCallback option,
					OptionBinder.NotificationHandler target,
					FeedItem feedItem,
					int position) {
		this.viewHolder = viewHolder;
		this.option = option;
		this.target = target;
		this.feedItem = feedItem;
		this.position = position;
	}

	/**
	 * Forwards the values captured at construction, so the position is the one the row had when
	 * this listener was made.
	 */
	@Override public final void onClick(View v) {
		OptionBinder.onViewClicked(viewHolder, option, target, feedItem, position, v);
	}
}
