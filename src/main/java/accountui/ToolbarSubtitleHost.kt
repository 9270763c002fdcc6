package accountui

/** A host whose toolbar tells which submenu of a settings list is open; null when none is. */
interface ToolbarSubtitleHost {
    var subtitle: String?
}
