package events

/** Asks the profile screen to open the gallery of the profile's photos. */
class PhotosOpenProfileGalleryEvent
