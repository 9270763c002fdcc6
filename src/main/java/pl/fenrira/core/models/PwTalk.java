package pl.fenrira.core.models;

public class PwTalk {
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
