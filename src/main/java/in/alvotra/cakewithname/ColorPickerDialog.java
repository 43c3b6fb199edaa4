/*
 * Builds the dialog's content in code: a colour strip 150 pixels high above three seek bars for
 * red, green and blue, each running from 0 to 255 and seeded from the initial colour. Any bar
 * change recomputes the colour from all three bars and repaints the strip, and OK reads the same
 * color(). Alpha is never kept, because the result is built with Color.rgb: an initial 0x80FF0000
 * left unchanged comes back as 0xFFFF0000.
 */
package in.alvotra.cakewithname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix a colour from red, green and blue, starting from the given colour. OK hands
 * the colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface ColorListener {
        void onColorSelected(int color);
    }

    /**
     * Index 0 is red, 1 green and 2 blue; both start and color() rely on this order.
     */
    final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final ColorListener listener) {
        super(context);
        final View preview = new View(context);
        preview.setBackgroundColor(initialColor);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 150);

        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(color());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            // The listener is attached after setProgress on purpose. Attached first, setting the
            // red bar would call color() while the green and blue bars are still null.
            bars[i].setOnSeekBarChangeListener(update);
            layout.addView(bars[i]);
        }
        setView(layout);

        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorSelected(color());
            }
        });
    }

    private int color() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }
}
