/*
 * Builds a fixed photo-upload menu for an upload target and serves it through the
 * ProfileMenuProvider load entry point. load casts its untyped argument to ChatTarget.UploadTarget
 * and hands it to buildMenu. buildMenu wraps four PhotoUploadAction singletons, a resource title
 * and description, and no icon into a Data bundle. Each action is a MenuItem2 object with its own
 * id, name, string and drawable, and none has a submenu.
 */
package app.profile.menu

import app.menu2.ChatTarget
import app.menu2.Menu
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.profile.menu.ProfileMenuProvider.Data
import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.textProviderOf
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/**
 * Returns target dependent menu bundle
 */
object AddPhotosMenuBuilder: ProfileMenuProvider<Any?> {
    /**
     * The target is never inspected, only passed through into Data, so every upload target gets
     * the same four items, added as camera, gallery, video, then Facebook.
     */
    suspend fun buildMenu(target: ChatTarget.UploadTarget): Data {
        val menu = Menu {
            add(PhotoUploadAction.TakePhotoAction)
            add(PhotoUploadAction.UploadGalleryAction)
            add(PhotoUploadAction.RecordVideoAction)
            add(PhotoUploadAction.UploadFacebookAction)
        }

        return Data(target,
            ico = null,
            title = textProviderOf(StringRes.menudialog_newuseraddphotos_title),
            description = textProviderOf(StringRes.menudialog_newuseraddphotos_description),
            menu = menu)
    }

    override suspend fun load(value: Any?): Data {
        // Any value that is not a ChatTarget.UploadTarget, null included, makes this cast throw
        // before any menu is built.
        return buildMenu(value as ChatTarget.UploadTarget)
    }

    /**
     * Sealed, so the upload actions form a closed set of four objects; each name string is a plain
     * identifier kept apart from the displayed title resource.
     */
    sealed class PhotoUploadAction(
        override val id: Int,
        override val name: String,
        override val title: TextProvider,
        override val summary: TextProvider?,
        override val icon: DrawableProvider): MenuItem2 {
        /**
         * A null submenu marks every upload action as a leaf item.
         */
        override val submenu: Menu2? = null

        object TakePhotoAction: PhotoUploadAction(
            id = ResourceIds.menu_action_upload_photo,
            name = "take_photo",
            title = textProviderOf(StringRes.take_photo),
            summary = null,
            icon = fromResource(DrawableRes.ic_camera))

        object RecordVideoAction: PhotoUploadAction(
            id = ResourceIds.menu_action_upload_video,
            name = "record_video",
            title = textProviderOf(StringRes.record_video),
            summary = null,
            icon = fromResource(DrawableRes.ic_video))

        object UploadGalleryAction: PhotoUploadAction(
            id = ResourceIds.menu_action_upload_gallery,
            name = "from_gallery",
            title = textProviderOf(StringRes.from_gallery),
            summary = null,
            icon = fromResource(DrawableRes.ic_photo_new))

        object UploadFacebookAction: PhotoUploadAction(
            id = ResourceIds.menu_action_upload_facebook,
            name = "upload_facebook",
            title = textProviderOf(StringRes.from_facebook_gallery),
            summary = null,
            icon = fromResource(DrawableRes.ic_facebook))
    }
}
