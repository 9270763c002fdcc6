/*
 * Base activity for a live stream screen that shows either a viewer fragment for a room or a
 * broadcaster fragment, chosen from the StreamArgs a subclass supplies. The fragment is swapped in
 * on first creation and on every new intent. A local sync broadcast receiver is registered in
 * onStart and onResume and unregistered in onPause and onStop. A flag records entry into
 * picture-in-picture, so the activity finishes when it is stopped after that.
 */
package pl.fenrira.core.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.profile.BroadcastFragment
import app.profile.LivecastFragment
import pl.fenrira.core.R
import app.databinding.FragmentContainerBinding2 as ActivityLiveBinding
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.extensions.isPictureInPictureAllowed
import pl.fenrira.core.extensions.setFitsSystemWindowsListener
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.utils.autoCleared
import pl.fenrira.core.utils.interfaces.Toggleable

abstract class LiveActivity : AbstractActivity() {

    protected abstract fun getStreamArgs(): StreamArgs?

    private var binding: ActivityLiveBinding by autoCleared()
    /**
     * Created once in onCreate and reused for every registration.
     */
    private var syncReceiver: SyncLocalBroadcastReceiver by autoCleared()

    /**
     * Set when picture-in-picture starts and cleared on the next resume.
     */
    private var pipActive: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ActivityLiveBinding>(this, R.layout.activity_live).also {
            it.root.setFitsSystemWindowsListener()
        }
        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            showStreamFragment(getStreamArgs())
        }
        initSyncReceiver()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showStreamFragment(getStreamArgs())
    }

    override fun onStart() {
        super.onStart()
        startSyncReceiver()
    }

    override fun onStop() {
        super.onStop()
        releaseSyncReceiver()
        // This is read as (allowed and currently in picture-in-picture) or pipActive. Either way,
        // a stop after entering picture-in-picture finishes the activity rather than leaving it in
        // the background.
        if (this.isPictureInPictureAllowed() && this.isInPictureInPictureMode || pipActive) finish()
    }

    override fun onResume() {
        super.onResume()
        registerSyncReceiver()
        if (pipActive) pipActive = false
    }

    override fun onPause() {
        super.onPause()
        unregisterSyncReceiver()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) pipActive = true
    }

    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        val isToggleable = current as? Toggleable
        // Finish unless the current fragment consumed the back press
        if (isToggleable?.onBackPressed() != true) finish()
    }

    fun stopStreaming(ended: Boolean) {
        // An ended stream finishes this activity and brings the parent activity forward,
        // reordering an existing instance to the front instead of stacking a new one.
        if (ended) {
            finish()
            parentActivityIntent?.run {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(this)
            }
            return
        }

        // When the stream has not ended, the user confirms first, and the positive button calls
        // this method again with true.
        AlertDialog.Builder(this)
            .setMessage(R.string.stream_stop_streaming)
            .setCancelable(false)
            .setPositiveButton(R.string.action_end) { dialog, _ ->
                stopStreaming(true)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    private fun showStreamFragment(args: StreamArgs?) {
        val fm = supportFragmentManager
        val containerId = binding.fragmentContainer.id
        val transaction = fm.beginTransaction()
        // Any fragment already in the container is removed in the same transaction before the
        // replacement.
        fm.findFragmentById(containerId)?.let(transaction::remove)
        val (fragment, tag) = if (args != null) {
            // Custom animations are applied only when both args.inAnim and args.outAnim are
            // non-zero; zero means no animation.
            if (args.inAnim != 0 && args.outAnim != 0) transaction.setCustomAnimations(args.inAnim, args.outAnim)
            LivecastFragment.createWithRoom(args.room) to "livecast"
        } else {
            BroadcastFragment.newInstance() to "broadcast"
        }

        // commitNow applies the swap synchronously, so the new fragment is in place before
        // onCreate or onNewIntent returns.
        transaction.replace(containerId, fragment, tag).commitNow()
    }

    private fun initSyncReceiver() {
        syncReceiver = SyncLocalBroadcastReceiver()
    }

    private fun releaseSyncReceiver() {
        unregisterSyncReceiver()
    }

    private fun startSyncReceiver() {
        registerSyncReceiver()
    }

    private fun registerSyncReceiver() {
        // Unregistering first keeps at most one registration, since both onStart and onResume call
        // this.
        unregisterSyncReceiver()
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(syncReceiver, IntentFilter("pl.renlabex.app.SYNC_ACTION"))
    }

    private fun unregisterSyncReceiver() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(syncReceiver)
    }

    companion object
}
