/*
 * Models banner items as a closed hierarchy where each variant has a title and an optional
 * description and inherits its key from its runtime class. Profile groups five variants with
 * identical fields. MakeMoney, GiveGift and ActivateAccount fix the description to null, while
 * GiveGift and Match carry extra data.
 */
package pl.fenrira.core.models

import pl.fenrira.core.utils.interfaces.KeyedItem

/**
 * The key comes from the concrete subclass, so AboutMe yields "ABOUTME" without any Profile
 * prefix, and two instances of one variant always share a key.
 */
sealed class Banner : KeyedItem {
    // The banner type is identified by its upper-cased class name
    override val key: String
        get() = javaClass.simpleName.uppercase()
    abstract val title: CharSequence
    abstract val description: CharSequence?

    sealed class Profile : Banner() {
        data class AboutMe(
            override val title: CharSequence,
            override val description: CharSequence?
        ) : Profile()

        data class MyPlace(
            override val title: CharSequence,
            override val description: CharSequence?
        ) : Profile()

        data class Location(
            override val title: CharSequence,
            override val description: CharSequence?
        ) : Profile()

        data class LookingFor(
            override val title: CharSequence,
            override val description: CharSequence?
        ) : Profile()

        data class FindFriend(
            override val title: CharSequence,
            override val description: CharSequence?
        ) : Profile()
    }

    data class DetailRequirement(
        override val title: CharSequence,
        override val description: CharSequence?
    ) : Banner()

    data class MakeMoney(
        override val title: CharSequence
    ) : Banner() {
        /**
         * Declared in the body rather than the constructor, so it is always null and takes no part
         * in the generated equals, hashCode or copy.
         */
        override val description: CharSequence? = null
    }

    data class GiveGift(
        override val title: CharSequence,
        val giftId: Long,
        val giftBackgroundColor: Int,
        val userName: String,
        val userAvatar: String,
        val userGender: String,
        val userBirthday: Boolean,
    ) : Banner() {
        override val description: CharSequence? = null
    }

    data class ActivateAccount(
        override val title: CharSequence
    ) : Banner() {
        override val description: CharSequence? = null
    }

    data class Match(
        override val title: CharSequence,
        override val description: CharSequence?,
        val avatar1: String,
        val avatar2: String
    ) : Banner()
}
