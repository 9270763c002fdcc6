package player

/**
 * Options for the embedded YouTube player page; the page is built without any.
 */
class PlayerOptions
