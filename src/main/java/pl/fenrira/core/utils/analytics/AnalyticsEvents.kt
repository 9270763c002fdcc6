/*
 * Builds fixed-shape analytics events and passes each to a given EventTracker, so callers supply
 * only the variable part, such as a button or screen name. Each helper fills the four Event2
 * fields through the private EventImpl. trackLastActivity derives its value from the tracker's
 * current screen.
 */
package pl.fenrira.core.utils.analytics

object AnalyticsEvents {
	fun trackMenuClick(tracker: EventTracker, buttonName: String) = tracker.track(
			EventImpl(name = "app_click_menu", action = "menu", label = null, value = buttonName)
	)

	fun trackMessageOpen(tracker: EventTracker, screenName: String) = tracker.track(
			EventImpl(name = "app_click_messages", action = "message", label = null, value = screenName)
	)
	fun trackStarclubOpen(tracker: EventTracker, screenName: String) = tracker.track(
			EventImpl(name = "app_click_starclub", action = "starclub", label = null, value = screenName)
	)

	/**
	 * Action, label and value stay null, so only the name is sent; trackLogin and trackSignUp go
	 * through here.
	 */
	fun trackEvent(tracker: EventTracker, eventName: String) = tracker.track(
			EventImpl(name = eventName, action = null, label = null, value = null)
	)

	/**
	 * A null rating is logged as action "canceled" with no value; otherwise action "rating"
	 * carries the number.
	 */
	fun trackRating(tracker: EventTracker, rating: Int?) {
		if (rating == (null)) {
			tracker.track(EventImpl(name = "app_rating", action = "canceled", label = null, value = null))
		} else {
			tracker.track(EventImpl(name = "app_rating", action = "rating", label = null, value = rating))
		}
	}

	/**
	 * imageRes is not sent; only giftId goes into value.
	 */
	fun trackGiftSent(tracker: EventTracker, imageRes: Int, giftId: Int) = tracker.track(
			EventImpl(name = "app_gift", action = "send", label = null, value = giftId)
	)

	/**
	 * Returns false and logs nothing when no screen is current. Otherwise it logs the first
	 * non-blank "/"-separated part of the name, e.g. "/profile/photos" splits into "", "profile",
	 * "photos" and gives "profile".
	 */
	fun trackLastActivity(tracker: EventTracker): Boolean {
		val receiverName = tracker.currentScreen

		if (receiverName == (null)) {
			return false
		}

		val name = receiverName.name
		val parts = receiverName.name.split("/")

		var value = name // falls back to the full name when every part is blank

		for (part in parts) {
			if (part.isBlank()) {
				continue
			}

			value = part
			break
		}

		tracker.track(EventImpl(name = "app_last_activity", action = null, label = null, value = value))

		return true
	}

	fun trackShare(tracker: EventTracker, what: String) {
		tracker.track(EventImpl(name = "app_share", action = what, label = null, value = null))
	}

	fun trackLogin(tracker: EventTracker) {
		trackEvent(tracker, "login")
	}

	fun trackSignUp(tracker: EventTracker) {
		trackEvent(tracker, "sign_up")
	}

	private class EventImpl(
			override val name: String,
			override val action: String?,
			override val label: String?,
			override val value: Any?
	) : EventTracker.Event2 {
		/**
		 * Two events are equal when all four fields are equal.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is EventImpl) return false

			if (name != other.name) return false
			if (action != other.action) return false
			if (label != other.label) return false
			if (value != other.value) return false

			return true
		}

		/**
		 * On a null field, Kotlin's hashCode on a nullable value returns 0.
		 */
		override fun hashCode(): Int {
			var result = name.hashCode()
			result = 31 * result + action.hashCode()
			result = 31 * result + label.hashCode()
			result = 31 * result + value.hashCode()
			return result
		}

		override fun toString(): String {
			return "EventImpl(name=$name, action=$action, label=$label, value=$value)"
		}
	}
}
