/*
 * Adapter that builds spinner rows from a string array using the given layout resource. Both row
 * views and drop-down views are cast to TextView, so a layout whose root is not a TextView throws
 * ClassCastException.
 */
package th.co.mirilix.bgm.z_util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * ArrayAdapter สำหรับ Spinner
 */
class MySpinnerAdapterEN(context: Context, resource: Int, items: Array<String>) :
        ArrayAdapter<String>(context, resource, items) {

    /**
     * The cast only checks the view type; the returned view is the one the parent class built.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // แต่ละแถวต้องเป็น TextView
        return super.getView(position, convertView, parent) as TextView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getDropDownView(position, convertView, parent) as TextView
    }
}
