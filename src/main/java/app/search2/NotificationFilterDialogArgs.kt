/*
 * Moves a navigation destination's two arguments, an array of NotificationGroup and an optional
 * selected group, between a Bundle and a value object. toBundle writes them under the keys "items"
 * and "selected", and fromBundle reads the same keys back. Both keys must be present for
 * fromBundle to succeed. hashCode and toString work on the array's contents rather than its
 * identity.
 */
package app.search2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.fenrira.core.models.NotificationGroup
import java.io.Serializable

data class NotificationFilterDialogArgs(
  val items: Array<NotificationGroup>,
  val selected: NotificationGroup?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putParcelableArray("items", this.items)
    // The runtime type check picks the Parcelable or the Serializable put, so selected is stored
    // under its key even when it is null; fromBundle repeats the same check when reading.
    if (Parcelable::class.java.isAssignableFrom(NotificationGroup::class.java)) {
      result.putParcelable("selected", this.selected as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(NotificationGroup::class.java)) {
      result.putSerializable("selected", this.selected as Serializable?)
    } else {
      throw UnsupportedOperationException(NotificationGroup::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other::class != this::class) return false

    other as NotificationFilterDialogArgs

    if (items != other.items) return false
    if (selected != other.selected) return false

    return true
  }

  public override fun hashCode(): Int {
    // contentHashCode makes arrays with equal elements hash alike, and a null selected adds 0, so
    // two args with no selection differ only by items.
    var result = items.contentHashCode()
    result = 31 * result + (selected?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String {
    return "NotificationFilterDialogArgs(items=${items.contentToString()}, selected=${selected})"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NotificationFilterDialogArgs {
      // The class loader is set first so that unparcelling can resolve NotificationGroup classes
      // stored in the bundle.
      bundle.setClassLoader(NotificationFilterDialogArgs::class.java.classLoader)
      val __items : Array<NotificationGroup>
      if (bundle.containsKey("items")) {
        val items = bundle.getParcelableArray("items")
        if (items != null) {
          // getParcelableArray gives back an Array<Parcelable>, so each element is cast into a new
          // typed array; an element of another type fails with ClassCastException here.
          __items = Array(items.size) {
            items[it] as NotificationGroup }
         }
        else {
          throw IllegalArgumentException(
              "Argument \"items\" is marked as non-null but was passed a null value.")
         }
       }
      else {
        throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
       }
      val __selected : NotificationGroup?
      if (bundle.containsKey("selected")) {
        if (Parcelable::class.java.isAssignableFrom(NotificationGroup::class.java) ||
            Serializable::class.java.isAssignableFrom(NotificationGroup::class.java)) {
          __selected = bundle.get("selected") as NotificationGroup?
         }
        else {
          throw UnsupportedOperationException(NotificationGroup::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
         }
       }
      else {
        throw IllegalArgumentException("Required argument \"selected\" is missing and does not have an android:defaultValue")
       }
      return NotificationFilterDialogArgs(__items, __selected)
     }
  }
}
