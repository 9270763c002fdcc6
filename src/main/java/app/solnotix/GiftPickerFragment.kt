/*
 * Shows gift categories as tabbed pages loaded from the gifts API, and hands the gift the user
 * picks to a listener. Once the view exists, a request is queued through the caller. On success,
 * its callback either builds a pager adapter from the returned categories and gives it to the view
 * holder, or shows the API's error text in an overlay. The view holder lives only between
 * onViewCreated and onDestroyView, so every UI update goes through a nullable reference. Gift
 * choices arrive as StateHolder events and reach the listener as Gift objects.
 */
package app.solnotix

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.data.StateHolder
import com.squareup.otto.Subscribe
import pl.fenrira.core.models.Gift
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.sync.RetrofitCaller
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.GiftsApiResponse
import pl.fenrira.core.ui.interfaces.ObjectConsumer
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.FragmentUtils
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import retrofit2.Call
import retrofit2.Response

class GiftPickerFragment : Fragment() {

    /**
     * Built along with the fragment, with this fragment passed as owner; each response goes to
     * GiftsCallback, whose checks decide whether the UI is touched.
     */
    private val caller: RetrofitCaller<Api2Response<*>> = RetrofitCaller<Api2Response<*>>(GiftsCallback(), this, 0)
    private var views: GiftPickerViews? = null
    private var adapter: GiftCategories.GiftCategoriesPagerAdapter? = null
    private var listener: GiftSelectionListener? = null
    private var userData: StaticProfilData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            userData = it.getParcelable("userData")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_gift_picker, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the pager adapter and the view references; a response that arrives later finds
        // views null and changes nothing.
        views?.clear()
        views = null
    }

    fun setListener(listener: GiftSelectionListener?) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views = GiftPickerViews(view)

        // Queued only after views is assigned, so the callback has a holder to bind into.
        caller.enqueueOnce(ApiClient.getInstance().api.getGifts(), true)
    }

    override fun onStart() {
        super.onStart()

        EventBus2.getInstance().j(this)
    }

    override fun onStop() {
        super.onStop()

        EventBus2.getInstance().l(this)
    }

    @Subscribe
    fun onSendGiftLoaderEvent(event: StateHolder) {
        // Each event becomes a new Gift built from its gift data; with no listener set, the event
        // is dropped.
        listener?.accept(Gift(event.giftData()))
    }

    private class GiftPickerViews(view: View) {

        private var root: View? = view
        private var pager: ViewPager? = view.findViewById(ResourceIds.viewpager_gifts)
        private var tabs: TabLayout? = view.findViewById(ResourceIds.tab_categories)
        private var errorOverlay: ViewGroup? = view.findViewById(ResourceIds.overlay_error)
        private var errorMessage: TextView? = view.findViewById(ResourceIds.overlay_error_message)
        private var context: Context? = view.context

        fun bindAdapter(adapter: GiftCategories.GiftCategoriesPagerAdapter) {
            pager?.let {
                it.scheduleLayoutAnimation()
                it.adapter = adapter
                tabs?.let { tabs ->
                    tabs.setupWithViewPager(it)
                }

                // setupWithViewPager must run first: it creates one tab per adapter page, and
                // populateTabs walks tabCount, which would be zero before that.
                populateTabs(adapter)
            }
        }

        private fun populateTabs(adapter: GiftCategories.GiftCategoriesPagerAdapter) {
            tabs?.let {
                for (i in 0 until it.tabCount) {
                    val tab = it.getTabAt(i)
                    // Replaces the default tab label with the adapter's own view for page i.
                    tab?.customView = adapter.getTabView(context, i)
                }
            }
        }

        fun showError(error: String?) {
            errorMessage?.text = error
            // A null message hides the overlay, so the same call either shows or clears an error.
            errorOverlay?.visibility = if (error != null) View.VISIBLE else View.GONE
        }

        fun clear() {
            pager?.adapter = null
            pager = null
            tabs = null
            context = null
            root = null
        }
    }

    private inner class GiftsCallback : RetrofitCaller.ResponseCallback<Api2Response<*>>() {

        override fun onResponse(
            call: Call<Api2Response<*>>?,
            response: Response<Api2Response<*>>?,
            throwable: Throwable?,
            data: Bundle?,
            success: Boolean
        ) {
            // Drops the response when the fragment is no longer alive, so a detached fragment is
            // never updated.
            if (!FragmentUtils.isFragmentAlive(this@GiftPickerFragment)) {
                return
            }

            // When success is false, nothing is shown: no pages and no error overlay.
            if (success) {
                val fragment = this@GiftPickerFragment
                val apiResponse = response!!.body()!! as GiftsApiResponse
                val result = apiResponse.result

                if (apiResponse.isOk && result != null) {
                    val adapter = GiftCategories.GiftCategoriesPagerAdapter(childFragmentManager, result.categories)

                    fragment.views?.bindAdapter(adapter)
                    fragment.adapter = adapter
                } else {
                    // Falls back to the generic string when the API gave no error message.
                    val errorMessage = apiResponse.error?.message ?: getString(StringRes.error_unknown_problem)

                    fragment.views?.showError(errorMessage)
                }
            }
        }
    }

    interface GiftSelectionListener : ObjectConsumer<Gift>

    companion object {

        fun newInstance(userData: StaticProfilData? = null): GiftPickerFragment {
            val f = GiftPickerFragment()
            val args = Bundle()

            args.putParcelable("userData", userData)

            f.arguments = args
            return f
        }
    }
}
