/*
 * Shows an anniversary cake picture with a greeting label on it, and appends the name the user
 * types to that label. The label's look for the cake at index position comes from a set of
 * parallel arrays: font, colour, size, shadow, alignment, animation, greeting, casing, image
 * height and default place. The arrow buttons move position, and applyCakeStyle then restyles the
 * label; updateCakeText rebuilds the text on each keystroke from currentText plus the typed name.
 * The done action draws the label and cake into a PNG under external storage and opens
 * ShareActivity with its path. AppState.adCounter, read modulo 4, decides when an interstitial is
 * loaded and whether saving waits for it to close. onSaveInstanceState keeps the cake and the
 * label's place so onCreate can restore them.
 */
package in.alvotra.cakewithname;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * position selects one entry from each per-cake array below and from AppState.cakeImages. The
 * arrows wrap over AppState.cakeImages.length, so every per-cake array must be at least that long.
 */
public class WriteNameAnniActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Set by the save thread to the PNG for the latest save; it is reassigned before each write.
     */
    File savedFile;

    TextView nameTextView;
    /**
     * The greeting for the current cake, set by applyCakeStyle; updateCakeText puts it in front of
     * the typed name each time.
     */
    String currentText;
    EditText nameEditText;
    ImageView cakeImageView;
    LinearLayout fontContainer;
    HorizontalScrollView fontScrollView;
    RelativeLayout shareLayout;

    /**
     * Read only by the name field's delayed touch handler, which rolls the counter back only while
     * this is false.
     */
    Boolean touched = false;
    /**
     * Chosen in onCreate from adIntervals and used as the modulus in advanceAdCounter.
     */
    int adInterval = 6;
    int[] adIntervals = {6, 9, 12};

    /**
     * Wait time of rotateCake's worker in milliseconds; each rotate press sets it back to 0.
     */
    int elapsedMillis = 0;
    /**
     * Volatile because the UI thread sets it and the worker thread clears it; while true, no
     * second worker is started.
     */
    volatile boolean rotating = false;
    /**
     * Index of the cake shown, from the intent extra "Pos" or from the saved state.
     */
    int position;
    private InterstitialAd interstitialAd;


    /**
     * Parallel to fontFiles: the font button at index i shows fontNames[i] drawn in fontFiles[i].
     */
    String[] fontNames = {"Grilcbc", "Cake", "GoodDog", "BoldHandwriting",
            "Jandamanatee", "Yikes",
            "CookieMonster", "DjbCoffee", "AlwaysInMyHeart", "HeyPrettyGirl",
            "DancingintheMinefields", "NipCensHandwritingRegular",
            "Edomhn", "BarelyHandwritten", "Feltpen", "JandaHappyDay",
            "GrandHotelRegular", "Trendy"};

    String[] fontFiles = {"Grilcbc.ttf", "CAKE!__.TTF", "GoodDog.otf", "BoldHandwriting.ttf",
            "JANDAMANATEESOLID.TTF",
            "YIKES!_.TTF", "CookieMonster.ttf", "DJB COFFEE SHOPPE ESPRESSO.ttf",
            "Always In My Heart.ttf", "Hey Pretty Girl.ttf",
            "DancingintheMinefields.ttf", "NipCens Handwriting Regular.ttf",
            "EDOMHN_.TTF", "Barely_Handwritten.ttf",
            "FELTPEN.TTF", "JandaHappyDay.ttf", "GrandHotel-Regular.ttf", "Trendy.ttf"};

    /**
     * Font for each cake's label, loaded from the assets folder "fonts/".
     */
    String[] cakeFontFiles = {"ClearLine.ttf", "NipCens Handwriting Regular.ttf", "JANDAMANATEESOLID.TTF", "Barely_Handwritten.ttf",
            "GoodDog.otf", "CookieMonster.ttf", "GoodDog.otf", "CookieMonster.ttf", "Comic_Andy.ttf",
            "GoodDog.otf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "GoodDog.otf", "Always In My Heart.ttf",
            "Hey Pretty Girl.ttf", "BoldHandwriting.ttf", "Always In My Heart.ttf",
            "JANDAMANATEESOLID.TTF", "GoodDog.otf", "DancingintheMinefields.ttf", "GrandHotel-Regular.ttf",
            "BoldHandwriting.ttf", "EDOMHN_.TTF", "CAKE!__.TTF", "BoldHandwriting.ttf",
            "BoldHandwriting.ttf", "CAKE!__.TTF", "CookieMonster.ttf", "GoodDog.otf",
            "CAKE!__.TTF", "JandaHappyDay.ttf", "JandaHappyDay.ttf", "GoodDog.otf",
            "CAKE!__.TTF", "GoodDog.otf", "CookieMonster.ttf",
            "GoodDog.otf", "CAKE!__.TTF", "FELTPEN.TTF",
            "GoodDog.otf", "CookieMonster.ttf", "JANDAMANATEESOLID.TTF",
            "GoodDog.otf", "CookieMonster.ttf", "CAKE!__.TTF",
            "JandaHappyDay.ttf", "CAKE!__.TTF", "CookieMonster.ttf"
    };

    /**
     * Cake image heights in dp; applyCakeStyle fixes the width at 293 dp, so these keep each
     * picture's proportions.
     */
    int[] cakeHeights = {407, 293, 252, 293, 293, 258, 278, 272, 258, 291, 407, 407, 407, 343, 299,
            259, 293, 402, 293, 293, 236, 289, 293, 236, 273,
            317, 293, 265, 353, 263, 294, 222, 292, 342, 260,
            293, 284, 293, 274, 266, 293, 292, 330, 220,
            286, 316, 292, 292, 264};


    /**
     * Default left offset of the label in dp for each cake; topMargins holds the matching top
     * offset.
     */
    float[] leftMargins = {75, 67, 55, 90, 83, 120, 85, 40, 105, 102,
            80, 85,
            85, 120, 65, 110, 90, 107, 35, 100,
            85, 45, 59, 65, 105, 71, 100, 100,
            55, 92, 60, 70, 52, 106, 90,
            78, 110, 84, 65, 100, 99, 75, 90, 103,
            65, 97, 75, 85, 95};

    float[] topMargins = {290, 138, 60, 122, 149, 105, 92, 105, 182, 89,
            155, 310,
            300, 140, 120, 155, 143, 100, 80, 107,
            55, 113, 95, 115, 50, 124, 130, 95,
            155, 94, 100, 80, 100, 142, 65,
            143, 75, 132, 105, 135, 97, 100, 98, 126,
            95, 112, 112, 120, 55};


    /**
     * Passed to setTextSize(int), so each value is in scaled pixels.
     */
    int[] textSizes = {25, 16, 14, 17, 25, 20, 24, 20, 20, 14,
            20, 20,
            20, 13, 25, 18, 16, 20, 16, 22,
            14, 20, 12, 15, 22, 20, 12,
            16, 20, 20, 20, 11, 12, 18, 18, 20, 20, 22,
            18, 12, 20, 20, 16, 13, 20, 18, 14, 18,
            14};


    /**
     * 0 means the label gets no animation. Any other entry must be a rotate animation resource,
     * because applyCakeStyle casts it to RotateAnimation.
     */
    int[] animations = {0, R.anim.anim20, R.anim.anim20, 0, R.anim.anim10, 0, R.anim.anim20, 0, R.anim.anim20, 0,
            R.anim.anim20,
            0,
            0, 0, 0, 0, R.anim.anim15, 0, R.anim.anim20,
            R.anim.anim5, 0, R.anim.anim30, R.anim.anim_p15, 0, R.anim.anim30,
            0, 0, 0, R.anim.anim20, R.anim.anim5, R.anim.anim20, 0,
            R.anim.anim30, 0, 0, R.anim.anim_p15, R.anim.anim20, 0, R.anim.anim20,
            R.anim.anim30, R.anim.anim25, 0, R.anim.anim20,
            R.anim.anim5, R.anim.anim20, 0, 0, 0, R.anim.anim15};


    /**
     * updateCakeText reads this: 2 keeps the greeting and name as typed, 1 lowercases both, and
     * any other value uppercases both.
     */
    final int[] caseModes = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 0, 2, 0, 0,
            2, 0, 2, 2, 0, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 0, 2, 2, 2,
            2, 2, 2};


    /**
     * Hex colours parsed by Color.parseColor, so each must be in a form it accepts.
     */
    String[] textColors = {
            "#d3170e",
            "#f5132e", "#364245",
            "#ee9056", "#ee1b57",
            "#6f3627", "#331016",
            "#ec3933", "#0a2630", "#d09939",
            "#d9011a",
            "#090e0a", "#ffe1eb",
            "#540707", "#d36082",
            "#d50b04", "#b95e28",
            "#523b48", "#bb0455",
            "#d88a2b", "#bc0909",
            "#e2f8ff", "#700704",
            "#4e1f25", "#e45c5f",
            "#eb0c31", "#c70d1b",
            "#d86896", "#c23932",
            "#e61e2e", "#e0dab6",
            "#d80b45",
            "#f7cea4", "#d71108",
            "#fff7fa", "#f72c21",
            "#2f2a26", "#ca0728",
            "#b8162b", "#ff96ad",
            "#f5132e", "#f86276",
            "#f02425", "#efe87f",
            "#dee7f8", "#f3466e",
            "#e44a7d", "#443a07",
            "#dac4b7"};


    /**
     * "0" means the label has no shadow; any other entry is a colour for a 1px shadow drawn 2px
     * below the text.
     */
    String[] shadowColors = {"#e1a90d", "#ff9962",
            "0", "#7a3f1b", "#ffde00", "0", "#885961", "#ff2628", "0",
            "0", "#e7001b", "#ffdbe9", "#e74c88", "0", "#ffb2c9", "0", "0", "0",
            "#996500", "0", "#780404",
            "#d0d0d0", "0", "#341116",
            "#c74245", "#fbc668", "0", "0", "0", "#d3aeaa", "0", "0",
            "#490909", "0", "0", "#eb0939", "0", "#e1b92c", "#950a1b",
            "#ff96ad", "#ff7c8c", "0", "0", "#f19ba6", "#100a06",
            "#100809", "0", "0", "#322123"
    };

    /**
     * Greeting placed before the typed name; an empty entry shows only the name. The trailing
     * newline puts the name on its own line.
     */
    final String[] cakeTexts = {
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy Anniversary\n",
            (""),
            "Happy\nAnniversary\n",
            "happy anniversary\n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "  HAPPY ANNIVERSARY  \n",
            "Happy Anniversary\n",
            "HAPPY\nANNIVERSARY\n",
            "HAPPY ANNIVERSARY  \n  ",
            "Happy\nAnniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy Anniversary\n   ",
            "HAPPY\nANNIVERSARY\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n ",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n ",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary   \n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "HAPPY ANNIVERSARY\n ",
            "Happy\nAnniversary\n",
            "happy anniversary\n",
            "HAPPY\nANNIVERSARY\n",
            "Happy Anniversary\n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "happy anniversary\n",
            "happy anniversary\n"};

    /**
     * true gives the label left gravity; false centres it.
     */
    Boolean[] alignLeft = {false, false, false, false, false, false, false, false, false,
            false, false,
            false, false, false, false, false, false, false, false, false, false, false,
            false, false, true,
            false, false, true, true, false,
            false, true, true, false, false, false,
            false, false, true, false, false, false,
            true, false, false, false, false, false, false};

    /**
     * The dialog opens on the label's current colour and recolours the label when a colour is
     * picked.
     */
    private void showColorPicker() {
        ColorPickerDialog dialog = new ColorPickerDialog(this, nameTextView.getCurrentTextColor(),
                new ColorPickerDialog.ColorListener() {
                    @Override
                    public void onColorSelected(int newColor) {
                        // The rotation is read before the colour change and set again after it, so
                        // the label keeps any tilt from the rotate buttons.
                        float rotation = nameTextView.getRotation();
                        nameTextView.setTextColor(newColor);
                        nameTextView.setRotation(rotation);
                    }
                });
        dialog.show();

    }

    /**
     * Cakes are saved in this folder under the external storage root; saveCakeAndShare creates it
     * if it is missing.
     */
    private File getSaveDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "NameOncake/Anniversary");
    }

    /**
     * Applies every per-cake setting for the current position: font, colour, size, shadow,
     * alignment, animation, text, image size and the label's place at left and top, in dp. It
     * then re-appends the typed name.
     */
    void applyCakeStyle(float left, float top) {

        // The font is read from assets on every call; a name in cakeFontFiles with no matching
        // asset makes createFromAsset throw.
        nameTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + (cakeFontFiles[position])));
        nameTextView.setTextColor(Color.parseColor((textColors[position])));

        nameTextView.setTextSize(textSizes[position]);

        // A zero radius with a transparent colour clears any shadow left by the previous cake.
        if (shadowColors[position].equals("0")) {
            nameTextView.setShadowLayer(0f, 0f, 0f, Color.parseColor("#00000000"));
        } else {
            nameTextView.setShadowLayer(1f, 0f, 2f, Color.parseColor(shadowColors[position]));
        }

        if (alignLeft[position])
            nameTextView.setGravity(Gravity.LEFT);
        else
            nameTextView.setGravity(Gravity.CENTER);

        // Clears the tilt added by the rotate buttons, so each cake starts straight. Where an
        // animation is set, setFillAfter keeps the label at the animation's end angle.
        nameTextView.setRotation(0);
        if (animations[position] != 0) {
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(WriteNameAnniActivity.this, animations[position]);
            anim.setFillAfter(true);
            nameTextView.setAnimation(anim);
        } else {
            nameTextView.setAnimation(null);
        }

        // currentText must be set before updateCakeText is called at the end of this method.
        currentText = cakeTexts[position];
        nameTextView.setText(currentText);

        // For cake 1, "Happy Anniversary" is 17 characters, so a span from 17 to the end colours
        // the newline and everything typed after it.
        if (position == 1) {
            Spannable s = new SpannableString(nameTextView.getText().toString());
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#eb2c50")), 17, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(s);
        } else if (position == 20) {
            Spannable s = new SpannableString(nameTextView.getText().toString());
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(s);
        }

        // dp values are turned into pixels with the screen density. At density 2, cake 0 becomes
        // 586 px wide and 814 px high.
        float scale = this.getResources().getDisplayMetrics().density;
        cakeImageView.getLayoutParams().height = (int) (cakeHeights[position] * scale);
        cakeImageView.getLayoutParams().width = (int) (293 * scale);
        cakeImageView.setImageResource(AppState.cakeImages[position]);

        // The margins come from the arguments, so callers choose between the default place and a
        // restored one. With left 75 dp at density 2, leftMargin is 150 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameTextView.getLayoutParams();
        layoutParams.leftMargin = (int) (left * scale);
        layoutParams.topMargin = (int) (top * scale);
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        nameTextView.setLayoutParams(layoutParams);

        // Appends the name already typed, and applies the new cake's casing and spans to it.
        updateCakeText(nameEditText.getText());

    }

    /**
     * Called from the name field's onTextChanged with the full current text, and from
     * applyCakeStyle, so the label is rebuilt completely each time. currentText must already match
     * position.
     */
    void updateCakeText(CharSequence s) {

        if (caseModes[position] == 2) {
            nameTextView.setText(currentText + s);
        } else if (caseModes[position] == 1) {
            nameTextView.setText(currentText.toLowerCase() + s.toString().toLowerCase());
        } else {
            nameTextView.setText(currentText.toUpperCase() + s.toString().toUpperCase());
        }

        // setText with a plain string drops earlier spans, so the colour span for cakes 1 and 20
        // is set again here. For cake 1 with the name "Ann", the text has length 21 and the span
        // covers "\nAnn".
        if (position == 1) {
            Spannable spannable = new SpannableString(nameTextView.getText().toString());
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#eb2c50")), 17, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(spannable);
        } else if (position == 20) {
            Spannable s1 = new SpannableString(nameTextView.getText().toString());
            s1.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameTextView.setText(s1);
        }
    }


    /**
     * The label turns at once by deg degrees. The worker thread only waits until there has been no
     * press for about 400 ms, then opens Temp.
     */
    void rotateCake(int deg) {

        nameTextView.setRotation(nameTextView.getRotation() + deg);
        // Resetting the counter makes each press restart the wait. With presses at 0 and 250 ms,
        // the single worker ends at about 650 ms.
        elapsedMillis = 0;

        Thread t = new Thread() {

            public void run() {

                try {
                    // The worker wakes every 100 ms, so it takes four steps of an unbroken wait to
                    // reach 400.
                    while (elapsedMillis < 400) {
                        sleep(100);
                        elapsedMillis += 100;
                    }
                } catch (InterruptedException e) {
                    rotating = false;
                    startActivity(new Intent(WriteNameAnniActivity.this, Temp.class));
                } finally {
                    // Clears the flag so the next press after the wait starts a new worker.
                    rotating = false;
                    startActivity(new Intent(WriteNameAnniActivity.this, Temp.class));
                }
            }
        };
        // The thread object is built on every call but started only when no worker is running.
        if (!rotating) {
            rotating = true;
            t.start();
        }
    }

    /**
     * Must be called on the UI thread: the drawing cache is read here, and the worker thread then
     * writes it to a PNG and opens ShareActivity.
     */
    public void saveCakeAndShare() {

        Toast.makeText(WriteNameAnniActivity.this, "Creating Cake...", Toast.LENGTH_SHORT).show();

        // The label and cake are drawn into the cache here, on the UI thread; the thread below
        // only writes the bitmap out.
        final View shareView = findViewById(R.id.relativeLayout_share);
        shareView.setDrawingCacheEnabled(true);
        final Bitmap bm = shareView.getDrawingCache();

        new Thread() {

            @Override
            public void run() {

                // mkdirs runs only when the folder is missing; an existing folder leaves success
                // true.
                File saveDirectory = getSaveDirectory();
                boolean success = true;
                if (!saveDirectory.exists())
                    success = saveDirectory.mkdirs();

                if (!success) {
                    WriteNameAnniActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(WriteNameAnniActivity.this, "Can't create directory to save image.",
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                }

                if (success) {

                    // Colons are removed from the name. The file name is the name, an underscore
                    // and a 14-digit timestamp: "Ann:Raj" becomes "AnnRaj_" plus the digits plus
                    // ".png".
                    String nameStr = nameEditText.getText().toString().replaceAll(":", "");
                    String formatString = "yyyyMMddHHmmss";
                    String timeString = new SimpleDateFormat(formatString).format(new Date());

                    String fileName = nameStr + "_" + timeString + ".png";
                    String filePath = saveDirectory.getPath() + File.separator + fileName;
                    savedFile = new File(filePath);

                    // If a file with this name already exists, nothing is written, yet the share
                    // screen still opens with that path.
                    if (!savedFile.exists()) {

                        try {
                            savedFile.createNewFile();
                            FileOutputStream fos = new FileOutputStream(savedFile);
                            // The quality argument has no effect for PNG, which compresses without
                            // loss.
                            boolean written = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            // compress returns false when the write fails, as on a full storage.
                            if (!written)
                                throw new IOException("PNG not written: " + filePath);

                            // The drawing cache is released on the UI thread only once the PNG has
                            // been written.
                            WriteNameAnniActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    shareView.invalidate();
                                    shareView.setDrawingCacheEnabled(false);
                                }
                            });

                        } catch (IOException e) {
                            // On a write failure, such as a name with a path separator, a toast
                            // is shown and the share screen is not opened.
                            e.printStackTrace();
                            WriteNameAnniActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(WriteNameAnniActivity.this, "Can't save image.",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }

                    // Share
                    int id = AppState.cakeImages[position];
                    // The "Image" extra carries the drawable resource id as a decimal string.
                    String s = String.valueOf(id);
                    s = s.replace("R.drawable.", "");

                    // The width and height extras are the cake view's current size in pixels. The
                    // type extra marks this as an anniversary cake.
                    Intent i = new Intent(WriteNameAnniActivity.this, ShareActivity.class);
                    i.putExtra("File", filePath);
                    i.putExtra("Pos", position);
                    i.putExtra("Type", "Anniversary");
                    i.putExtra("width", cakeImageView.getWidth());
                    i.putExtra("height", cakeImageView.getHeight());
                    i.putExtra("Image", s);

                    // Request code 1; the slide transition matches the reverse one in
                    // onBackPressed.
                    WriteNameAnniActivity.this.startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }

        }.start();
    }

    /**
     * Counts one cake change on the shared AppState.adCounter, which onCreate and the done action
     * read modulo 4.
     */
    void advanceAdCounter(){
        if (AppState.adCounter % adInterval == 1) {

        }
        AppState.adCounter++;
    }


    /**
     * Adds one button per font name to fontContainer. onOptionsItemSelected calls it only while
     * the container is empty, so the buttons are built once.
     */
    void populateFontButtons() {
        float scale = getResources().getDisplayMetrics().density;
        for (int i = 0; i < fontNames.length; i++) {
            Button button = new Button(WriteNameAnniActivity.this);
            // Each button is 120 dp wide and fills the bar's height; at density 2 that is 240 px.
            ActionBar.LayoutParams param = new ActionBar.LayoutParams((int) (scale * 120), ActionBar.LayoutParams.MATCH_PARENT);
            button.setLayoutParams(param);
            button.setText(fontNames[i]);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[i]);
            button.setTextSize(16);
            button.setSingleLine();
            button.setTypeface(font);
            // The tag holds the index into fontFiles; the click listener reads it back.
            button.setTag(i);
            Drawable d = getResources().getDrawable(R.drawable.font_custom_button);
            button.setBackground(d);

            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is turned into a string and parsed back to an int. Only the typeface
                    // changes; colour, size and casing stay as they are.
                    Typeface font = Typeface.createFromAsset(getAssets(),
                            "fonts/" + fontFiles[Integer.parseInt(""
                                    + v.getTag())]);
                    nameTextView.setTypeface(font);

                }
            });

            // A spacer 10 px wide is placed before each button, so the row starts with a gap.
            LinearLayout spacer = new LinearLayout(
                    WriteNameAnniActivity.this);
            param = new ActionBar.LayoutParams(10, 0);
            spacer.setLayoutParams(param);

            fontContainer.addView(spacer);
            fontContainer.addView(button);

        }
    }

    /**
     * Starts loading the interstitial; onCreate calls this only when the counter is a multiple of
     * 4.
     */
    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used when the share screen opens.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Views must be found before applyCakeStyle runs near the end, as it reads nameTextView,
     * nameEditText and cakeImageView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write);

        // After the activity is recreated, the category is restored from the saved state; the
        // cake list stays AppState.cakeImages.
        if (savedInstanceState != null) {
            AppState.selectedCategory = savedInstanceState
                    .getInt("selectedCategory");
        }

        // The ad loads only when adCounter % 4 == 0; the increment that follows leaves it at 1 mod
        // 4. For example, 4 loads and becomes 5.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

        if (AppState.adCounter % 4 == 0) {
            loadAd();
        }
        AppState.adCounter++;

        // "IsFirst" defaults to true, so the tutorial overlay shows, with the action bar hidden,
        // until it is first tapped.
        final SharedPreferences sp=getSharedPreferences("Settings", Context.MODE_PRIVATE);
        final RelativeLayout tut=findViewById(R.id.imageView_tut);
        if(sp.getBoolean("IsFirst",true)){
            getSupportActionBar().hide();
            tut.setVisibility(View.VISIBLE);
        }else {
            tut.setVisibility(View.GONE);
        }

        tut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tut.setVisibility(View.GONE);
                getSupportActionBar().show();
                // commit writes the setting at once, so the overlay stays hidden on later visits.
                sp.edit().putBoolean("IsFirst",false).commit();
            }
        });

        Random random = new Random();
        // nextInt(2) returns 0 or 1, so adInterval is 6 or 9.
        adInterval = adIntervals[random.nextInt(2)];

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must pass "Pos" with a valid index into the per-cake arrays. Without extras,
        // getExtras() is null and this line throws.
        position = getIntent().getExtras().getInt("Pos");

        shareLayout = findViewById(R.id.rel_share);

        float left, top;
        // A saved state takes priority over the intent's position and over the default margins.
        if (savedInstanceState != null) {
            // The cake shown and the label's place, saved in pixels, come back after recreation.
            position = savedInstanceState.getInt("Pos");
            // The saved offsets are pixels; dividing by density gives dp, which applyCakeStyle
            // turns back into pixels. At density 2, 150 px becomes 75 dp, then 150 px again.
            left = savedInstanceState.getInt("Left") / getResources().getDisplayMetrics().density;
            top = savedInstanceState.getInt("Top") / getResources().getDisplayMetrics().density;
        } else {
            // Without a saved state, the label starts at this cake's default place.
            left = leftMargins[position];
            top = topMargins[position];
        }

        nameTextView = findViewById(R.id.textView1);
        nameEditText = findViewById(R.id.editText_name);
        cakeImageView = findViewById(R.id.imageView_cake);

        // Touches on the share area go to DragZoomTouchListener, which is given the label.
        shareLayout.setOnTouchListener(new DragZoomTouchListener(nameTextView, this));

        // The action bar title "Enter name" is drawn in Roboto Regular; RelativeSizeSpan(1f) keeps
        // its size.
        SpannableString customSpannable = new SpannableString("Enter name");
        CustomTypefaceSpan robotoRegular = new CustomTypefaceSpan(this, "Roboto-Regular.ttf");
        customSpannable.setSpan(robotoRegular, 0, customSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customSpannable.setSpan(new RelativeSizeSpan(1f), 0, customSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(customSpannable);

        nameEditText = findViewById(R.id.editText_name);
        nameEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each finger lift schedules a single task 2 seconds later on its own Timer
                // thread.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel(); // ends the timer's thread after this single run
                            // The counter is changed on the UI thread, like the other counter
                            // updates here.
                            WriteNameAnniActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Takes the counter back from 1 mod 4 to 0 mod 4, the value at
                                    // which onCreate loads the ad.
                                    if (AppState.adCounter % 4 == 1 && !touched) {
                                        AppState.adCounter--;
                                    }
                                }
                            });

                        }
                    }, 2000);
                }
                // Returning false lets the EditText handle the touch as usual: focus, cursor and
                // keyboard.
                return false;
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {

            // s is the field's whole text, not just the change, so updateCakeText can rebuild the
            // label from it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCakeText(s);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        ImageButton rightArrow = findViewById(R.id.imageView_right);
        ImageButton leftArrow = findViewById(R.id.imageView_left);
        leftArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Wraps around: left from cake 0 goes to the last cake, and right from the last
                // cake goes to 0.
                if (position == 0) {
                    position = AppState.cakeImages.length - 1;
                } else {
                    position--;
                }

                // The new cake's default margins replace any place the label was dragged to.
                applyCakeStyle(leftMargins[position], topMargins[position]);

                advanceAdCounter();
            }
        });

        rightArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (position == AppState.cakeImages.length - 1) {
                    position = 0;
                } else {
                    position++;
                }

                applyCakeStyle(leftMargins[position], topMargins[position]);
                advanceAdCounter();
            }
        });

        ImageButton rightRotateButton = findViewById(R.id.imageView_right_rotate);

        ImageButton leftRotateButton = findViewById(R.id.imageView_left_rotate);

        // Each press turns the label 5 degrees: the left button anticlockwise, the right
        // clockwise.
        leftRotateButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                rotateCake(-5);

            }
        });

        rightRotateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                rotateCake(5);

            }
        });

        // The font row is found here but filled only when the font menu item is first used.
        fontContainer = findViewById(R.id.lay_font);
        fontScrollView = findViewById(R.id.horizontalScrollView1);

        // The first styling uses the restored place or this cake's default place.
        applyCakeStyle(left, top);

        // When an ad shown by the done action is closed, the save runs from here.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                saveCakeAndShare();
            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu holds the done, font and colour actions handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.write_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        switch (item.getItemId()) {

            case R.id.action_done:
                // When interstitialAd.isLoaded() returns true, saving is left to the listener set at
                // the end of onCreate, whose onAdClosed() calls saveCakeAndShare. Otherwise the counter is
                // moved off 1 mod 4 and the cake is saved right away.
                if (interstitialAd.isLoaded()) {
                    // Saving is left to onAdClosed, so the cake is written only after the ad is
                    // dismissed.
                    interstitialAd.show();
                } else {
                    // Moves the counter off 1 mod 4, out of the state the name field's touch
                    // handler rolls back.
                    if ((AppState.adCounter % 4) == 1)
                        AppState.adCounter++;
                    saveCakeAndShare();
                }
                success = true;
                break;

            case R.id.action_font:
                // Builds the font buttons lazily on the first use of this action.
                if(fontContainer.getChildCount() == 0) {
                    populateFontButtons();
                }

                // Toggles the font row, and switches the icon to match whether it is shown.
                if(fontScrollView.getVisibility() == View.GONE)
                {
                    item.setIcon(R.drawable.text_active);
                    fontScrollView.setVisibility(View.VISIBLE);
                }
                else
                {
                    item.setIcon(R.drawable.text);
                    fontScrollView.setVisibility(View.GONE);
                }
                success = true;
                break;

            case R.id.action_color:
                // Launch Color picker
                showColorPicker();
                success = true;
                break;

            case android.R.id.home:
                // action bar up button; go back
                onBackPressed();
                success = true;
                break;

            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    /**
     * Keeps the category, the cake index and the label's top-left offset in pixels inside its
     * parent; onCreate reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selectedCategory", AppState.selectedCategory);
        outState.putInt("Top", nameTextView.getTop());
        outState.putInt("Left", nameTextView.getLeft());
        outState.putInt("Pos", position);

    }
}
