/*
 * Turns each attachment URI string from the report configuration into a Uri, building a new list
 * on every call.
 */
package uri;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import org.acra.config.CoreConfiguration;

public class DefaultUriParser implements UriParser {

	@Override
	public List parseUris(Context context, CoreConfiguration report) {
		List parsedUris = new ArrayList();
		for (String urlString : (Iterable<String>) report.getAttachmentUris()) {
			try {
				parsedUris.add(Uri.parse(urlString));
			} catch (Exception e) {
				ACRA.log.d(ACRA.LOG_TAG, "Failed to parse Uri " + urlString, e);
			}
		}
		return parsedUris;
	}

}
