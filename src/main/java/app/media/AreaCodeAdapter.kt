package app.media

import android.view.View
import android.view.ViewGroup
import android.widget.SpinnerAdapter
import app.resources.BindingVariables
import app.resources.LayoutIds
import pl.fenrira.core.models.AreaCode

class AreaCodeAdapter : SchoolAdapter, SpinnerAdapter {
    private val defaultType: ViewTypeHolder
    private val dropDownType: ViewTypeHolder

    constructor(objects: List<Any>) : super(objects) {
        defaultType = ViewTypeHolder(LayoutIds.item_area_code_default, BindingVariables.data)
        dropDownType = ViewTypeHolder(LayoutIds.item_area_code_dropdown, BindingVariables.value)
        // Only the default type is mapped, so getView uses it. getDropDownView skips the lookup
        // and always binds dropDownType. Each sets the variable its row's binding reads.
        mapType(AreaCode::class.java, defaultType)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        getBoundView(position, getItem(position), dropDownType, convertView, parent)
}
