/*
 * Keeps login and password pairs as one JSON array in private shared preferences, passing
 * passwords through the cypher builder on write and read. Readers get the stored array as a flow
 * of lists. loadData hands a mutable copy of the current list to a callback and writes the whole
 * array back.
 */
package pl.fenrira.core.feature.auth.common.data

import android.app.Application
import androidx.core.content.edit
import auth2.FlowRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import cypher.CypherBuilder
import cypher.IdentityCypherBuilder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials.Password
import pl.fenrira.core.utils.SharedPreferencesFlow

class CredentialStorageImpl(
	application: Application,
	cypherBuilder: CypherBuilder = IdentityCypherBuilder
): FlowRepository {
	private val sharedPreferences = application.getSharedPreferences("app.blob", Application.MODE_PRIVATE)
	/**
	 * This reader uses gson, which is only set in the init block below, so it must not run before
	 * construction finishes.
	 */
	private val storage = SharedPreferencesFlow(sharedPreferences) { prefs, _ ->
		gson.fromJson(prefs.getString(SETTING_KEY, "")!!, Array<Password>::class.java)
	}
	private lateinit var gson: Gson
	init {
		gson = GsonBuilder().registerTypeAdapter(Password::class.java, UserCredentialAdapter(cypherBuilder)).create()
	}
	private val credentials = storage.mapNotNull { it?.toList() }


	override fun getData() = credentials
	override suspend fun loadData(callback: (Any?) -> Any?): Any? {
		// A missing array becomes an empty list; the callback may change the list, its return
		// value is ignored, and Unit is always returned.
		val data = storage.first()?.toMutableList() ?: mutableListOf()
		callback(data)
		sharedPreferences.edit {
			putString(SETTING_KEY, gson.toJson(data.toTypedArray(), Array<Password>::class.java))
		}
		return Unit
	}

	// Passwords are written through the cypher builder and read back through it
	private class UserCredentialAdapter(
		private val cypherBuilder: CypherBuilder,
	): TypeAdapter<Password>() {
		/**
		 * Reads fields by position, login first then password, ignoring their names.
		 */
		override fun read(`in`: JsonReader): Password {
			`in`.beginObject()
			`in`.nextName()
			val login = `in`.nextString()
			`in`.nextName()
			val password = `in`.nextString()
			`in`.endObject()
			return Password(login, cypherBuilder.normalize(password))
		}

		override fun write(out: JsonWriter, value: Password?) {
			out.beginObject()
			value?.also { (login, password) ->
				out.name("login").value(login)
				out.name("password").value(cypherBuilder.build(password))
			}
			out.endObject()
		}

	}
	companion object {
		internal const val SETTING_KEY = "data"
	}
}
