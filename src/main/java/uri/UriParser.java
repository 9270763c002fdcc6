package uri;

import android.content.Context;

import java.util.List;

import org.acra.config.CoreConfiguration;

/**
 * Turns the URI strings of a report into android.net.Uri values.
 */
public interface UriParser {
	/**
	 * Parses the URI strings held by {@code report} into {@link android.net.Uri} instances.
	 * 
	 * @param context
	 *          the context
	 * @param report
	 *          the source of the URI strings
	 * @return a {@link List} of {@link android.net.Uri} instances (may be empty)
	 */
	public List parseUris(Context context, CoreConfiguration report);
}
