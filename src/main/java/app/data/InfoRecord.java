/*
 * Wraps a gift-send failure built from a JSON result, keeping its numeric code and info text; the
 * no-argument form represents an empty failure.
 */
package app.data;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.events.gift.GiftSendFailEvent;

public class InfoRecord extends GiftSendFailEvent {
	private final String info;
	private final int no;

	public InfoRecord(JSONObject result) {
		super(result.optInt("no"), result.optString("info", null));
		String info = null;
		int no = 0;

		// Missing keys keep the defaults null and 0. If a value has the wrong type, the exception
		// is swallowed and any field already read is kept.
		try {
			if (result.has("info")) {
				info = result.getString("info");
			}
			if (result.has("no")) {
				no = result.getInt("no");
			}
		} catch (JSONException ignored) {
		}

		this.info = info;
		this.no = no;
	}

	public InfoRecord() {
		super(0, null);
		info = null;
		no = 0;
	}

	public String getInfo() {
		return info;
	}

	public int getNo() {
		return no;
	}

}
