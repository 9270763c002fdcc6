/*
 * Models the states of a decision flow as a sealed hierarchy under BaseDecision, grouped into
 * prompts, auth, dialogs, notices, space, profile sections, redirects and failures. Several
 * branches have companion factories, some marked @JvmStatic so Java can call them as static
 * methods. Each Dialog subclass turns a User2 into a SolnoTixExchangeDialog.Builder through
 * build(), filling title, message and avatars. ProfileSection.of picks a section from a Banner or
 * FeatureList and throws for any other input.
 */
package app.decision

import solnotix.SolnoTixExchangeDialog
import app.resources.StringRes
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.MySpace
import pl.fenrira.core.models.Photo2
import pl.fenrira.core.models.User1
import pl.fenrira.core.models.User2
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.GenderUtils

sealed class Decision : BaseDecision() {
	class Idle : Decision()

	sealed class Prompt : Decision() {

		class Default : Prompt()

		companion object {

			/** Creates the default [Prompt]. */
			@JvmStatic
			fun getTarget(): Prompt {
				return Default()
			}
		}      // companion object

	}   // Prompt

	data class Message(val user: User1) : Decision()

	sealed class Auth : Decision() {

		data class Basic(val userLogin: String) : Auth()

		data class Upload(val userLogin: String) : Auth()

	}   // Auth

	sealed class Dialog : Decision() {

		class SolnoTixAgeDialog(user: User2) : Dialog() {
			/**
			 * The builder is made once at construction, so every build() call returns the same
			 * instance and a caller's changes to it persist. The title argument is the name,
			 * unless it is null or empty; then it is the login, or an empty string if login is
			 * null. For example, name "" and login "ann" give "ann".
			 */
			private val builder = SolnoTixExchangeDialog.Builder(7)
				.setTitle(
					StringRes.solnotix_age_title,
					if (user.name.isNullOrEmpty()) user.login.orEmpty() else user.name!!
				)
				.setMessage(StringRes.solnotix_age_message)
				.setAvatars(user.avatar)

			override fun build(): SolnoTixExchangeDialog.Builder = builder
		}

		class SolnoTixHiddenDialog(private val user: User2) : Dialog() {
			override fun build(): SolnoTixExchangeDialog.Builder {
				// The male resource is used only when GenderUtils.isMale returns true; any other
				// gender value gets the female variant.
				val title = if (GenderUtils.isMale(user.gender)) StringRes.solnotix_title_hidden_decision_m
				else StringRes.solnotix_title_hidden_decision_f
				// A new builder is created on each call, unlike SolnoTixAgeDialog, so changes to
				// one result do not affect the next.
				return SolnoTixExchangeDialog.Builder(1)
					.setTitle(title)
					.setMessage(StringRes.solnotix_message_hidden_decision)
					.setAvatars(user.avatar)
			}
		}

		class WithdrawDecisionDialog(private val user: User2, private val message: String?) : Dialog() {
			override fun build(): SolnoTixExchangeDialog.Builder {
				// This gendered resource is used only when no custom message was passed.
				val messageRes = if (GenderUtils.isMale(user.gender)) StringRes.withdraw_decision_nopro_msg_m
				else StringRes.withdraw_decision_nopro_msg_k
				return SolnoTixExchangeDialog.Builder(512)
					.setTitle(StringRes.withdraw_decision_nopro_title)
					.setAvatars(user.avatar).apply {
						// A custom message text takes precedence over the gendered default resource
						if (message != null) setMessage(message) else setMessage(messageRes)
					}
			}
		}

		abstract fun build(): SolnoTixExchangeDialog.Builder

		companion object {

			/** Creates the dialog shown when the decision of [user] is hidden. */
			@JvmStatic
			fun hiddenDialog(user: User2): Dialog {
				return SolnoTixHiddenDialog(user)
			}

			fun ageDialog(user: User2): Dialog {
				return SolnoTixAgeDialog(user)
			}

			fun withdrawDialog(user: User2, message: String?): Dialog {
				return WithdrawDecisionDialog(user, message)
			}
		}

	}   // Dialog

	sealed class Notice : Decision() {

		class Text(val message: TextProvider) : Notice()

		class Participants(val users: List<User1>, val user: User1?) : Notice()

		class UserItem(
			override val id: Int,
			override val login: String?,
			private val photoId: Long
		) : Notice(), User1 {
			/**
			 * Only id and login come from the source user; avatar is always null and star always
			 * 0.
			 */
			override val avatar: String? = null
			override val star: Int = 0

			companion object {

				@JvmStatic
				fun create(user: User1, decision: Int): Notice {
					// The photo id is kept only when the user also implements Photo2 and decision
					// is 0. For example, a Photo2 user with decision 1 gets 0L.
					val photoId = if (user is Photo2
						&& decision == 0
					) {
						user.photoId
					} else {
						0L
					}
					return UserItem(user.id, user.login, photoId)
				}
			}
		}

		companion object {

			@JvmStatic
			fun of2(resId: String): Text {
				// Wraps the text that DecisionTextFactory builds for resId.
				return Text(DecisionTextFactory.createText(resId))
			}

		}

	}   // Notice

	class SpaceDecision(val mySpace: MySpace) : Decision() {

		companion object {

			@JvmStatic
			fun of(mySpace: MySpace): SpaceDecision {
				return SpaceDecision(mySpace)
			}
		}
	}

	sealed class ProfileSection : Decision() {
		class Empty : ProfileSection()
		class None : ProfileSection()

		class Placeholder : ProfileSection()

		/**
		 * build() only returns the hint flag; as a data class, two instances with the same flag
		 * are equal.
		 */
		data class LookingFor(private val hintEnabled: Boolean = false) : ProfileSection() {
			fun build() = hintEnabled
		}

		data class AboutMe(private val hintEnabled: Boolean = false) : ProfileSection() {
			fun build() = hintEnabled
		}

		class BannerSection(private val banner: Banner) : ProfileSection() {
			fun build() = banner
		}

		companion object {

			@JvmStatic
			fun of(value: Any): ProfileSection {
				return when (value) {
					is Banner -> BannerSection(value)
					is FeatureList -> {
						when {
							// The empty check must come first, or items[0] below would fail on an
							// empty list.
							value.items.isEmpty() -> Empty()
							// The first item alone decides: a name like "partner_age" gives
							// LookingFor(true), while "height" gives AboutMe(true).
							value.items[0].name.startsWith("partner") -> LookingFor(true)
							else -> AboutMe(true)
						}
					}
					else -> {
						// Any type other than Banner or FeatureList is rejected here.
						throw IllegalArgumentException("$value is not supported by of(...) method")
					}
				}
			}
		}
	}

	/**
	 * The value is fixed by each subclass; UserRedirect always passes DecisionValue.YES.
	 */
	sealed class Redirect(private val value: DecisionValue) : Decision() {

		abstract val target: User1

		class UserRedirect(
			private val destination: User1,
			val title: String?,
			val description: String?
		) : Redirect(DecisionValue.YES) {
			/**
			 * Exposes the private destination as the abstract target.
			 */
			override val target: User1
				get() = destination
		}

		companion object

	}

	sealed class Failed : Decision(){
		/**
		 * Carries the failure state as received.
		 */
		class FailedState(val error: DecisionState.Failure) : Failed()
	}
}
