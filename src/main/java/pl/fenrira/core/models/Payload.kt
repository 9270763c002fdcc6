package pl.fenrira.core.models

import android.os.Parcelable

/** Data a screen hands back with its result; each kind writes its own parcel. */
abstract class Payload : Parcelable
