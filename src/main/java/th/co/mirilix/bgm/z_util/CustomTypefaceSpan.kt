/*
 * A TypefaceSpan that puts a given Typeface on the paint both when drawing and when measuring, so
 * measured widths match what is drawn.
 */
package th.co.mirilix.bgm.z_util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) = applyCustomTypeFace(ds, this.newType)
    override fun updateMeasureState(paint: TextPaint) = applyCustomTypeFace(paint, this.newType)

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val old = paint.typeface
        val oldStyle = old?.style ?: Typeface.NORMAL

        // Faked styles are those the old face had but tf lacks. Old BOLD_ITALIC (3) with a BOLD tf
        // (1) gives 3 and not 1 = 2, so only the skew is added.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) paint.isFakeBoldText = true
        if (fake and Typeface.ITALIC != 0) paint.textSkewX = -0.25f

        paint.typeface = tf
    }
}
