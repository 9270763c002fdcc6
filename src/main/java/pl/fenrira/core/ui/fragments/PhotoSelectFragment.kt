/*
 * Shows a grid of gallery images for picking one or several, and loads them off the main thread
 * once a storage permission is granted. onCreate reads the bundle built by newInstance or
 * newInstanceWithConfig. onViewCreated builds the permission handle, the adapter, the grid and the
 * tap detector. onStart either fills the grid from userData photos or requests the permission, and
 * that permission's completion runs loadPhotos. Taps reach listener: with maxSelectCount of 1 the
 * tapped image goes straight out, otherwise the selection toggles and the whole selection is sent;
 * onResume and onConfigurationChanged reapply columns and spacing from viewConfig.
 */
package pl.fenrira.core.ui.fragments

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.CancellationSignal
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ImageSourceFactory
import app.callbacks.Resolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.GridSpacingDecoration
import media.SelectableImageAdapter
import pl.fenrira.core.extensions.alertDialog
import pl.fenrira.core.extensions.awaitDialogResult
import pl.fenrira.core.extensions.openAppSettings
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.ui.interfaces.ListConsumer
import pl.fenrira.core.ui.views.RecyclerLongPressDetector
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.PermissionHandle
import pl.fenrira.core.utils.autoClearedValue
import app.appbar.RecyclerLayoutHelper
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes

/**
 * Fragment sluzacy do wybierania wielu zdjec z galerii
 **/
class PhotoSelectFragment : Fragment() {

    /**
     * One signal created with the fragment and handed to every resolve call made by loadPhotos.
     */
    private val cancellationSignal: CancellationSignal = CancellationSignal()
    /**
     * A value of 1 means single pick with no selection state; any other value caps how many images
     * the multi-selection may hold.
     */
    private var maxSelectCount = 1
    private var adapter: SelectableImageAdapter? = null
    private var userData: StaticProfilData? = null
    /**
     * Gets single picks through accept and the full selection through setItems; while null, taps
     * still change the adapter but nobody is told.
     */
    var listener: PhotoSelectListener? = null
    /**
     * When false, onStart does not request the permission, so loading waits for the permission
     * button.
     */
    private var autoAskForPermission = true


    /**
     * Negated when the source is created, so true here passes false as the second argument of
     * createSource.
     */
    private var onlyPhotos = false
    private var itemDecoration: GridSpacingDecoration? = null
    private var touchListener: RecyclerLongPressDetector? = null

    /**
     * Assigned in onViewCreated and read in onStart and the button handler, which both run only
     * after the view exists.
     */
    private var permissionHandle: PermissionHandle by autoClearedValue(this)


    /**
     * Null outside the view lifecycle; every use goes through a safe call, so work finishing after
     * onDestroyView changes nothing.
     */
    private var views: PhotoSelectViews? = null
    /**
     * Null for fragments built by newInstance; every reader then falls back to 4 columns and
     * spacing of 6.
     */
    private var viewConfig: ViewConfig? = null

    /**
     * Builds a new source on each call, so every load queries again.
     */
    private fun createPhotoSource(): Resolver {
        return ImageSourceFactory.createSource(requireApplicationOf(this), !onlyPhotos)
    }


    /**
     * Shared click handler for the ids in PERMISSION_BUTTON_IDS.
     */
    private fun onPermissionButtonClick(view: View){
        if (view.id == ResourceIds.btn_permission) {
            //zawsze bedzie to btn_permission
            permissionHandle.request()
        }
    }


    /**
     * The query runs on the IO dispatcher and the results are applied back on the lifecycle
     * scope's thread; an empty result only shows the empty overlay and leaves the adapter's items
     * as they were.
     */
    private fun loadPhotos() {
        lifecycleScope.launch {
            // unique images, newest first
            val toInsert =
                withContext(Dispatchers.IO) {
                    // distinctBy keeps the first image seen for each id, and the comparator takes
                    // rhs before lhs to sort descending, so modified times 5, 9, 7 come out as 9,
                    // 7, 5.
                    createPhotoSource()
                        .resolve(cancellationSignal)
                        .distinctBy { theImage -> theImage.id }
                        .sortedWith(Comparator { lhs, rhs ->
                            compareValues(
                                rhs.datetimeModified,
                                lhs.datetimeModified,
                            )
                        })
                }
            when {
                toInsert.isEmpty() -> {
                    views?.setNoPhotosVisible(true)
                }
                else -> {
                    views?.setNoPhotosVisible(false)
                    adapter?.replaceItems(toInsert, true)
                }
            }
        }
    }


    /**
     * Returns early when there is no view or recycler, because the grid is rebuilt in onResume
     * anyway.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val theViews = views
        if (theViews == null) {
            return
        }
        val list = theViews.recyclerView ?: return
        RecyclerLayoutHelper.updateGridSpanCount(
            newConfig,
            list,
            viewConfig?.columnCount ?: 4,
            viewConfig?.horizontalSpacing ?: 6,
        )
        // The returned decoration is stored so the next call receives the one now attached.
        itemDecoration =
            RecyclerLayoutHelper.replaceItemDecoration(
                newConfig,
                list,
                itemDecoration,
                viewConfig?.verticalSpacing ?: 6,
                viewConfig?.columnCount ?: 4,
                viewConfig?.horizontalSpacing ?: 6,
            )
    }

    /**
     * Missing int keys read as 0; autoAskForPermission defaults to true, because bundles from
     * newInstance lack that key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            maxSelectCount = getInt("maxSelectCount")
            onlyPhotos = getBoolean("onlyPhotos")
            userData = getParcelable("userData")
            viewConfig = getParcelable("viewConfiguration")
            autoAskForPermission = getBoolean("autoAskForPermission", true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(LayoutIds.fragment_photoselect, container, false)
    }

    /**
     * Detaches the touch and click listeners before clearing the holder, so the discarded view
     * keeps no callbacks into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val theViews = views
        if (theViews != null) {
            if (touchListener != null) {
                theViews.recyclerView?.removeOnItemTouchListener(touchListener!!)
            }
            theViews.setClickListeners(
                null,
                *PERMISSION_BUTTON_IDS,
            )
            theViews.clear()
        }
        touchListener = null
        views = null
        LoaderManager.getInstance(this).destroyLoader(0)
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so events arrive only while the fragment is resumed.
        EventBus2.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus2.getDefault().register(this)
        val theViews = views
        if (theViews == null) {
            return
        }
        val list = theViews.recyclerView ?: return
        // Passes null instead of a Configuration, unlike onConfigurationChanged.
        RecyclerLayoutHelper.updateGridSpanCount(
            null,
            list,
            viewConfig?.columnCount ?: 4,
            viewConfig?.horizontalSpacing ?: 6,
        )
        itemDecoration =
            RecyclerLayoutHelper.replaceItemDecoration(
                null,
                list,
                itemDecoration,
                viewConfig?.verticalSpacing ?: 6,
                viewConfig?.columnCount ?: 4,
                viewConfig?.horizontalSpacing ?: 6,
            )
    }

    /**
     * With userData set, the gallery is never queried and no permission is asked; when that data
     * has no photos the method returns with the grid left empty.
     */
    override fun onStart() {
        super.onStart()
        if (userData != null) {
            val theAdapter = adapter ?: return
            val photos = userData?.photos
            if (photos == null || photos.isEmpty()) {
                return
            }
            theAdapter.replaceItems(
                photos.map { photo -> LocalImage(photo.img300Url, photo.id, photo.video != 0) },
                false,
            )
            theAdapter.notifyDataSetChanged()
            return
        }
        // Without userData, loading waits for the permission flow, whose completion listener calls
        // loadPhotos.
        if (autoAskForPermission) permissionHandle.request()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // On completion the photos load and the no-permission overlay hides; onResults shows that
        // overlay first, so it stays visible only while access is missing.
        permissionHandle = ImageSourceFactory.storagePermission(this)
        permissionHandle.addCompletionListener(object : PermissionHandle.CompletionListener {
            override fun onComplete() {
                loadPhotos()
                views?.setNoPermissionVisible(false)
            }
        })
        permissionHandle.setResultListener(object : PermissionHandle.ResultListener {
            // Always false, so the handle never treats the permission as already granted on this
            // listener's word.
            override fun isAllowed(perm: String): Boolean {
                return false
            }

            override fun isBlocked(perm: String): Boolean {
                // The dialog is awaited in a coroutine while true is returned at once; a null
                // dialog ends the coroutine silently.
                lifecycleScope.launch {
                    val dialog = alertDialog(false) {
                        setMessage(
                            getString(StringRes.requires_permission_gallery)
                        )
                    } ?: return@launch

                    // Only the positive button is mapped, so any other result falls through the
                    // when and does nothing.
                    val result = dialog.awaitDialogResult(
                        mapOf<Int, String>(
                            DialogInterface.BUTTON_POSITIVE to getString(StringRes.goto_settings),
                        )
                    )

                    when(result) {
                        DialogInterface.BUTTON_POSITIVE -> activity?.let(::openAppSettings)
                    }
                }
                return true
            }

            override fun onResults(perms: List<String>, allGranted: Boolean) {
                views?.setNoPermissionVisible(true)
            }
        })
        // Starts at spacing 6 and 4 columns whatever viewConfig says; onResume swaps it for the
        // configured values.
        itemDecoration = GridSpacingDecoration(6, 4)

        // The first argument is true exactly in single pick mode.
        adapter = SelectableImageAdapter(maxSelectCount == 1, LocalImage::class.java)
        views = PhotoSelectViews(view, adapter!!)
        val rv = views?.recyclerView
        if (rv != null) {
            val context = rv.context
            // Fixed at 4 columns until onResume applies viewConfig.
            rv.layoutManager = GridLayoutManager(
                context, 4
            )
            rv.addItemDecoration(itemDecoration!!)
            touchListener = RecyclerLongPressDetector(
                rv,
                object : RecyclerLongPressDetector.ItemLongPressListener() {
                    override fun onItemClick(item: View, position: Int) {
                        super.onItemClick(item, position)
                        val theAdapter = adapter ?: return
                        val imageObj = theAdapter.getItem(position)

                        val theImage = imageObj ?: return
                        if (maxSelectCount == 1) {
                            listener?.accept(theImage)
                            return
                        }
                        if (theAdapter.isSelected(theImage)) {
                            theAdapter.deselectAt(position)
                        } else {
                            // Selecting is refused once the selection already holds
                            // maxSelectCount items.
                            if (theAdapter.selectedItems.size + 1 > maxSelectCount) {
                                return
                            }
                            theAdapter.select(theImage)
                        }
                        // A copy is sent, so later adapter changes do not alter the list the
                        // listener received.
                        listener?.setItems(ArrayList(theAdapter.selectedItems))
                    }
                },
            )
            rv.addOnItemTouchListener(touchListener!!)
        }

        views?.setClickListeners(
            { clicked -> onPermissionButtonClick(clicked) },
            *PERMISSION_BUTTON_IDS,
        )
    }

    interface PhotoSelectListener : ListConsumer {

    }

    /**
     * Caches the views found once in the inflated layout; clear drops the recycler and root
     * references so later calls find nothing to act on.
     */
    private class PhotoSelectViews(view: View, adapter: RecyclerView.Adapter<*>) {
        private var noPermissionOverlay: View?
        private var noPhotosOverlay: View?

        var recyclerView: RecyclerView?
            private set
        private var rootView: View?

        init {
            rootView = view
            recyclerView = view.findViewById(ResourceIds.photosList)
            noPermissionOverlay = view.findViewById(ResourceIds.overlay_no_permission)
            noPhotosOverlay = view.findViewById(ResourceIds.overlay_no_photos)
            // Runs after recyclerView is looked up; if the layout has no photosList the adapter is
            // never attached.
            setAdapter(adapter)
        }

        fun clear() {
            recyclerView?.adapter = null
            recyclerView = null
            rootView = null
        }

        fun setAdapter(adapter: RecyclerView.Adapter<*>) {
            val rv = recyclerView
            if (recyclerView != null) {
                rv?.scheduleLayoutAnimation()
                rv?.adapter = adapter
            }
        }

        /**
         * Looks each id up under rootView on every call, so after clear it does nothing, and a
         * null listener removes click handling.
         */
        fun setClickListeners(listener: View.OnClickListener?, vararg ids: Int) {
            for (id in ids) {
                val view = rootView?.findViewById<View>(id)
                view?.setOnClickListener(listener)
            }
        }

        fun setNoPermissionVisible(visible: Boolean) {
            noPermissionOverlay?.visibility =
                if (visible) View.VISIBLE else View.GONE
        }

        fun setNoPhotosVisible(visible: Boolean) {
            noPhotosOverlay?.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Spacing and column values used for the grid; the parcel holds them in constructor order:
     * horizontal, columns, vertical.
     */
    class ViewConfig(horizontalSpacing: Int = 6, columnCount: Int = 4, verticalSpacing: Int = 6) :
        Parcelable {
        val horizontalSpacing: Int
        val columnCount: Int
        val verticalSpacing: Int

        /**
         * Reads back in the same order writeToParcel writes, so both must change together.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt())

        init {
            this.horizontalSpacing = horizontalSpacing
            this.columnCount = columnCount
            this.verticalSpacing = verticalSpacing
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(horizontalSpacing)
            parcel.writeInt(columnCount)
            parcel.writeInt(verticalSpacing)
        }

        class ViewConfigCreator : Parcelable.Creator<ViewConfig> {
            override fun createFromParcel(parcel: Parcel): ViewConfig {
                return ViewConfig(parcel)
            }

            override fun newArray(size: Int): Array<ViewConfig?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up
             * by that name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ViewConfig> = ViewConfigCreator()
        }
    }

    companion object {
        private val PERMISSION_BUTTON_IDS = intArrayOf(ResourceIds.btn_permission)
        /**
         * Leaves out viewConfiguration and autoAskForPermission, so onCreate gets a null config
         * and auto-asking on.
         */
        fun newInstance(
            maxSelectCount: Int,
            /**
             * tylko zdjecia czy tez wideo
             */
            onlyPhotos: Boolean,
            userData: StaticProfilData?,
        ): PhotoSelectFragment {
            val fragment = PhotoSelectFragment()
            val bundle = Bundle()
            bundle.putInt("maxSelectCount", maxSelectCount)
            bundle.putBoolean("onlyPhotos", onlyPhotos)
            bundle.putParcelable("userData", userData)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * Adds the two extra keys to the bundle newInstance already set, so requireArguments finds
         * it.
         */
        fun newInstanceWithConfig(
            maxSelectCount: Int,
            onlyPhotos: Boolean,
            userData: StaticProfilData?,
            config: ViewConfig?,
            autoAskForPermission: Boolean,
        ): PhotoSelectFragment {
            val fragment = newInstance(
                maxSelectCount,
                onlyPhotos,
                userData,
            )
            val bundle = fragment.requireArguments()
            bundle.putParcelable("viewConfiguration", config)
            bundle.putBoolean("autoAskForPermission", autoAskForPermission)
            return fragment
        }
    }
}
