/*
 * Turns a JSON notification response into per-type lists of NodeNotify entries on a background
 * thread, and turns one entry plus a group count into a localized title and text. fetch starts a
 * LoadTask only when none is running, which it tracks through LoadTask's static startTime.
 * doInBackground flattens each type object's values, parses each one, and passes the map through
 * filterTypes, which keeps only the getTypes types in that order. onPostExecute then hands the
 * map, or the error, to a LoadListener. buildBody picks string resources by type, sender sex, the
 * user's pro flag and the count, using pickPlural for the counted word.
 */
package pl.fenrira.core.features;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.StringRes;
import pl.fenrira.core.models.User;

public class NodeNotify implements Parcelable
{

	/**
	 * Sender id from the "from" field; it goes into the parcel, but no getter here reads it.
	 */
	private int fromId;
	private String name;
	private String login;
	private String sex;
	private String avatar;
	private String href;
	private String type;

	/**
	 * Does the parsing off the main thread; a null result means failure, and onPostExecute turns
	 * that into onError.
	 */
	private static class LoadTask extends AsyncTask<JSONObject, Void, HashMap<String, ArrayList<NodeNotify>>> {

		private LoadListener listener;
		private String errorMessage;
		private String[] excludedTypes;
		/**
		 * Shared by all LoadTask instances: it is nonzero between onPreExecute and onPostExecute,
		 * and fetch uses that to refuse a second load.
		 */
		private static long startTime = 0;

		LoadTask(LoadListener listener) {
			this.listener = listener;
		}

		LoadTask(LoadListener listener, String... excludedTypes) {
			this(listener);
			this.excludedTypes = excludedTypes;
		}

		public static boolean isRunning() {
			return startTime != 0;
		}

		@Override
		protected HashMap<String, ArrayList<NodeNotify>> doInBackground(JSONObject... json) {

			// With no input, errorMessage stays null, so the listener's onError receives null.
			if (json.length == 0 || json[0] == null) {
				return null;
			}

			JSONObject data = json[0];
			HashMap<String, ArrayList<NodeNotify>> nodeMap = new HashMap<>();
			try
			{
				for(Iterator<String> iter1 = data.keys();iter1.hasNext();)
				{
					String currentKey = iter1.next();
					// The "start" key, in any letter case, is neither parsed nor listed, but
					// iter1.remove() below still takes it out.
					if(!currentKey.equalsIgnoreCase("start"))
					{

						// Excluded types jump past iter1.remove(), so unlike the other keys they
						// stay in the input object.
						if(excludedTypes != null && excludedTypes.length > 0 && Arrays.asList(excludedTypes).contains(currentKey))
						{
							continue;
						}

						// Each type must map to an object whose keys are discarded and whose
						// values are kept in iteration order. If a type or any value is not an
						// object, getJSONObject throws and the whole load fails.
						JSONObject currentNodes = data.getJSONObject(currentKey);
						Iterator<String> iter2 = currentNodes.keys();
						JSONArray arr = new JSONArray();
						while (iter2.hasNext())
						{
							String currentKey2 = iter2.next();
							arr.put(currentNodes.get(currentKey2));
							iter2.remove();
						}
						ArrayList<NodeNotify> nodeList = new ArrayList<>();
						for (int i = 0; i < arr.length(); i++)
						{
							nodeList.add(NodeNotify.parse(arr.getJSONObject(i)));
						}
						nodeMap.put(currentKey, nodeList);
					}
					// Removes each handled key through the key iterator, taking it out of the
					// input object.
					iter1.remove();
				}
			}
			catch (JSONException e)
			{
				// One malformed entry aborts the whole load: no partial map is delivered, only
				// this message.
				errorMessage = e.getMessage();
				return null;
			}

			// Drops unknown type keys and returns the rest in getTypes order.
			return NodeNotify.filterTypes(nodeMap, NodeNotify.getTypes());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			startTime = System.currentTimeMillis();
		}

		@Override
		protected void onPostExecute(HashMap<String, ArrayList<NodeNotify>> notifyHashMap) {
			super.onPostExecute(notifyHashMap);
			// Cleared before the listener runs, so the listener can call fetch again straight
			// away.
			startTime = 0;

			if (notifyHashMap != null) {
				listener.onLoaded(notifyHashMap);
			} else {
				listener.onError(errorMessage);
			}
		}
	}

	/**
	 * notifyCount is the size of the group including n; after the decrement it counts the others.
	 * For example, 4 becomes 3, so a pro "message" title is notify_person_title formatted with the
	 * sender, 3 and the plural word for 3. A null title in the result means only the text is
	 * shown.
	 */
	public static NodeNotifyBody buildBody(NodeNotify n, int notifyCount, Context context, User user)
	{
		String title = null, txtBody = "";
		// body text resource, read only after the title has been built
		int bodyRes = 0;
		notifyCount--;
		// Any sex other than "m", including an empty one, gets the "k" resources.
		final boolean isMale = n.getSex().equals("m");
		// Falls back to the login when the name is missing or empty.
		title = n.getName() != null && !n.getName().isEmpty() ? n.getName() : n.getLogin();
		try
		{
			// A null type makes the string switch throw, which lands in the catch and gives an
			// empty body.
			switch(n.getType())
			{
				case "decision":
					if (user != null && user.pro != 0) {
						if (notifyCount > 0) {
							String word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
							title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
							bodyRes = isMale ? StringRes.notify_decision_pro_m_1 : StringRes.notify_decision_pro_k_1;
						} else {
							bodyRes = isMale ? StringRes.notify_decision_pro_m : StringRes.notify_decision_pro_k;
						}

					} else {
						// Non-pro users see no sender. A single decision uses the plain text;
						// otherwise the full count picks one of three format strings and fills it
						// in, so 3 takes the second one with 3.
						txtBody = notifyCount + 1 == 1 ? context.getString(StringRes.notify_decision_nopro) : String.format(pickPlural(notifyCount + 1, context.getString(StringRes.notify_decision_nopro_new_1), context.getString(StringRes.notify_decision_nopro_new_2), context.getString(StringRes.notify_decision_nopro_new_3)), notifyCount + 1);
						title = null;
					}

					break;
				case "views":
					if (notifyCount > 0) {
						String word;
						// The text is set here directly, not through bodyRes: up to 4 others keep
						// the sender's gender, and 5 or more use the neutral form.
						if (notifyCount < 5) {
							txtBody = context.getString(isMale ? StringRes.notify_views_m_1 : StringRes.notify_views_k_1);
						} else {
							txtBody = context.getString(StringRes.notify_views_o_1);
						}
						word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
						title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
					} else {
						bodyRes = isMale ? StringRes.notify_views_m : StringRes.notify_views_k;
					}
					break;
				case "votes":
					if (notifyCount > 0) {
						String word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
						title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
						// More than 5 others get the gendered text; 1 to 5 get the neutral one.
						if (notifyCount > 5) {
							bodyRes = isMale ? StringRes.notify_votes_m_1 : StringRes.notify_votes_k_1;
						} else {
							bodyRes = StringRes.notify_votes_o_1;
						}
					} else {
						bodyRes = isMale ? StringRes.notify_votes_m : StringRes.notify_votes_k;
					}
					break;
				case "cams":
					bodyRes = isMale ? StringRes.notify_cams_m : StringRes.notify_cams_k;
					break;
				case "message":
					if (notifyCount > 0) {
						String word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
						title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
						bodyRes = isMale ? StringRes.notify_message_m_1 : StringRes.notify_message_k_1;
					} else {
						bodyRes = isMale ? StringRes.notify_message_m : StringRes.notify_message_k;
					}
					break;
				case "comment":
					if (notifyCount > 0) {
						String word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
						title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
						// Same split as votes: gendered above 5, neutral from 1 to 5.
						if (notifyCount > 5) {
							bodyRes = isMale ? StringRes.notify_comment_m_1 : StringRes.notify_comment_k_1;
						} else {
							bodyRes = StringRes.notify_comment_o_1;
						}
					} else {
						bodyRes = isMale ? StringRes.notify_comment_m : StringRes.notify_comment_k;
					}
					break;
				case "favorite":
					if (user == null || user.pro == 0) {
						txtBody = context.getString(StringRes.notify_favorite_nopro);
						title = null;
					} else {
						// A single favorite keeps the sender's name alone as the title.
						if (notifyCount > 0) {
							String word = pickPlural(notifyCount, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3));
							title = String.format(context.getString(StringRes.notify_person_title), title, notifyCount, word);
						}
						// Counts under 5, a single favorite included, use the gendered text.
						if (notifyCount < 5) {
							bodyRes = isMale ? StringRes.notify_favorite_pro_m : StringRes.notify_favorite_pro_k;
						} else {
							bodyRes = StringRes.notify_favorite_pro_o;
						}
					}
					break;
				default:
					// Unknown types yield no title and an empty text.
					title = null;
					break;
			}
		}
		catch(Exception e)
		{
			// A failure anywhere in the switch throws away any partly built title and text.
			title = null;
			txtBody = "";
			logging.Logger2.d("buildBody cannot read data %s", e.getMessage());
		}

		if (bodyRes != 0)
		{
			try
			{
				// Every branch that sets bodyRes leaves the text empty, so if this lookup fails
				// the text stays empty.
				txtBody = context.getString(bodyRes);
			}
			catch(Exception e)
			{
				logging.Logger2.d("buildBody cannot read data %s", e.getMessage());
			}
		}

		return new NodeNotifyBody(n, title, txtBody);
	}

	// picks the word form matching the given count
	private static String pickPlural(int count, String nominativ, String genetiv1, String genetiv2)
	{
		// Count 1 gets the first form, 2 to 4 and anything above 21 the second, and 5 to 21 the
		// third; zero and negative counts also get the second.
		String form = nominativ;
		if(count != 1 && count < 5 || count > 21)
		{
			form = genetiv1;
		}
		else if(count != 1 && count >= 5 && count <= 21)
		{
			form = genetiv2;
		}
		return form;
	}

	public static String[] getTypes() {
		// Returns a new array on each call; its order sets the key order of filterTypes' result.
		return new String[]{"decision", "views", "message", "cams", "votes", "comment", "favorite"};
	}

	public static void fetch(JSONObject response, LoadListener listener, String... excludedTypes)
	{
		// While a load is running the call is dropped and this listener gets no callback.
		if (!LoadTask.isRunning()) {
			// Runs on the shared thread pool rather than the default serial executor.
			new LoadTask(listener, excludedTypes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
		}
	}

	/**
	 * Returns a LinkedHashMap holding the map's list for each filter present, in filter order;
	 * absent types are left out, not added empty. The break fires only once every filter has
	 * matched and the map has more keys than filters, which is always at the last filter, so it
	 * never changes the result.
	 */
	public static HashMap<String, ArrayList<NodeNotify>> filterTypes(HashMap<String, ArrayList<NodeNotify>> map, String... filterTypes) {
		HashMap<String, ArrayList<NodeNotify>> filteredMap = new LinkedHashMap<>();
		int notifyCounter = filterTypes.length;
		for (String filter : filterTypes) {
			if (map.containsKey(filter)) {
				filteredMap.put(filter, map.get(filter));
				if (notifyCounter != -1 && notifyCounter < map.size() && notifyCounter == filteredMap.size()) {
					break;
				}
			}
		}

		return filteredMap;
	}



	public static NodeNotify parse(JSONObject node)
	{
		// Missing fields become 0 or empty strings; null is returned only if reading throws.
		NodeNotify n = null;

		try
		{
			n =  new NodeNotify();
			n.setFromId(node.optInt("from", 0));
			n.setName(node.optString("imie", ""));
			n.setLogin(node.optString("login", ""));
			n.setSex(node.optString("sex", ""));
			n.setAvatar(node.optString("avatar", ""));
			n.setHref(node.optString("href", ""));
			n.setType(node.optString("type", ""));
		}
		catch (Exception e)
		{
			logging.Logger2.d("Error while reading from JSONObject: %s", e.getMessage());
			n = null;
		}

		return n;
	}

	public String getAvatar()
	{
		return avatar;
	}
	public String getName()
	{
		return name;
	}
	public String getLogin()
	{
		return login;
	}
	public String getSex()
	{
		return sex;
	}
	public String getType()
	{
		return type;
	}
	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
	public void setHref(String href)
	{
		this.href = href;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setLogin(String login)
	{
		this.login = login;
	}
	public void setSex(String sex)
	{
		this.sex = sex;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setFromId(int fromId)
	{
		this.fromId = fromId;
	}


	/**
	 * For each started load exactly one method is called. onLoaded may get an empty map when no
	 * known type was present, and onError's message may be null.
	 */
	public interface LoadListener {

		void onLoaded(HashMap<String, ArrayList<NodeNotify>> firstPack);
		void onError(String errorMessage);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the reads in NodeNotify(Parcel) field for field.
		dest.writeInt(this.fromId);
		dest.writeString(this.name);
		dest.writeString(this.login);
		dest.writeString(this.sex);
		dest.writeString(this.avatar);
		dest.writeString(this.href);
		dest.writeString(this.type);
	}

	public NodeNotify()
	{
	}

	protected NodeNotify(Parcel in)
	{
		this.fromId = in.readInt();
		this.name = in.readString();
		this.login = in.readString();
		this.sex = in.readString();
		this.avatar = in.readString();
		this.href = in.readString();
		this.type = in.readString();
	}

	public static final Parcelable.Creator<NodeNotify> CREATOR = new Parcelable.Creator<NodeNotify>()
	{
		@Override
		public NodeNotify createFromParcel(Parcel source)
		{
			return new NodeNotify(source);
		}

		@Override
		public NodeNotify[] newArray(int size)
		{
			return new NodeNotify[size];
		}
	};
}
