/*
 * TextView subclass whose constructors apply a Roboto typeface read from the app assets.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DevangiFontTextView extends TextView
{
        /**
         * TextView that always uses the Roboto font from the assets,
         * loaded once and shared by all instances.
         */

        public static Typeface font;

        /**
         * Each constructor (for code, for XML, and for XML with a default style) repeats the same
         * null check. Whichever view is built first reads the asset, and the others reuse it.
         */
        public DevangiFontTextView(Context context)
        {

            super(context);
            if (font == null) {
                font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");

            }
            setTypeface(font);

        }
        public DevangiFontTextView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
           if (font == null) {
                font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");

            }
            setTypeface(font);
        }
        public DevangiFontTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            if (font == null) {

                font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
            }
            setTypeface(font);
        }

}
