/*
 * Activity result contract that opens IntroActivity with a message and a sign-up flag as extras
 * and reads the same two extras back from the result intent.
 */
package ui.intro

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import pl.fenrira.core.ui.IntroActivity

object IntroContract : ActivityResultContract<IntroContract.Config, IntroContract.Config>() {
    override fun createIntent(context: Context, input: Config): Intent {
        return Intent(context, IntroActivity::class.java)
            .putExtra("toast_message", input.message)
            .putExtra("should_sign_up", input.shouldSignUp)
    }

    /**
     * isFinishing is true only for RESULT_CANCELED; with no result intent the message is null and
     * shouldSignUp false, so RESULT_OK with null intent gives Config(null, false, false).
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Config {
        return when (intent) {
            null -> Config(null, false, resultCode == Activity.RESULT_CANCELED)
            else -> Config(
                intent.getStringExtra("toast_message"),
                intent.getBooleanExtra("should_sign_up", false), resultCode == Activity.RESULT_CANCELED
            )
        }
    }

    data class Config(val message: String?, val shouldSignUp: Boolean = false, val isFinishing: Boolean = false)
}
