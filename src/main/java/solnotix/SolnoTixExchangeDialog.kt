/*
 * Shows a bottom sheet dialog configured entirely from its arguments Bundle, which Builder fills,
 * around an integer type made of a base type plus flag bits. TypeFlags decodes that type to choose
 * the layout, the header icon and tint colour, and whether the exchange options and request path
 * are active. Header images come either from FacesLoaderCallback, which resolves user ids through
 * a loader, or from avatar URLs, or from gift URLs delivered by the event bus. The exchange button
 * sends the selected option through a RequestHandler, and its callbacks either dismiss the dialog
 * with a toast or switch to the next page. The in-flight request and the main-thread handler are
 * released in onDestroy, and the loader and listeners are released in onDestroyView.
 */
package solnotix

import pl.fenrira.core.utils.EventBus2

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.WeakHashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.extensions.runWithTransition
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.loaders.FaceLoader
import pl.fenrira.core.loaders.ImageLoader
import pl.fenrira.core.models.DialogResult
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.UserFaceLoader
import pl.fenrira.core.sync.RequestHandler
import pl.fenrira.core.sync.responses.GiftsExchangeApiResponse
import pl.fenrira.core.sync.responses.PmExchangeApiResponse
import pl.fenrira.core.ui.views.LoadingLayout
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.EventBus
import pl.fenrira.core.extensions.isAlive
import app.solnotix.BaseClubDialog
import retrofit2.Call
import pl.fenrira.core.R

/**
 * Star club bottom sheet dialog, also used for gift and private message exchanges.
 */
open class SolnoTixExchangeDialog : BaseClubDialog(), View.OnClickListener, EventBus.Subscriber {
	/**
	 * Holds an optional drawable and tint colour for a base type; getConfig creates instances and
	 * shares them through configCache.
	 */
	class IconConfig(private val iconRes: Int?, @ColorRes val colorRes: Int?) {
		fun apply(target: ImageView) {
			applyBackgroundTint(target)
			val icon = iconRes
			if (icon != null) {
				target.setImageDrawable(ContextCompat.getDrawable(target.context, icon))
			}
		}

		fun applyBackgroundTint(target: View) {
			val color = colorRes
			if (color != null) {
				ViewCompat.setBackgroundTintList(target, ColorStateList.valueOf(ContextCompat.getColor(target.context, color)))
			}
		}

		/**
		 * A resource id of 0 counts as having no icon, the same as null.
		 */
		fun hasIcon(): Boolean = iconRes != null && iconRes != 0

	}
	/**
	 * Used only to delay error handling by 333 ms; onDestroy clears it so no queued
	 * showErrorMessage runs after destruction.
	 */
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Request started by startSync; it is kept so that onDestroy can cancel it.
	 */
	private var syncTask: RequestHandler? = null
	private var type: Int = 0
	private var faces: IntArray? = null
	private var avatars: Array<String>? = null
	/**
	 * Value sent to the exchange API; the radio buttons map to 1, 3 or 7, and 1 is used if the
	 * user never changes the selection.
	 */
	private var selectedOption: Int = 1

	protected fun getType(): Int = type

	private fun isAlive() = activity.isAlive()

	/**
	 * The dialog unsubscribes before anything else, so only the first delivery is handled. Passing
	 * null users makes bindHeaders take its URL branch, with no tint and image mode 0.
	 */
	override fun onGiftsLoaded(plugText: String?, gifts: List<Gift>, hasNew: Boolean) {
		EventBus.instance.removeListener(this)
		if (isAlive()) {
			val urls = ArrayList<String?>(gifts.size)
			for (gift in gifts) {
				urls.add(gift.url96)
			}
			bindHeaders(null, urls, null, 0)
		}
	}

	/**
	 * Disabled views are ignored, and every handled button except close is disabled below, so a
	 * second tap cannot confirm or start a request twice.
	 */
	override fun onClick(v: View?) {
		if (v == null || !v.isEnabled) return
		val id = v.id
		if (id == R.id.btn_close) {
			setDialogResult(DialogResult.CANCELED)
			dismissAllowingStateLoss()
			return
		} else if (id == R.id.btn_confirm || id == R.id.btn_extend_star) {
			setDialogResult(DialogResult.OK)
			dismissAllowingStateLoss()
			openPurchase()
		} else if (id == R.id.btn_exchange) {
			(v as? LoadingLayout)?.setLoading(true)
			// startSync sends nothing for types without flag 1024.
			startSync()
		}
		v.isEnabled = false
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val args = requireArguments()
		type = args.getInt("type")
		avatars = args.getStringArray("avatars")
		faces = args.getIntArray("faces")
		// A type with flag 512 is replaced by 514 for "NO" or 513 for "YES"; any other decisionMy
		// value keeps the type as it was.
		if (TypeFlags.DEFAULT.hasFlag(type, 512)) {
			type = when (args.getString("decisionMy")) {
				"NO" -> 514
				"YES" -> 513
				else -> type
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The 1024 flag selects the exchange layout, which has btn_exchange and the options; other
		// types get the default layout.
		val layout = if (TypeFlags.DEFAULT.hasFlag(type, 1024)) {
			R.layout.dialog_club_star_exchange
		} else {
			R.layout.dialog_club_star_default
		}
		return inflater.inflate(layout, container, false)
	}

	override fun onDestroy() {
		super.onDestroy()
		syncTask?.let {
			it.cancel()
			syncTask = null
		}
		handler.removeCallbacksAndMessages(null)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		EventBus.instance.removeListener(this)
		// Loader id 0 matches the one started in loadHeaders.
		LoaderManager.getInstance(this).destroyLoader(0)
		view?.findViewById<LoadingLayout?>(R.id.btn_exchange)?.setOnProgressListener(null)
	}

	override fun onResume() {
		super.onResume()
		val user = Session.getCurrentUser(context)
		// Premium users lose the confirm button and are forced to non-cancelable. The close button
		// is hidden only when cancelable ends up true.
		var cancelable = arguments?.getBoolean("cancelable", false) ?: false
		if (user.hasPremium()) {
			view?.findViewById<View?>(R.id.btn_confirm)?.visibility = View.GONE
			cancelable = false
		}

		view?.findViewById<View?>(R.id.btn_close)?.visibility = if (cancelable) View.GONE else View.VISIBLE
	}

	override fun onStart() {
		super.onStart()
		// The event subscription needs both 1024 and 8 (1032), so only the gifts exchange listens
		// for gift updates. onGiftsLoaded unsubscribes after its first delivery.
		if (TypeFlags.DEFAULT.hasFlag(type, 1032)) {
			EventBus.instance.requestGifts(9, this, true)
		}
	}

	/**
	 * The order matters: applyConfig and setupButtons look up views in the inflated layout, and
	 * setupOptions inflates one of two header stubs only for exchange types.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loadHeaders()
		applyConfig()
		setupButtons()
		val typeFlags = TypeFlags.DEFAULT
		// For example, 6 or 1030 (6 | 1024) both normalize to 6, so the sheet's parent container
		// gets the faint type-6 tint.
		if (typeFlags.normalize(type) == 6) {
			applyTint(view.parent as View, getConfig(6, false))
		}
		if (typeFlags.hasFlag(type, 1024)) {
			setupOptions()
		}
		(view.findViewById<LoadingLayout?>(R.id.btn_exchange))?.also {
			setupProgressListener(it)
		}
		(view.findViewById<TextView?>(R.id.tv_title))?.also {
			setupText(it, "titleString", "titleRes", "titleResArgs", null)
		}
		(view.findViewById<TextView?>(R.id.tv_message))?.also {
			setupText(it, "messageString", "messageRes", "messageResArgs", null)
		}
	}

	private fun loadHeaders() {
		// Face ids take priority over avatar URLs. The full arguments Bundle is passed so that
		// onCreateLoader can read "faces" from it.
		if (faces?.isNotEmpty() == true) {
			LoaderManager.getInstance(this@SolnoTixExchangeDialog).initLoader(0, arguments, FacesLoaderCallback())
		} else if (avatars?.isNotEmpty() == true) {
			// 4102 is 4096 | 4 | 2, and hasFlag needs all three bits, so a plain 6 or 1030 gets no
			// header tint here.
			val config = if (TypeFlags.DEFAULT.hasFlag(type, 4102)) {
				getConfig(6, false)
			} else null
			bindHeaders(null, avatars!!.toList(), config, 2)
		}
	}

	private fun setupButtons() {
		// The exchange layout has no btn_confirm, so btn_exchange receives the same click listener
		// in its place.
		val confirm: View? = view?.findViewById<Button?>(R.id.btn_confirm)
			?: view?.findViewById<LoadingLayout?>(R.id.btn_exchange)
		confirm?.setOnClickListener(this)
		view?.findViewById<Button?>(R.id.btn_extend_star)?.setOnClickListener(this)
		view?.findViewById<Button?>(R.id.btn_close)?.setOnClickListener(this)
	}

	private fun setupProgressListener(layout: LoadingLayout) {
		layout.setOnProgressListener(object : LoadingLayout.ProgressListener {
			override fun onIndeterminateChanged(loading: Boolean, force: Boolean) {
				// Close stays disabled while the exchange request shows its indeterminate loading
				// state.
				view?.findViewById<Button?>(R.id.btn_close)?.isEnabled = !loading
			}
			override fun onProgressChanged(progress: Int, total: Int, percentage: Int) {}
		})
	}

	/**
	 * Resolution order: plain string, then the string resource formatted with its args if any,
	 * then fallbackString. An empty result hides the view, and any other text is parsed as legacy
	 * HTML.
	 */
	private fun setupText(view: TextView, stringArg: String, resArg: String, argsArg: String, fallbackString: String?) {
		val arguments = arguments ?: return
		var string = arguments.getString(stringArg)
		val res = arguments.getInt(resArg, 0)
		val argsArray = arguments.getStringArray(argsArg)
		// A non-empty plain string wins even when a resource id is also set.
		if ((string.isNullOrEmpty()) && res != 0) {
			string = if(argsArray.isNullOrEmpty()) getString(res) else getString(res, *argsArray)
		}
		string = string ?: fallbackString
		if (string.isNullOrEmpty()) {
			view.visibility = View.GONE
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			view.setText(
				Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY),
				TextView.BufferType.SPANNABLE
			)
		} else {
			view.setText(HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_LEGACY))
		}
	}

	private fun setupOptions() {
		view?.findViewById<RadioGroup?>(R.id.radio_list)?.setOnCheckedChangeListener { _, checkedId ->
			when(checkedId) {
				R.id.radio_1 -> selectedOption = 1
				R.id.radio_2 -> selectedOption = 3
				R.id.radio_3 -> selectedOption = 7
			}
		}
		// Flag 8 chooses the gifts header and labels; every other exchange type uses the
		// private-message texts.
		val isGiftsExchange = TypeFlags.DEFAULT.hasFlag(type, 8)
		if (isGiftsExchange) {
			view?.findViewById<ViewStub?>(R.id.header_gifts_stub)?.inflate()
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_1)?.setText(R.string.gift_exchange_option_1)
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_2)?.setText(R.string.gift_exchange_option_2)
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_3)?.setText(R.string.gift_exchange_option_3)
		} else {
			view?.findViewById<ViewStub?>(R.id.header_other_stub)?.inflate()
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_1)?.setText(R.string.pw_exchange_option_1)
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_2)?.setText(R.string.pw_exchange_option_2)
			view?.findViewById<AppCompatRadioButton?>(R.id.radio_3)?.setText(R.string.pw_exchange_option_3)
		}
	}

	private fun startSync() {
		val typeFlags = TypeFlags.DEFAULT
		if (!typeFlags.hasFlag(type, 1024)) {
			return
		}
		// For example, 1026 normalizes to 2 and sends a private message exchange, and 1032
		// normalizes to 8 and sends a gifts exchange. Other base types send nothing.
		when (typeFlags.normalize(type)) {
			2 -> {
				val callback = RequestHandler(PmExchangeCallback())
				val call = ApiClient.instance.api.exchangePrivateMessage(selectedOption)
				callback.enqueue(call as Call<Any>)
				syncTask = callback
			}
			8 -> {
				val callback = RequestHandler(GiftsExchangeCallback())
				val call = ApiClient.instance.api.exchangeGifts(selectedOption)
				callback.enqueue(call as Call<Any>)
				syncTask = callback
			}
		}
	}

	/**
	 * The cache key is the normalized type, so 6 and 1030 share one config. recreate skips the
	 * lookup but still replaces the cached entry.
	 */
	private fun getConfig(type: Int, recreate: Boolean): IconConfig {
		val type = TypeFlags.DEFAULT.normalize(type)
		if (!recreate) {
			// configCache is a WeakHashMap, so entries can disappear; a miss simply builds a new
			// config.
			Companion.configCache[type]?.let { return it }
		}
		val config = IconConfig(getIconRes(type), getColorRes(type))
		Companion.configCache.put(type, config)
		return config
	}

	@DrawableRes
	private fun getIconRes(type: Int): Int? {
		return when(type) {
			// normalize keeps bit 512, so a plain 512 matches here, but 513 and 514 fall to else
			// and get no icon.
			512,
			3 -> R.drawable.ic_sidebar_yesno_white
			2 -> R.drawable.ic_sidebar_inbox_white
			4 -> R.drawable.ic_sidebar_votes_white
			5 -> R.drawable.ic_sidebar_viewers_white
			6 -> R.drawable.ic_sidebar_favorite_white
			7 -> R.drawable.ic_stars_club_hidden_age
			8 -> R.drawable.ic_sidebar_gift_white
			else -> null
		}
	}

	@ColorRes
	private fun getColorRes(type: Int): Int? {
		return when(type) {
			8 -> R.color.fill_color_4
			4 -> R.color.fill_color_6
			3,
			512 -> R.color.fill_color_5
			2,
			5 -> R.color.fill_color_3
			7 -> R.color.fill_color_2
			else -> R.color.fill_color_1
		}
	}

	private fun applyConfig() {
		val icon = getConfig(type, false)
		view?.findViewById<ImageView?>(R.id.headerSubImage2)?.also {
			// The switcher moves to its next child only when there is an icon to show; otherwise
			// it keeps its first child.
			if (icon.hasIcon()) {
				icon.apply(it)
				view?.findViewById<ViewSwitcher?>(R.id.headerSubSwitcher)?.showNext()
			}
		}
		view?.findViewById<Button?>(R.id.btn_confirm)?.also(icon::applyBackgroundTint)
		view?.findViewById<Button?>(R.id.btn_extend_star)?.also(icon::applyBackgroundTint)
	}

	private fun applyTint(view: View, config: IconConfig) {
		config.colorRes?.also {
			// Colour filter at 12.5% alpha with DARKEN. Nothing happens if the view has no
			// background.
			view.background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
				withAlpha(ContextCompat.getColor(view.context, it), 0.125F),
				BlendModeCompat.DARKEN
			)
		}
	}

	/**
	 * There are three slots, from headerImageIds. The first child of each slot's parent receives
	 * the tint. When both lists are null or empty, nothing changes.
	 */
	private fun bindHeaders(users: List<Photo?>?, avatars: List<String?>?, iconConfig: IconConfig?, imageMode: Int) {
		if (!users.isNullOrEmpty()) {
			for (i in headerImageIds.indices) {
				val image = requireView().findViewById<ImageView>(headerImageIds[i])!!
				val parent = image.parent as ViewGroup
				iconConfig?.let { applyTint(parent[0], it) }
				if (i < users.size) {
					val user = users[i]
					// A user without URLs falls back to the avatar at the same index. If there is
					// none, the slot's visibility is left unchanged.
					if (user?.urls != null) {
						FaceLoader.getInstance2().load(user, image, imageMode)
						parent.visibility = View.VISIBLE
					} else if (i < avatars?.size ?: 0) {
						ImageLoader.getInstance().loadUrlWithMode(avatars!![i], image, imageMode)
						parent.visibility = View.VISIBLE
					}
				} else {
					// Slots beyond the list length are hidden; for example, two users show slots 1
					// and 2 and hide slot 3.
					parent.visibility = View.GONE
				}
			}
		} else if (!avatars.isNullOrEmpty()) {
			for (i in headerImageIds.indices) {
				val image = requireView().findViewById<ImageView>(headerImageIds[i])!!
				val parent = image.parent as ViewGroup
				iconConfig?.let { applyTint(parent[0], it) }
				if (i < avatars.size) {
					ImageLoader.getInstance().loadUrlWithMode(avatars[i], image, imageMode)
					parent.visibility = View.VISIBLE
				} else {
					parent.visibility = View.GONE
				}
			}
		}
	}

	/**
	 * Without a message resource or plain message, this uses the base purchase flow. The message
	 * is otherwise resolved in the same order as setupText and appended to the URL's description
	 * parameter.
	 */
	override fun openPurchase() {
		val message = requireArguments().getInt("messageRes", 0)
		var messageArgs = requireArguments().getStringArray("messageResArgs")
		var messageString = requireArguments().getString("messageString")
		if (message == 0 && messageString == null) {
			super.openPurchase()
			return
		}
		if (messageString == null) {
			if (messageArgs != null) {
				// An empty args array, which Builder.setMessage stores when called without args,
				// is treated like no args.
				messageArgs = if (messageArgs.isEmpty()) null else messageArgs
				messageString = messageArgs?.run {
					getString(message, *this)
				} ?: getString(message)
			} else {
				messageString = getString(message)
			}
		}
		val packageUri = Uri.parse("https://portal.example/klubgwiazd/?description=" + messageString)
		// If no handler opens the URI, the base purchase flow runs instead.
		if (!openUriFromFragment(packageUri)) {
			super.openPurchase()
		}
	}

	private fun showNextPage() {
		view?.findViewById<ViewSwitcher?>(R.id.vs_exchange)?.showNext()
	}

	/**
	 * Stops the spinner first, shows the optional toast, then dismisses with OK.
	 */
	private fun showSuccessMessage(message: String?) {
		view?.findViewById<LoadingLayout?>(R.id.btn_exchange)?.isLoading = false
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show()
		}
		setDialogResult(DialogResult.OK)
		dismissAllowingStateLoss()
	}

	private fun showErrorMessage(code: String?, message: String?) {
		view?.findViewById<LoadingLayout?>(R.id.btn_exchange)?.isLoading = false
		// The "noEnoughDays" code keeps the dialog open and moves vs_exchange to its next page
		// with a transition. Every other error shows a toast and dismisses with ERROR.
		if (code == "noEnoughDays") {
			(dialog as BottomSheetDialog).runWithTransition(null, ::showNextPage)
		} else {
			Toast.makeText(context, message ?: getString(R.string.error_unknown_problem), Toast.LENGTH_LONG).show()
			setDialogResult(DialogResult.ERROR)
			dismissAllowingStateLoss()
		}
	}

	private inner class GiftsExchangeCallback : RequestHandler.ResponseCallback() {
		override fun onSuccess(data: Any) {
			// The alive check prevents touching views or the fragment after the activity is gone.
			if (this@SolnoTixExchangeDialog.isAlive()) {
				showSuccessMessage(getString(R.string.gift_exchange_done))
			}
		}

		override fun onError(code: Int, errorCode: String?, description: String?) {
			if (!this@SolnoTixExchangeDialog.isAlive()) {
				return
			}
			// The 333 ms delay runs through handler so that onDestroy can drop it.
			handler.postDelayed({
				showErrorMessage(errorCode, description)
			}, 333L)
		}
	}

	private inner class FacesLoaderCallback : LoaderCallbacks<HashMap<Int, Photo?>?> {
		override fun onCreateLoader(id: Int, args: Bundle?): Loader<HashMap<Int, Photo?>?> {
			// Without a "faces" array, the loader is given no ids.
			return UserFaceLoader(context?.applicationContext, *(args?.getIntArray("faces") ?: IntArray(0)))
		}

		override fun onLoadFinished(loader: Loader<HashMap<Int, Photo?>?>, data: HashMap<Int, Photo?>?) {
			if (!this@SolnoTixExchangeDialog.isAlive()) {
				return
			}
			if (data != null) {
				// Photos are ordered by the faces array, and an id missing from the result becomes
				// null, so bindHeaders falls back to the avatar at that index.
				val users = faces?.run {
					map { data[it] }
				}
				val iconConfig = if (TypeFlags.DEFAULT.hasFlag(type, 4102)) {
					getConfig(6, false)
				} else null
				bindHeaders(users, avatars?.toList(), iconConfig, 2)
			}
		}

		override fun onLoaderReset(loader: Loader<HashMap<Int, Photo?>?>) {
		}
	}

	private inner class PmExchangeCallback : RequestHandler.ResponseCallback() {
		override fun onSuccess(data: Any) {
			if (this@SolnoTixExchangeDialog.isAlive()) {
				showSuccessMessage(getString(R.string.pw_exchange_done))
			}
		}

		override fun onError(code: Int, errorCode: String?, description: String?) {
			if (!this@SolnoTixExchangeDialog.isAlive()) {
				return
			}
			handler.postDelayed({
				showErrorMessage(errorCode, description)
			}, 333L)
		}
	}

	/**
	 * Every setter writes into one Bundle that build attaches as the dialog's arguments, so the
	 * keys here must match those read in onCreate, setupText and openPurchase.
	 */
	class Builder(type: Int) {
		private val bundle: Bundle = Bundle()

		init {
			bundle.putInt("type", type)
		}

		fun build(): SolnoTixExchangeDialog {
			val dialog = SolnoTixExchangeDialog()
			dialog.arguments = bundle
			return dialog
		}

		fun setAvatars(vararg avatars: String?): Builder {
			bundle.putStringArray("avatars", avatars)
			return this
		}

		fun setCancelable(cancelable: Boolean): Builder {
			bundle.putBoolean("cancelable", cancelable)
			return this
		}

		/**
		 * Face ids make loadHeaders use the loader instead of the avatar URLs.
		 */
		fun setFaces(vararg faces: Int): Builder {
			bundle.putIntArray("faces", faces)
			return this
		}

		fun setMessage(@StringRes message: Int, vararg messageArgs: String): Builder {
			bundle.putInt("messageRes", message)
			bundle.putStringArray("messageResArgs", messageArgs)
			return this
		}

		fun setMessage(plainString: String): Builder {
			bundle.putString("messageString", plainString)
			return this
		}

		fun setTitle(@StringRes title: Int, vararg titleArgs: String): Builder {
			bundle.putInt("titleRes", title)
			bundle.putStringArray("titleResArgs", titleArgs)
			return this
		}

	}

	@Retention(value = AnnotationRetention.SOURCE)
	annotation class TypeFlags {
		/**
		 * Both helpers are plain bit arithmetic on the type value.
		 */
		companion object DEFAULT {
			// Strips the modifier flags (0x400..0x2000) to get the base dialog type
			fun normalize(type: Int): Int {
				var result = type
				// Zero, negative values and exactly 1048576 are returned unchanged. For example,
				// 1032 loses 0x400 and becomes 8, and 5126 (4096 | 1024 | 6) becomes 6.
				if (result > 0 && result != 1048576) {
					if (hasFlag(result, 1024)) {
						result = result xor 0x400
					}
					if (hasFlag(result, 2048)) {
						result = result xor 0x800
					}
					if (hasFlag(result, 4096)) {
						result = result xor 0x1000
					}
					if (hasFlag(result, 8192)) {
						result = result xor 0x2000
					}
				}
				return result
			}

			/**
			 * Every bit of flag must be present. For example, hasFlag(1030, 4102) is false because
			 * bit 4096 is missing, and hasFlag(1032, 8) is true.
			 */
			fun hasFlag(type: Int, flag: Int): Boolean = (type and flag) == flag
		}
	}

	companion object {
		/**
		 * Shared by all dialog instances and keyed by normalized type.
		 */
		private val configCache: MutableMap<Int, IconConfig> = WeakHashMap()
		@IdRes
		private val headerImageIds = intArrayOf(
			R.id.headerImage1,
			R.id.headerImage2,
			R.id.headerImage3
		)

		/**
		 * Equivalent to calling builder.build().
		 */
		fun newInstance(builder: Builder): SolnoTixExchangeDialog {
			return builder.build()
		}
	}
}
