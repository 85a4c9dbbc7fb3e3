/*
 * Sets the typeface after super, replacing any set in XML. With Typeface.BOLD on this regular
 * face, TextView fakes the bold through its Paint.
 */
package th.co.mirilix.bgm.z_util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the app's font, assets/lato_regular.ttf, bold.
 */
public class CustomFontEditTextViewBold extends EditText {

    public CustomFontEditTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf"), Typeface.BOLD);
    }
}
