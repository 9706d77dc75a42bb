/*
 * Builds a new Typeface from the bundled asset font file on every call.
 */
package rish.crearo.alarmmanager;

import android.content.Context;
import android.graphics.Typeface;

public class TheFont {
    public static Typeface getPrimaryTypeface(Context c)
    {
        return Typeface.createFromAsset(c.getAssets(), "font/roboto.ttf");
    }
}
