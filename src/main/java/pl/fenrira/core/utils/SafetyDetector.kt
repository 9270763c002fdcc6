/*
 * Runs a one-time device integrity attestation and stores its verdict in shared preferences, so
 * later runs answer from that stored verdict. checkSysIntegrity is the entry point: it reads the
 * stored state, reports a stored pass or fail straight to the callback, and only when the state is
 * unchecked either runs check or first tries to update services through IntegrityClient. check
 * builds a random nonce and SHA-256 digests of the signing certificates and the APK file. It
 * fetches a payload on the IO dispatcher and compares all three values before it reads the
 * integrity flags. Only a mismatch or failed integrity stores Failed; exceptions report failure
 * without storing anything, so the next call checks again.
 */
package pl.fenrira.core.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import java.io.FileInputStream
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.App
import pl.fenrira.core.events.EventLogger

class SafetyDetector(
    private val sharedPreferences: SharedPreferences,
    private val onSafetyNetChecked: DeviceUtils.DeviceCallback
) : CoroutineScope, LifecycleObserver {

    /**
     * All launches share this one Job on the main dispatcher, so callbacks run on the main thread
     * and a single cancel in onDestroy stops every coroutine this instance started.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.Main

    class SystemUpdateException : Exception("Mobile system update error.")

    // Used for SafetyNet attestation of device.
    private fun newNonce(): ByteArray {
        val random = SecureRandom()
        /**
         * 16 random bytes, which check later compares in Base64 form against the nonce in the
         * payload.
         */
        val nonce = ByteArray(16)
        random.nextBytes(nonce)
        return nonce
    }

    /**
     * Used by SafetyNet to verify the device.
     */
    private fun apkDigest(context: Context): ByteArray? {
        // packageCodePath is the installed APK file. Any error while opening or reading it gives
        // null instead of an exception.
        val apkPath = context.packageCodePath
        return try {
            digestStream(FileInputStream(apkPath), DIGEST_SHA_256)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * DigestInputStream passes every byte it reads into messageDigest, so reading until -1 hashes
     * the whole stream in 2048-byte chunks. The digest is taken once the stream is closed.
     */
    private fun digestStream(stream: InputStream, algorithm: String): ByteArray {
        val messageDigest = MessageDigest.getInstance(algorithm)
        stream.use {
            val dis = DigestInputStream(stream, messageDigest)
            val buffer = ByteArray(2048)
            while (dis.read(buffer) != -1) {
                // Reading is done within the while loop header.
            }
            dis.close()
        }
        return messageDigest.digest()
    }

    /**
     * Used by SafetyNet to verify the device.
     */
    fun signatureDigests(context: Context, packageName: String): List<String> {
        // Returned empty when the package is not found. Each entry is a Base64 SHA-256 of one
        // signature, in the order the package manager returns them.
        val digestList: MutableList<String> = ArrayList()
        val pm = context.packageManager
        val sigList: Array<Signature>
        try {
            val packageInfo = pm.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            sigList = packageInfo.signatures
        } catch (e: PackageManager.NameNotFoundException) {
            // Package not found.
            return digestList
        }
        // If hashing one signature fails, that entry is skipped, which makes the list shorter than
        // the signature array.
        sigList.forEach { sig ->
            try {
                val sha256 = MessageDigest.getInstance(DIGEST_SHA_256)
                sha256.update(sig.toByteArray())
                val digest = sha256.digest()
                digestList.add(Base64.encodeToString(digest, Base64.NO_WRAP))
            } catch (e: NoSuchAlgorithmException) {
                // should never happen
                CrashReporter.report(e)
            }
        }
        return digestList
    }

    /**
     * Fetches an integrity payload for a one-time nonce and verifies it
     * against this app's signatures and APK digest.
     */
    private suspend fun check(activity: Activity) {
        val nonce = newNonce()

        // The DEFAULT flag appends a line break, and trim removes it so the text can equal the
        // payload nonce. For example, 16 bytes encode to 24 characters.
        val encodedNonce = Base64.encodeToString(nonce, Base64.DEFAULT).trim()

        val certificateDigestList = signatureDigests(activity, activity.packageName)
        val apkDigest = apkDigest(activity)

        // NO_WRAP keeps the encoded APK digest on one line so it can match the payload string
        // exactly.
        val apkDigestSha256 = Base64.encodeToString(apkDigest, Base64.NO_WRAP)
        try {
            // The raw nonce bytes go to the source; only the response is compared in text form.
            val result: IntegrityPayload = withContext(Dispatchers.IO) {
                payloadSource.fetchPayload(activity, nonce)
            }
            // Reject when the nonce, certificate digests or APK digest don't match,
            // or when the device fails either integrity check.
            if (result.nonce != encodedNonce) {
                onSafetyNetFalse()
                return
            }
            // List equality requires the same digests in the same order and the same count.
            if (result.apkCertificateDigestSha256 != certificateDigestList) {
                onSafetyNetFalse()
                return
            }
            if (result.apkDigestSha256 != apkDigestSha256) {
                onSafetyNetFalse()
                return
            }
            // Both flags must be true. A payload built with its default values has both set to
            // false.
            if (result.basicIntegrity && result.ctsProfileMatch) {
                // Attestation successful.
                onSafetyNetPassed()
                return
            }
            onSafetyNetFalse()
        } catch (e: Exception) {
            // Cancellation is rethrown so that onDestroy stops the check without it being counted
            // as a failure.
            if (e is CancellationException) throw e
            onSafetyNetFailure(e)
        }
    }

    /**
     * No state is saved here, so a later checkSysIntegrity runs the whole check again.
     */
    private fun onSafetyNetFailure(e: Exception) {
        EventLogger.logEvent(App.getContext(), "register", "SafetyNetFailure")
        onSafetyNetChecked.onCheckFailed()
        CrashReporter.report(e)
    }

    private fun onSafetyNetFalse() {
        EventLogger.logEvent(App.getContext(), "register", "SafetyNetFalse")
        // The state is saved before the callback, so any check started from the callback already
        // reads Failed.
        saveAttestationState(AttestationState.Failed)
        onSafetyNetChecked.onCheckFailed()
    }

    private fun onSafetyNetPassed() {
        saveAttestationState(AttestationState.Passed)
        onSafetyNetChecked.onCheckPassed()
    }

    /**
     * The codes are the values stored in preferences; changing one changes how values saved
     * earlier are read.
     */
    private enum class AttestationState(val code: Int) {
        Unchecked(0), Passed(1), Failed(2);

        companion object
    }

    /**
     * A missing key reads as code 0, which is Unchecked.
     */
    private fun readAttestationState(): AttestationState {
        return AttestationState.fromCode(
            sharedPreferences.getInt(
                "safetyNet.checkedDevice",
                AttestationState.Unchecked.code
            )
        )
    }

    /**
     * Any unknown code, for example 7, maps to Unchecked, which makes the next call run a fresh
     * check.
     */
    private fun AttestationState.Companion.fromCode(code: Int): AttestationState {
        return when (code) {
            AttestationState.Passed.code -> AttestationState.Passed
            AttestationState.Failed.code -> AttestationState.Failed
            else -> AttestationState.Unchecked
        }
    }

    private fun saveAttestationState(state: AttestationState) {
        // apply writes to disk in the background, but the new value can be read at once through
        // the same preferences.
        sharedPreferences.edit().putInt("safetyNet.checkedDevice", state.code).apply()
    }

    fun checkSysIntegrity(activity: Activity) {
        // After onDestroy has cancelled the Job, this launch is cancelled at once and no callback
        // runs.
        launch {
            try {
                val state = readAttestationState()
                when (state) {
                    AttestationState.Passed -> {
                        onSafetyNetChecked.onCheckPassed()
                    }
                    AttestationState.Failed -> {
                        onSafetyNetChecked.onCheckFailed()
                    }
                    AttestationState.Unchecked -> {
                        // The client gets the application context, while check and the update flow
                        // keep the activity.
                        val integrityClient = IntegrityClient(activity.applicationContext)
                        if (integrityClient.isUpToDate()) {
                            check(activity)
                        } else {
                            updateServices(integrityClient, activity)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any other exception, including one thrown by check before its own try block,
                // reports failure without saving a state.
                if (e is CancellationException) throw e
                CrashReporter.report(e)
                onSafetyNetChecked.onCheckFailed()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs on ON_DESTROY. Once the Job is cancelled, a pending check stops, and any later launch
        // from this instance is cancelled at once.
        coroutineContext.cancel()
    }

    private suspend fun updateServices(integrityClient: IntegrityClient, activity: Activity) {
        // If services are unavailable, no update is tried and the check fails without saving a
        // state.
        val isGooglePlayServicesAvailable = integrityClient.isGooglePlayServicesAvailable()
        if (!isGooglePlayServicesAvailable) {
            CrashReporter.report(SystemUpdateException())
            onSafetyNetChecked.onCheckFailed()
        } else {
            val status = integrityClient.updateServices(activity)
            // Only a Completed update goes on to check; every other status is reported as a
            // SystemUpdateException.
            if (status == IntegrityClient.UpdateStatus.Completed) {
                check(activity)
            } else {
                CrashReporter.report(SystemUpdateException())
                onSafetyNetChecked.onCheckFailed()
            }
        }
    }

    /**
     * check fetches payloads only through this source.
     */
    private val payloadSource: PayloadSource = GsonPayloadSource(Gson())

    interface PayloadSource {
        suspend fun fetchPayload(activity: Activity, nonce: ByteArray): IntegrityPayload
    }

    /**
     * With the defaults, the empty nonce never equals a 24-character encoded nonce, so a payload
     * built from them fails check.
     */
    @Keep
    data class IntegrityPayload(
        val nonce: String = "",
        val basicIntegrity: Boolean = false,
        val apkDigestSha256: String = "",
        val ctsProfileMatch: Boolean = false,
        val apkCertificateDigestSha256: List<String> = emptyList()
    )

    companion object {
        /**
         * The same algorithm is used for the APK digest and for each certificate digest.
         */
        private const val DIGEST_SHA_256 = "SHA-256"
    }
}
