package pl.fenrira.core.models;

import android.content.Context;
import android.text.format.DateUtils;

/** A private message row; its table and queries are those of PwTalkDiff. */
public class PwTalk extends PwTalkDiff {
	/** Day (or date and time) of a seconds timestamp, as the talk's date stamps show it. */
	public static CharSequence timestampToString(Context context, int seconds, boolean dayOnly) {
		int flags = DateUtils.FORMAT_SHOW_DATE | (dayOnly ? 0 : DateUtils.FORMAT_SHOW_TIME);
		return DateUtils.formatDateTime(context, seconds * 1000L, flags);
	}

	/** statusy wiadomosci */
	public static final class STATUS_TYPE {
		/**
		 * Message status codes; each must stay distinct because a status is one int.
		 */
		public static final int READ = 1;
		public static final int UNREAD = 2;
		public static final int SENDING = 3;
		public static final int ERROR = 4;
	}
}
