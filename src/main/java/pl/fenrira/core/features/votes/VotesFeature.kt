package pl.fenrira.core.features.votes

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di3.VoteModule
import pl.fenrira.core.utils.buildOkHttpClient
import app.resources.StringRes
import app.retry.RetryTask
import app.votes.api.VotesApi
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.models.Votes
import pl.fenrira.core.utils.DatabaseHelper
import pl.fenrira.core.utils.RelativeDateFormatter

/**
 * Sync feature of the votes list (args: page, from 1, [PAGE_SIZE] votes a page): fetches that
 * page of the votes given to the user from the votes API into the votes_users table (the first
 * page replaces what is stored), then tells the list through VotesGetRemote, or
 * VotesGetRemote_ERROR.
 */
class VotesFeature : RetryTask() {

    override fun execute(data: Bundle?) {
        val page = maxOf(1, data?.getInt("page", 1) ?: 1)
        val db = DatabaseHelper.getHelper(context)
        val result = try {
            val response = api.getVotesList(PAGE_SIZE, (page - 1) * PAGE_SIZE).execute().body()
            if (response == null || !response.isOk() || response.result == null) {
                if (retry(data)) return
                throw IllegalStateException(response?.error?.message)
            }
            val rows = ArrayList((response.result?.data ?: emptyList()).map { toRow(it) })
            if (page == 1) db.writableDatabase.delete(Votes.TABLE_NAME, null, null)
            // addVotes answers false for an empty page too; only a failed insert is an error.
            if (!Votes.addVotes(db, rows) && rows.isNotEmpty()) throw IllegalStateException("votes not stored")
            Intent("pl.renlabex.app.VotesGetRemote")
        } catch (e: Exception) {
            Intent("pl.renlabex.app.VotesGetRemote_ERROR").apply {
                e.message?.let { putExtra("pl.renlabex.app.SYNC_ERROR", it) }
            }
        }
        // Released before the broadcast, so the reload it starts may sync again when forced.
        SyncLocalBroadcastReceiver.clearRunningLock(VotesFeature::class.java.name)
        LocalBroadcastManager.getInstance(context).sendBroadcast(result)
    }

    /**
     * A vote as the list's row: a hidden voter under the hidden-profile name with a negative id
     * (the list offers the star club for it), a deleted account under its name.
     */
    private fun toRow(vote: UserVoteData) = Votes().apply {
        userId = if (vote.isHidden) -Math.abs(vote.id) else vote.id
        login = when {
            vote.isHidden -> context.getString(StringRes.ukryty_profil)
            !vote.exists -> context.getString(StringRes.konto_usuniete)
            else -> vote.login
        }
        gender = vote.gender
        photoId = vote.photoId
        datetime = (RelativeDateFormatter.normalizeToMillis(vote.datetime) / 1000).toInt()
        isNew = if (vote.isNew) 1 else 0
        okCount = vote.count
        avatarUrl = vote.avatar96
        avatarUrl64 = vote.avatar64
    }

    companion object {
        const val PAGE_SIZE = 200

        /** The app's votes API, on the client the app's built services get (its headers, the session's among them). */
        private val api: VotesApi by lazy { VoteModule.provideApi(buildOkHttpClient()) }
    }
}
