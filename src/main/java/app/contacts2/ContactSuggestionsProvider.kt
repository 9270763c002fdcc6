/*
 * Turns paged contacts into list rows for the current user, published as a flow of FeatureResult
 * values. invoke emits loading, then re-collects the pager's data for each distinct signed-in user
 * and passes every page state through mergeSuggestions. mergeSuggestions sorts contacts newest
 * first, appends suggested profiles when fewer than ten contacts are present, and inserts ad slots
 * for users without premium. The firstLoad flag is written by mergeSuggestions and read by
 * loadIfNeeded, so paging only continues after a successful result.
 */
package app.contacts2

import android.app.Application
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.paging2.ContactRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.transformLatest
import contactlist.model.Contact
import contactlist.model.LastMessage
import contactlist.model.LastTip
import app.chat.ChatList as ListItem
import app.paging3.Pager
import pl.fenrira.core.extensions.appendImage as appendDrawable
import pl.fenrira.core.extensions.appendSemiBold as semiBold
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.AppContextBase
import pl.fenrira.core.utils.interfaces.DecisionMerger
import pl.fenrira.core.utils.interfaces.TimeFormatter
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.StringRes
import app.comments.UserRepository
import domain.SuggestionRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class ContactSuggestionsProvider(
	private val application: Application,
	private val formatDateUseCase: TimeFormatter,
	private val decisionMerger: DecisionMerger,
	private val contactRepository: ContactRepository,
	private val sessionRepository: UserRepository,
	private val suggestionRepository: SuggestionRepository
) : ContactsListUseCase {
	/**
	 * Pages contacts from contactRepository's source 25 at a time; its dataFlow feeds invoke,
	 * while loadIfNeeded and reload drive loadMore and refresh.
	 */
	private val suggestionCache = Pager(null, Pager.Config(loadSize = 25, fromEnd = true)) {
		contactRepository.getSource()
	}

	// Stays true until a successful contacts result arrives; further pages are not loaded before that
	private val firstLoad = AtomicBoolean(true)

	override suspend fun loadIfNeeded() {
		// Returns without loading while no Success has been merged yet, e.g. before the first page
		// arrives or after an error result.
		if (firstLoad.get()) return
		suggestionCache.loadMore()
	}

	override suspend fun reload() {
		// Restarts paging from a null key; the new states reach subscribers through the dataFlow
		// collected in invoke.
		suggestionCache.refresh(null)
	}

	override fun invoke(): Flow<FeatureResult<List<ListItem>>> = flow {
		emit(FeatureResult.loading())
		// Only changes to id, status or pro restart the pipeline; other user field changes are
		// ignored.
		emitAll(sessionRepository.userFlow.distinctUntilChangedBy {
			listOf(
				it.id,
				it.status,
				it.pro
			)
		}.transformLatest { user ->
			if (user.id == 0) return@transformLatest
			// transformLatest cancels this collection when another distinct user arrives, so rows
			// are never built for a stale user.
			emitAll(suggestionCache.dataFlow.transform {
				emit(mergeSuggestions(it, user))
			})
		})
	}

	/**
	 * 0.pickPositive(7) gives 7, while 3.pickPositive(7) gives 3.
	 */
	private fun Int.pickPositive(default: Int) = if (this > 0) this else default

	/**
	 * Returns null when there is no message, when a tip message has no tip data, or when both text
	 * and label are blank; text is preferred over label.
	 */
	private fun buildDecorationItem(
		lastMessage: LastMessage?,
		lastTip: LastTip?,
		selected: Boolean
	): TextProvider? {
		if (lastMessage == null) return null
		if (lastMessage.type == "tip" && lastTip == null) return null
		val str = lastMessage.text
		val message = if (!str.isNullOrBlank()) lastMessage.text else lastMessage.label
		if (message.isNullOrBlank()) return null
		val spannableStringBuilder = SpannableStringBuilder()
		// Selected (unread) rows show the preview semi-bold in black; others use plain text.
		if (selected) {
			ForegroundColorSpan(ContextCompat.getColor(application, Colors.black)).also {
				val start = spannableStringBuilder.length
				spannableStringBuilder.semiBold { append(message) }
				spannableStringBuilder.setSpan(
					it,
					start,
					spannableStringBuilder.length,
					17
				)
			}
		} else spannableStringBuilder.append(message)
		val messageStr = SpannedString(spannableStringBuilder)
		// Only maps, image and gift messages get an icon, with a separate variant for selected
		// rows; every other type falls through to a plain text provider.
		return when (lastMessage.type) {
			"maps", "image" -> {
				if (selected) DrawableRes.ic_photo_pw_list_selected else DrawableRes.ic_photo_pw_list
			}
			"gift" -> {
				if (selected) DrawableRes.ic_gift_pw_list_selected else DrawableRes.ic_gift_pw_list
			}
			else -> null
		}?.let { iconRes ->
			object : TextProvider {
				override fun getText(context: Context): CharSequence {
					return SpannableStringBuilder().run {
						val drawable = ContextCompat.getDrawable(context, iconRes)!!
						// The icon is drawn 15 dp square in pixels, e.g. density 2.0 gives 30 px,
						// followed by two non-breaking spaces.
						appendDrawable(
							drawable,
							(context.resources.displayMetrics.density * 15).roundToInt(),
							(context.resources.displayMetrics.density * 15).roundToInt()
						)
						append("\u00a0")
						append("\u00a0")
						append(messageStr)
						SpannedString(this)
					}
				}
			}
		} ?: DecisionTextFactory.ofText(value = messageStr)
	}

	/**
	 * A contact counts as unread when messages is above zero. The date uses the last message
	 * timestamp, falling back to the contact's own timestamp. The counter shows unread messages,
	 * or messagesAll when there are none. isTipAfterRead is null when there is no tip.
	 */
	private fun Contact.toContactItem(): ListItem.ChatItem {
		val isUnreadMessage = messages > 0
		val oldId = id
		val name = nickname ?: "?"
		val spannableStringBuilder = SpannableStringBuilder()
		if (isUnreadMessage) {
			ForegroundColorSpan(ContextCompat.getColor(application, Colors.black)).also {
				val start = spannableStringBuilder.length
				spannableStringBuilder.semiBold { append(nickname) }
				spannableStringBuilder.setSpan(it, start, spannableStringBuilder.length, 17)
			}
		} else {
			spannableStringBuilder.append(nickname)
		}
		val displayName: TextProvider = DecisionTextFactory.ofText(SpannedString(spannableStringBuilder))
		val isTipAfterRead = lastTip?.let { it.value > 0 && lastMessage?.type == "tip" }
		return ListItem.ChatItem(
			oldId,
			name,
			displayName,
			avatar,
			star,
			isOnline,
			decisionMerger.resolveDecision(decisions?.myDecision, decisions?.theirDecision),
			isFavorite,
			formatDateUseCase.format(lastMessage?.timestamp ?: timestamp).toString(),
			buildDecorationItem(lastMessage, lastTip, isUnreadMessage),
			messages.pickPositive(messagesAll),
			isUnreadMessage,
			isTipAfterRead,
			lastTip?.value ?: 0,
			!isVisible
		)
	}

	/**
	 * Yields null when the result carried no data, so callers can tell no data apart from an empty
	 * list.
	 */
	private fun contactItems(builder: AppContextBase, hasData: Boolean, user: User) = if (hasData) {
		(builder.build() as List<ListItem>).let { items ->
			if (!user.hasPremium()) {
				// Users without premium get an ad slot before positions 3, 9, 27, ...
				var nextAdsPos = 3
				// Indices refer to the unmodified list, and the next ad position triples after
				// each insert; 10 items give ads before items 3 and 9, for 12 entries.
				items.flatMapIndexed { index, item ->
					if (index == nextAdsPos) {
						nextAdsPos *= 3
						listOf(ListItem.AdItem(index), item)
					} else listOf(item)
				}
			} else items
		}
	} else null

	private suspend fun mergeSuggestions(
		result: FeatureResult<List<Contact>>,
		user: User
	): FeatureResult<List<ListItem>> {
		val builder = AppContextBase(application, allowEmpty = false)
		(result as? FeatureResult.Success)?.data?.let { contacts ->
			val newItems = contacts.sortedWith { o1, o2 -> compareValues(o2.timestamp, o1.timestamp) }
			builder.multi(newItems.map { it.toContactItem() })
			// Short contact lists are followed by suggested profiles
			if (result !is FeatureResult.Loading && contacts.size < 10) {
				// Suspends until getSuggestions yields its first non-loading result; only a
				// Success adds the header card and avatar rows.
				val suggestions = suggestionRepository.getSuggestions().filterNot {
					it is FeatureResult.Loading
				}.first()
				if (suggestions is FeatureResult.Success) {
					suggestions.data?.let { suggestionList ->
						builder.header(builder = { _, _ ->
							ListItem.CardContent(
								content = "suggestion",
								DecisionTextFactory.ofResource(StringRes.contacts_suggestions)
							)
						})
						builder.multi(suggestionList.map {
							ListItem.AvatarViewModel(
								it.id,
								name = it.login ?: it.firstName ?: "?",
								it.avatar64,
								it.star,
								it.isOnline,
								it.location
							)
						})
					}
				}
			}
		}
		// Any non-Success result keeps loadIfNeeded from paging further.
		firstLoad.set(result !is FeatureResult.Success)
		// Only a Success result fills the builder; status 1 is passed on as the success flag.
		return when (result) {
			is FeatureResult.Success -> FeatureResult.successWithStatus(
				contactItems(builder, result.data != null, user),
				result.status == 1
			)
			is FeatureResult.Error -> FeatureResult.errorFromThrowable(
				result.error,
				contactItems(builder, result.data != null, user)
			)
			is FeatureResult.Loading -> FeatureResult.loading()
		}
	}
}
