/*
 * Loads the Thai asset in the constructor that layout inflation uses, after super, so it wins over
 * any XML typeface. Each instance loads it again.
 */
package th.co.mirilix.bgm.z_util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Thai font, assets/thaisans_regular.ttf.
 */
public class CustomFontTextViewThai extends TextView {

    public CustomFontTextViewThai(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "thaisans_regular.ttf"), Typeface.NORMAL);
    }
}
