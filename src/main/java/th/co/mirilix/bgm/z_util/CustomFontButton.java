/*
 * Loads the font in the constructor that layout inflation uses, after super, so it replaces any
 * typeface set in XML. Each instance loads the asset again.
 */
package th.co.mirilix.bgm.z_util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the app's font, assets/lato_regular.ttf.
 */
public class CustomFontButton extends Button {

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf"), Typeface.NORMAL);
    }
}
