/*
 * Extends the spinner so that each setSelection(position) call also reports to a second,
 * separately set listener. That listener hears the call even when the position does not change,
 * which the normal item-selected callback does not report.
 */
package th.co.mirilix.bgm.z_util

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.util.AttributeSet
import android.widget.AdapterView

/**
 * ทำไมต้องสรางคลาสนี้ / Why this class?
ถ้าใครอยากแก้การทำงานของ setOnItemSelectedListener เมื่อเลือกซ้ำ
 */
class MySpinner(context: Context, attrs: AttributeSet) : AppCompatSpinner(context, attrs) {
    internal var listener: AdapterView.OnItemSelectedListener? = null

    override fun setSelection(position: Int) {
        super.setSelection(position)
        // The id passed is always 0, not the adapter's item id, and selectedView is read right
        // after the selection is set.
        listener?.onItemSelected(this, this.selectedView, position, 0)
    }

    fun setOnItemSelectedEvenIfUnchangedListener(listener: AdapterView.OnItemSelectedListener) {
        this.listener = listener
    }
}
