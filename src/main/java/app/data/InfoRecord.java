package app.data;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoRecord {
	private final String info;
	private final int no;

	/**
	 * Missing keys keep the defaults null and 0; a JSONException on either read leaves that field
	 * and any later one at its default.
	 */
	public InfoRecord(JSONObject result) {
		String info = null;
		int no = 0;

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

	/**
	 * Empty record with info null and no 0, the same values as a JSON object with neither key.
	 */
	public InfoRecord() {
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
