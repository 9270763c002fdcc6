/*
 * Lists three notification channels, each with a negative integer code and a string tag. The
 * constants are also exposed as a Kotlin EnumEntries list.
 */
package app.notify;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NotifyChannel {
	PW(-1, "pl.renlabex.app.PW"),
	STAR(-2, "pl.renlabex.app.STAR"),
	DEFAULT(-3, "pl.renlabex.app.DEFAULT");

	/**
	 * Built once from values(), so lookup() returns the same list on every call.
	 */
	private static final EnumEntries<NotifyChannel> LOOKUP = EnumEntriesKt.enumEntries(values());

	private final int code;
	private final String tag;

	NotifyChannel(int code, String tag) {
		this.code = code;
		this.tag = tag;
	}

	public final int getCode() {
		return code;
	}

	public final String getTag() {
		return tag;
	}

	public static EnumEntries<NotifyChannel> lookup() {
		return LOOKUP;
	}
}
