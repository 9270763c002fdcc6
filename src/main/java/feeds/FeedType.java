/*
 * A two-constant enum whose static field holds its constants as a Kotlin EnumEntries list.
 */
package feeds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeedType {

	Stream,
	Watch;

	private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
