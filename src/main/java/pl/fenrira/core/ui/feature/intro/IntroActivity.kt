/*
 * Runs the intro screen: a carousel pager that auto-advances on a Timer while the activity is
 * resumed, a dots indicator and text switcher kept in step through a page-change listener, and
 * buttons for login, registration or external sign-in. onCreate wires the views, shows a toast for
 * any login error passed in the launching intent and starts an asynchronous security-provider
 * update. onResume and onPause pair startTimer with stopTimer, and pager gestures also receive
 * stopTimer as a callback.
 */
package pl.fenrira.core.ui.feature.intro

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.Toast
import com.google.android.gms.security.ProviderInstaller
import java.util.Timer
import pl.fenrira.core.App
import pl.fenrira.core.R
import pl.fenrira.core.events.EventLogger
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.BaseFragmentActivity
import pl.fenrira.core.ui.LoginRenlabexActivity
import pl.fenrira.core.ui.RegisterActivity
import pl.fenrira.core.ui.feature.intro.carousel.CarouselGestureListener
import pl.fenrira.core.ui.feature.intro.carousel.CarouselPageChangeListener
import pl.fenrira.core.ui.feature.intro.carousel.CarouselPagerAdapter
import pl.fenrira.core.ui.feature.intro.view.DotsIndicatorView
import pl.fenrira.core.ui.views.CenterLockViewPager
import pl.fenrira.core.ui.views.ExternalLoginMethodsView

class IntroActivity : BaseFragmentActivity(), View.OnClickListener,
    ExternalLoginMethodsView.OnMethodClickListener {

    /**
     * Non-null only between startTimer and stopTimer, so at most one Timer is alive.
     */
    private var timer: Timer? = null

    /**
     * Bound to the main looper and passed to each auto-scroll task, since the Timer runs its tasks
     * on a background thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Dispatches on the event kind; any value other than these three is ignored.
     */
    override fun onMethodClick(method: ExternalLoginMethodsView.ExternalLoginEvent) {
        if (method == ExternalLoginMethodsView.ExternalLoginEvent.Google) {
            loginWithGoogle()
        } else if (method == ExternalLoginMethodsView.ExternalLoginEvent.Facebook) {
            loginWithFacebook()
        } else if (method == ExternalLoginMethodsView.ExternalLoginEvent.Other) {
            loginWithOtherMethod()
        }
    }

    /**
     * A null view or an unknown id falls to the empty branch and does nothing.
     */
    override fun onClick(view: View?) = when (view?.id) {
        R.id.loginWithRenlabexBtn -> launchLogin()
        R.id.registerWithRenlabexBtn -> launchRegister()
        else -> {
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    /**
     * Success needs no action; on failure the error code is logged as an "old_ssl" event with the
     * application context.
     */
    private class SslInstallListener : ProviderInstaller.ProviderInstallListener {
        override fun onProviderInstalled() {
        }

        override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
            EventLogger.logEvent(
                App.getContext(),
                "old_ssl",
                errorCode.toString()
            )
        }
    }

    /**
     * With no extras it returns at once. A missing "errorNumber" key reads as 0 and, like any
     * unlisted code, takes the else branch, which leaves the let block without a toast; for
     * example 6 or 14 shows the blocked-account message.
     */
    private fun showLoginError() {
        val intent = intent.extras ?: return
        (intent.getInt("errorNumber")).let {
            val message = when (it){
                1, 2, 9, 10, 11, 15 -> getString(R.string.error_reauthorize_problem)
                4 -> getString(R.string.error_inactive_acc_problem)
                6, 14 -> getString(R.string.error_blocked_acc_problem)
                7 -> getString(R.string.error_relog_fail_problem)
                8 -> getString(R.string.error_one_hour_block_problem)
                else -> return@let
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Updates the SSL security provider if needed
     */
    private fun installSslProvider() {
        ProviderInstaller.installIfNeededAsync(this, SslInstallListener())
    }

    /**
     * start LoginRenlabexActivity
     */
    private fun launchLogin() {
        // Prefills the login screen with the stored user's login and password; request code 100
        // identifies its result.
        val user: User = Session.getCurrentUser(applicationContext)
        startActivityForResult(Intent(this, LoginRenlabexActivity::class.java).apply {
            putExtra("pl.renlabex.extra.EMAIL", user.login)
            putExtra("pl.renlabex.extra.PASSWORD", user.password)
        }, 100)
    }

    /**
     * start RegisterActivity
     */
    private fun launchRegister() {
        // Request code 102 identifies the registration result.
        startActivityForResult(Intent(this, RegisterActivity::class.java), 102)
    }

    private fun startTimer() {
        // Cancels any running timer first, so a repeated call replaces the schedule instead of
        // adding a second one.
        stopTimer()
        val t = Timer()
        val pager = findViewById<View>(R.id.pager) as CenterLockViewPager
        // First run after 3000 ms, then every 3000 ms; Int.MAX_VALUE matches the page count given
        // to the pager adapter.
        t.schedule(AutoScrollTask(Int.MAX_VALUE, pager, handler),
            3000L,
            3000L)
        timer = t
    }

    private fun stopTimer() {
        val timer = this.timer ?: return
        // cancel stops future runs and purge drops cancelled tasks; clearing the field makes a
        // second call a no-op.
        timer.cancel()
        timer.purge()
        this.timer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_intro)
        val pager = findViewById<View>(R.id.pager) as CenterLockViewPager
        pager.adapter = CarouselPagerAdapter(Int.MAX_VALUE)
        pager.offscreenPageLimit = 2
        val stopTimerAction = ::stopTimer
        // The gesture listener gets stopTimer as a callback, so user gestures can end the
        // auto-scroll schedule.
        val scroller = CarouselGestureListener(pager, stopTimerAction)
        val gestureDetector = GestureDetector(this, scroller)
        val gToutch = GestureTouchListener(gestureDetector)
        pager.setOnTouchListener(gToutch)
        val indicatorView = findViewById<DotsIndicatorView>(R.id.dotsIndicatorView)
        val textIntro = findViewById<TextSwitcher>(R.id.textSwitcher)
        // One listener gets both the dots and the text switcher, so each page change updates them
        // together.
        pager.setOnPageChangeListener(CarouselPageChangeListener(indicatorView, textIntro))
        textIntro.setFactory(IntroTextFactory(this))
        textIntro.setInAnimation(this, R.anim.intro_text_in)
        textIntro.setOutAnimation(this, R.anim.intro_test_out)
        showLoginError()
        installSslProvider()
        findViewById<Button>(R.id.loginWithRenlabexBtn).setOnClickListener(this)
        findViewById<Button>(R.id.registerWithRenlabexBtn).setOnClickListener(this)
        findViewById<ExternalLoginMethodsView>(R.id.externalLoginMethodsView).setOnMethodClickListener(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        val pager = findViewById<CenterLockViewPager>(R.id.pager)
        pager.adapter = null
    }

    /**
     * Forwards every pager touch to the GestureDetector and returns whether it consumed the event.
     */
    private class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }
    }
}
