/*
 * Supplies native ads to RecyclerView rows. bind maps a position to an AdUnit through adProvider
 * and reuses one AdRequestLoader per unit, so rows showing the same unit share one loaded ad. Each
 * NativeAdBinding clears its container and asks the loader for an ad. On success it inflates the
 * native ad template asynchronously and then fills and registers its asset views; on failure it
 * reports the error and collapses the container to zero height. The loader caches its last
 * NativeAd, keeps the callbacks of the binding that last started a load, and runs one load at a
 * time. The adapter's onDispose disposes every loader and empties the map.
 */
package app.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.resources.ResourceIds
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater as ViewInflater
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import pl.fenrira.core.extensions.disposeOnLifecycle
import pl.fenrira.core.models.Ad
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.Disposable

class NativeAdAdapter(
    private val recyclerView: RecyclerView,
    lifecycleOwner: LifecycleOwner,
    private val adProvider: (Int) -> AdUnit
) : AdViewInjector, Disposable {

    /**
     * Serves as the map key, so data class equality makes two AdUnit values with the same adId and
     * unitID share one loader.
     */
    data class AdUnit(
        val adId: Int,
        val unitID: String
    ) : Ad {
        override fun getId(): Int = adId

        override fun toString(): String {
            return "Ad(id=$adId, unitID=$unitID)"
        }
    }

    /**
     * Holds one loader per distinct AdUnit returned by adProvider, kept until onDispose clears the
     * map.
     */
    private val adRequests = HashMap<AdUnit, AdRequestLoader>()

    init {
        disposeOnLifecycle(lifecycleOwner)
    }

    override fun bind(position: Int, view: View): AdBinding {
        val unit = adProvider(position)

        var adRequest = adRequests[unit]
        if (adRequest == null) {
            val context = recyclerView.context
            adRequest = AdRequestLoader(context, unit.unitID)
            adRequests[unit] = adRequest
        }

        return NativeAdBinding(view, adRequest)
    }

    override fun onDispose() {
        adRequests.forEach { (_, adRequest) ->
            adRequest.onDispose()
        }
        adRequests.clear()
    }

    private class NativeAdBinding(
        private val view: View,
        private val adRequest: AdRequestLoader
    ) : AdBinding {

        /**
         * Old ad views are removed first so a recycled row never shows a previous ad. With a
         * cached ad, onData runs synchronously inside this init, so rendering starts at once.
         */
        init {
            (view as ViewGroup).removeAllViews()
            adRequest.request(
                forceRefresh = false,
                onData = ::onAdLoaded,
                onError = ::onAdLoadFailed
            )
        }

        private fun onAdLoadFailed(error: LoadAdError) {
            handleLoadError(error)
        }

        private fun onAdLoaded(ad: NativeAd) {
            renderAd(ad)
        }

        private fun handleLoadError(error: LoadAdError) {
            val exception = AdLoadException(
                code = error.code,
                body = error.message,
                domain = error.domain
            )
            ErrorReporter.logException(exception)
            // Height 0 hides the empty slot; bindAdView sets WRAP_CONTENT again when an ad is
            // shown.
            setContainerHeight(0)
        }

        private fun renderAd(ad: NativeAd) {
            val adContainerView = view as ViewGroup
            val adLayoutInflater = createInflater()
            // AsyncLayoutInflater inflates on a background thread and hands the view back on the
            // main thread. Passing a null parent means the result is added to the container by
            // hand in bindAdView.
            adLayoutInflater.inflate(layoutId, null) { newNativeAdView, _, _ ->
                bindAdView(ad, newNativeAdView, adContainerView)
            }
        }

        private fun bindAdView(
            ad: NativeAd,
            newNativeAdView: View,
            adContainerView: ViewGroup
        ) {
            val newAdView = newNativeAdView as NativeAdView
            adContainerView.addView(newNativeAdView)
            // The asset views are looked up from the row after the template has been added, so
            // views inside the inflated NativeAdView are found and registered on it before
            // setNativeAd.
            val headlineView: TextView = view.findViewById<TextView>(ResourceIds.ad_headline)!!
            headlineView.text = ad.headline
            newAdView.headlineView = headlineView
            val iconView = view.findViewById<ImageView>(ResourceIds.ad_app_icon)!!
            iconView.setImageDrawable(ad.icon?.drawable)
            newAdView.iconView = iconView

            val bodyView: TextView = view.findViewById<TextView>(ResourceIds.ad_body)!!

            // With no body text, the same TextView shows the advertiser and is registered as
            // advertiserView instead. For example, body "" and advertiser "X" displays X.
            if (ad.body.isNullOrEmpty()) {
                bodyView.text = ad.advertiser
                newAdView.advertiserView = bodyView
            } else {
                bodyView.text = ad.body
                newAdView.bodyView = bodyView
            }
            newAdView.setNativeAd(ad)

            setContainerHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        private fun setContainerHeight(value: Int) {
            // Any failure, such as a view without layout params, is swallowed so sizing never
            // interrupts binding or error handling.
            try {
                val params = view.layoutParams ?: error("null")
                params.height = value
                view.layoutParams = params
            } catch (error: Throwable) {
            }
        }

        override fun onDispose() {
            (view as ViewGroup).removeAllViews()
            // The loader may be shared with other bindings for the same unit, so only this
            // binding's callbacks are released and the cached ad is kept.
            adRequest.release(::onAdLoaded)
        }

        override fun refresh() {
            (view as ViewGroup).removeAllViews()
            // forceRefresh makes the loader destroy its cached ad and load a new one, with this
            // binding's callbacks as the receivers of the result.
            adRequest.request(
                forceRefresh = true,
                onData = ::onAdLoaded,
                onError = ::onAdLoadFailed
            )
        }

        private fun getContext(): Context {
            return view.context
        }

        private val layoutId: Int
            get() = LayoutIds.template_native_ad_list_item

        private fun createInflater(): ViewInflater {
            return ViewInflater(getContext())
        }

        private class AdLoadException(
            private val code: Int,
            private val body: String,
            private val domain: String
        ) : IllegalStateException(
            "ADError: $domain - $code/$body"
        )
    }

    /**
     * Acts as its own AdListener and native-ad listener, so load results arrive here and are
     * forwarded to whichever callbacks are stored at that moment.
     */
    private class AdRequestLoader(
        private val context: Context,
        private val adUnitID: String
    ) : AdListener(), Disposable, NativeAd.OnNativeAdLoadedListener {

        /**
         * Set from the start of loadAd until a load callback or onDispose clears it.
         */
        private val isLoading = AtomicBoolean(false)

        private var onDataCallback: ((NativeAd) -> Unit)? = null

        private var onErrorCallback: ((LoadAdError) -> Unit)? = null

        private var loadedAd: NativeAd? = null

        private var isDisposed = false

        /**
         * Callbacks are cleared only if this binding holds them, so releasing an older binding
         * leaves a newer binding's callbacks in place. Bound references to the same function on
         * the same receiver compare equal, which makes the == check match.
         */
        fun release(onData: (NativeAd) -> Unit) {
            if (onDataCallback == onData) {
                onDataCallback = null
                onErrorCallback = null
            }
        }

        fun request(
            forceRefresh: Boolean,
            onData: (NativeAd) -> Unit,
            onError: (LoadAdError) -> Unit
        ) {
            val ad = loadedAd
            // A cached ad is delivered at once and the stored callbacks stay as they are.
            // Otherwise the caller's callbacks replace any earlier ones, so only the most recent
            // requester hears about the load.
            if (ad != null && !forceRefresh) {
                onData(ad)
            } else {
                onDataCallback = onData
                onErrorCallback = onError
                ad?.destroy()
                loadedAd = null
                loadAd()
            }
        }

        fun loadAd() {
            // While a load runs, further calls return at once, and the running load reports to
            // whichever callbacks were stored last.
            if (isLoading.getAndSet(true)) {
                // if already loading do nothing
                return
            }

            val adLoader = AdLoader.Builder(context, adUnitID)
                .withAdListener(this)
                .forNativeAd(this@AdRequestLoader)
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                        .build()
                )
                .build()

            adLoader.loadAd(AdRequest.Builder().build())
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            // The error goes to the current requester, and loadedAd stays null so the next request
            // starts a new load.
            onErrorCallback?.invoke(error)
            isLoading.set(false)
        }

        /**
         * Callbacks are dropped, and a load finishing after this destroys its ad.
         */
        override fun onDispose() {
            isDisposed = true
            loadedAd?.destroy()
            loadedAd = null
            onDataCallback = null
            onErrorCallback = null
            isLoading.set(false)
        }

        override fun onNativeAdLoaded(ad: NativeAd) {
            if (isDisposed) {
                ad.destroy()
                isLoading.set(false)
                return
            }
            // The ad is cached before the callback, so later bindings of the same unit receive it
            // without another load.
            loadedAd = ad
            onDataCallback?.invoke(ad)
            isLoading.set(false)
        }
    }
}
