package feeds;

import enums.EnumLookup;
import enums.EnumUtils;

public enum FeedType {

	Stream,
	Watch;

	/**
	 * Lookup table built once from every declared constant when the enum class initializes.
	 */
	private static final EnumLookup lookup = EnumUtils.createLookup(values());
}
