/*
 * Helpers for Android system UI. They build intents that open this app's settings or notification
 * settings, with fallbacks, and an intent to a main activity looked up by class name. They also
 * check picture-in-picture permission and set up edge-to-edge drawing. applyEdgeToEdge turns off
 * decor fitting, pads the root view's bottom by the system bar inset, and registers fragment
 * lifecycle callbacks that set or clear each started fragment's top padding according to
 * fitsSystemWindows. Fragments started before the first insets arrive wait in pendingViews until
 * the root listener runs.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

fun Context.createAppSettingsIntent(): Intent {
  val details = Intent(
    /* action = */ Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
    /* uri = */ Uri.fromParts(/* scheme = */ "package", /* ssp = */ packageName, /* fragment = */ null)
  )
  // Falls back to the general application settings list when no activity handles the per-package
  // details screen.
  val intent = if (details.resolveActivity(packageManager) != null) {
    details
  } else {
    Intent(Settings.ACTION_APPLICATION_SETTINGS)
  }
  return intent.apply {
    // NEW_TASK lets the intent be started from a context that is not an Activity.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK
  }
}

fun Context.createNotificationSettingsIntent(): Intent {
  // From API 26 the package's notification screen is used if some activity resolves it; otherwise,
  // and on older versions, app settings are opened.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
      .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .takeIf { it.resolveActivity(packageManager) != null } ?: createAppSettingsIntent()
  } else createAppSettingsIntent()
}

fun Activity.createMainActivityIntent(): Intent? {
  return try {
    // Touching a static of MainActivity fails when the class is not available
    Class.forName("pl.renlabex.app.ui.MainActivity").let {
      Intent(this, it).setFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
      )
    }
  } catch (e: ClassNotFoundException) {
    // When the class cannot be loaded, callers get null instead of an intent.
    null
  }
}

fun Activity.getRootView2(): View {
  // Returns the top view of the window that holds the content view; the !! throws if the content
  // view is not found.
  return findViewById<View>(android.R.id.content)!!.rootView
}

fun enableEdgeToEdge(activity: FragmentActivity, fitsSystemWindows: Fragment.() -> Boolean?) {
  // With no childFilter, the callbacks are registered directly on the activity's fragment manager.
  applyEdgeToEdge(activity, null, fitsSystemWindows)
}

fun applyEdgeToEdge(
  activity: FragmentActivity,
  childFilter: (Fragment.() -> Boolean)?,
  fitsSystemWindows: Fragment.() -> Boolean?
) {
  activity.enableEdgeToEdge()
  val rootView = activity.getRootView2()
  // Maps each fragment view to its top padding at creation, so that padding can be restored when
  // the view is destroyed.
  val fragmentViews = HashMap<View, Int>()
  // Views that still wait for the first system bar insets
  var pendingViews = HashMap<View, Boolean?>()
  // Holds the latest system bar insets; it stays null until the root listener first runs.
  var systemBars: Insets? = null
  WindowCompat.setDecorFitsSystemWindows(activity.window, false)
  ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
    insets.getInsets(WindowInsetsCompat.Type.systemBars()).let { bars ->
      systemBars = bars
      if (bars != null) {
        view.updatePadding(bottom = bars.bottom)
        // Works on a copy of the pending map, so the padding loop never iterates the live map.
        val requests = HashMap(pendingViews)
        if (requests.isNotEmpty()) {
          requests.forEach { (pendingView, fits) ->
            when (fits) {
              // false means the fragment does not fit system windows, so its view gets the bar's
              // top inset as padding. true clears the top padding, and null leaves it unchanged.
              false -> pendingView.updatePadding(top = bars.top)
              true -> pendingView.updatePadding(top = 0)
              else -> {}
            }
          }
        }
        // The map is emptied after each inset pass; fragments started later find systemBars
        // already set and are padded at once.
        pendingViews = HashMap()
      }
    }
    // Insets are returned unconsumed, so child views still receive them.
    insets
  }
  val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
      val view = fragment.view ?: return
      val fits = fragment.fitsSystemWindows()
      val bars = systemBars
      // Before the first insets arrive, the view is parked and a new inset pass is requested on
      // the root.
      if (bars == null) {
        pendingViews[view] = fits
        ViewCompat.requestApplyInsets(rootView)
      } else {
        pendingViews.remove(view)
        if (fits == false) {
          view.updatePadding(top = bars.top)
        } else if (fits == true) {
          view.updatePadding(top = 0)
        }
      }
      ViewCompat.requestApplyInsets(view)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
      val view = fragment.view ?: return
      pendingViews.remove(view)
      // Restores the top padding recorded at view creation, and does nothing if none was recorded.
      view.updatePadding(top = fragmentViews.remove(view) ?: return)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, fragment: Fragment, view: View, savedInstanceState: Bundle?) {
      fragmentViews[view] = view.paddingTop
    }
  }
  // With a filter, the callbacks track only the child fragments of one fragment that matches it,
  // one such fragment at a time.
  if (childFilter != null) {
    var attachedFragment: Fragment? = null
    val childCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
      override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
        // While one matching fragment is tracked, other fragments that match are ignored.
        if (attachedFragment == null && fragment.childFilter()) {
          attachedFragment = fragment
          fragment.childFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        }
      }

      override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
        // The identity check means only the tracked fragment detaches the callbacks, which frees
        // the slot for the next match.
        if (attachedFragment === fragment) {
          attachedFragment = null
          fragment.childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        }
      }
    }
    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(childCallbacks, false)
  } else {
    // Passing false as the second argument tracks only the activity's direct fragments, not nested
    // ones.
    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
  }
  // Requests a first inset pass so that systemBars gets filled.
  ViewCompat.requestApplyInsets(rootView)
}

fun Activity.isPictureInPictureAllowed(): Boolean {
  // Returns false below API 24. API 24 and 25 fall into the else branch and also return false.
  // From API 26 the app-op mode must be MODE_ALLOWED.
  return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (
    (getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager).let { ops ->
      when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
          // From API 29, checkOpNoThrow is deprecated and unsafeCheckOpNoThrow takes its place.
          ops.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            android.os.Process.myUid(),
            packageName
          ) == AppOpsManager.MODE_ALLOWED
        }
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
          ops.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            android.os.Process.myUid(),
            packageName
          ) == AppOpsManager.MODE_ALLOWED
        }
        else -> false
      }
    }
    )
}

inline fun Activity.openAppSettings() {
  // The intent already carries NEW_TASK from createAppSettingsIntent.
  startActivity(createAppSettingsIntent())
}
