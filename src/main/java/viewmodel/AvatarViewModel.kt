package viewmodel

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The picture and the caption an avatar (plug) view shows through its binding. */
class AvatarViewModel : ViewModel() {
    val image = MutableLiveData<Drawable?>()
    val name = MutableLiveData<String?>()
}
