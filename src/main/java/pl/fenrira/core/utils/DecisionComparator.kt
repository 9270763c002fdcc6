/*
 * Adapts user records for a paging navigator: it selects records by login, turns each into a
 * navigator item and orders records of the same kind. Decision, view and vote data are read
 * through type checks for their isHidden, datetime and exists values. Ordering chains a hidden
 * comparator into a datetime comparator for each kind, and createItem drops hidden records so they
 * never become visible items.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.User1
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.UserVoteData
import app.feature.MatchMode as FilterStrategy

class DecisionComparator(
    private val login: String?,
    private val filterStrategy: FilterStrategy = FilterStrategy.Respect,
    override val duplicatePolicy: ConflictPolicy = ConflictPolicy.Replace,
): PagingNavigator.ItemHandler<UserData> {

    /**
     * Matches by exact login equality, so a null constructor login matches only records whose
     * login is null; any other record gets a null key.
     */
    override fun keyOf(item: UserData): UserData? {
        if (item.login != login) return null
        return item
    }

    override fun createItem(index: Int, item: UserData): NavigatorItem {
        // Hidden records of any of the three kinds become NavigatorItem.Null before any other
        // field is read.
        if (item is UserDecisionData && item.isHidden) return NavigatorItem.Null
        if (item is UserViewData && item.isHidden) return NavigatorItem.Null
        if (item is UserVoteData && item.isHidden) return NavigatorItem.Null
        // Records of any other UserData type fall back to datetime 0, exists false and isHidden
        // false.
        val datetime = when (item) {
            is UserDecisionData -> item.datetime
            is UserViewData -> item.datetime
            is UserVoteData -> item.datetime
            else -> 0L
        }
        val exists = when (item) {
            is UserDecisionData -> item.exists
            is UserViewData -> item.exists
            is UserVoteData -> item.exists
            else -> false
        }
        val isHidden = when (item) {
            is UserDecisionData -> item.isHidden
            is UserViewData -> item.isHidden
            is UserVoteData -> item.isHidden
            else -> false
        }
        // A missing login is shown as "?", so the item's login is never null.
        val user = UserDataImpl(
            id = item.id,
            login = item.login ?: "?",
            avatar = item.avatar96,
            star = item.star,
            isHidden = isHidden,
            exists = exists,
            datetime = datetime,
        )
        val params = NavigatorItem.User.Params(filterStrategy = filterStrategy)
        // Item ids step by 100 from the one-based position: index 0 gives 100 and index 4 gives
        // 500.
        return NavigatorItem.User(((index + 1) * 100).toLong(), user, params)
    }

    /**
     * Orders only two records of the same kind, visible before hidden and then newest first. Pairs
     * of different kinds, or of other UserData types, compare as equal. For example, two visible
     * decisions with datetimes 100 and 200 compared as (100, 200) give a positive result, so the
     * one at 200 sorts first.
     */
    override fun compare(a: UserData, b: UserData): Int {
        val hidden = DecisionHiddenComparator()
        if (a is UserDecisionData && b is UserDecisionData) {
            return DecisionDatetimeComparator(hidden).compare(a, b)
        }
        val viewHidden = ViewHiddenComparator()
        if (a is UserViewData && b is UserViewData) {
            return ViewDatetimeComparator(viewHidden).compare(a, b)
        }
        val voteHidden = VoteHiddenComparator()
        if (a is UserVoteData && b is UserVoteData) {
            return VoteDatetimeComparator(voteHidden).compare(a, b)
        }
        return 0
    }

    /**
     * The fields without override are not part of User1 and carry the per-kind values read in
     * createItem.
     */
    private data class UserDataImpl(
        override val id: Int,
        override val login: String,
        override val avatar: String?,
        override val star: Int,
        val isHidden: Boolean,
        val exists: Boolean,
        val datetime: Long,
    ) : User1

    /**
     * compareValues puts false before true, so visible records come first.
     */
    class DecisionHiddenComparator : Comparator<UserDecisionData> {
        override fun compare(a: UserDecisionData, b: UserDecisionData): Int {
            return compareValues(a.isHidden, b.isHidden)
        }
    }

    /**
     * Falls back to datetime only when the wrapped comparator ties, comparing b against a so later
     * datetimes come first. The view and vote pairs below follow the same pattern.
     */
    class DecisionDatetimeComparator(private val last: Comparator<UserDecisionData>) : Comparator<UserDecisionData> {
        override fun compare(a: UserDecisionData, b: UserDecisionData): Int {
            val result = last.compare(a, b)
            return if (result == 0) compareValues(b.datetime, a.datetime) else result
        }
    }

    class ViewHiddenComparator : Comparator<UserViewData> {
        override fun compare(a: UserViewData, b: UserViewData): Int {
            return compareValues(a.isHidden, b.isHidden)
        }
    }

    class ViewDatetimeComparator(private val last: Comparator<UserViewData>) : Comparator<UserViewData> {
        override fun compare(a: UserViewData, b: UserViewData): Int {
            val result = last.compare(a, b)
            return if (result == 0) compareValues(b.datetime, a.datetime) else result
        }
    }

    class VoteHiddenComparator : Comparator<UserVoteData> {
        override fun compare(a: UserVoteData, b: UserVoteData): Int {
            return compareValues(a.isHidden, b.isHidden)
        }
    }

    class VoteDatetimeComparator(private val last: Comparator<UserVoteData>) : Comparator<UserVoteData> {
        override fun compare(a: UserVoteData, b: UserVoteData): Int {
            val result = last.compare(a, b)
            return if (result == 0) compareValues(b.datetime, a.datetime) else result
        }
    }
}
