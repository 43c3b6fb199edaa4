/*
 * Applies a font file from the app's assets folder "fonts/" to spanned text, setting it on the
 * paint both when text is measured and when it is drawn. Loaded typefaces are kept in a static
 * cache keyed by file name, so spans made with the same name reuse one Typeface while it stays
 * cached.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface;
    /**
     * Static, so every span shares it; it holds at most 12 typefaces and drops the least recently
     * used beyond that.
     */
    private static android.support.v4.util.LruCache<String, Typeface> typefaceCache =
            new android.support.v4.util.LruCache<String, Typeface>(12);

    /**
     * Load the {@link Typeface} and apply to a {@link Spannable}.
     */
    public CustomTypefaceSpan(Context context, String typefaceName) {
        // A hit returns the cached Typeface, so createFromAsset runs only for names not yet
        // cached.
        typeface = typefaceCache.get(typefaceName);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));

            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, typeface);
        }
    }

    /**
     * Measuring and drawing set the same typeface and flag, so text is laid out with the widths it
     * is drawn with.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);

        // Enable subpixel text positioning
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);

        // Enable subpixel text positioning
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
