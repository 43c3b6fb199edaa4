/*
 * Runs a screen where the user picks a cake picture, types a name that is drawn as a label on it,
 * and changes the label's font, colour, position and rotation before saving the result and sharing
 * it. Each cake index in selectedPos selects one entry from parallel tables for font, size,
 * colour, shadow, preset rotation, image height and label margins, and applyStyle applies them all
 * whenever the index changes. Choosing Done shows an interstitial if one is loaded and saves when
 * it closes; otherwise it saves at once. saveAndShare captures the share layout as a bitmap,
 * writes it to a PNG file on a worker thread and opens ShareActivity with its path. A shared
 * counter in AppState, bumped on create and on cake changes, decides when an ad is requested.
 */
package in.alvotra.cakewithname;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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

public class WriteNameOwnActivity extends android.support.v7.app.AppCompatActivity {

	TextView cakeText;
	EditText nameInput;
    private InterstitialAd adInterstitial;
	RelativeLayout shareLayout;
	ImageView cakeImage;
	HorizontalScrollView fontScroll;
	LinearLayout fontLayout;
	/**
	 * Set on the worker thread in saveAndShare to the PNG being written and then read again there
	 * for the media-scan broadcast.
	 */
	File shareFile;
	/**
	 * Changes cake by cake through incrementAdCounter; onCreate replaces this default with an
	 * entry from adIntervals.
	 */
	int adInterval = 6;
	int[] adIntervals = {6,9,12};
	Boolean touchFlag = false;

	private void showColorPicker() {
		// The dialog starts at the label's current colour, and the listener only changes the
		// colour, leaving font, size and position alone.
		ColorPickerDialog cpd = new ColorPickerDialog(this, cakeText
				.getCurrentTextColor(), new ColorPickerDialog.ColorListener() {
			@Override
			public void onColorSelected(int color) {
				// keep the current rotation when the colour changes
				float rotation = cakeText.getRotation();
				cakeText.setTextColor(color);
				cakeText.setRotation(rotation);

			}
		});
		cpd.show();

	}

	private File getBirthdayDir() {
		// The folder sits under the external storage root; saveAndShare creates it on demand and
		// reports a toast if mkdirs fails.
		return new File(Environment.getExternalStorageDirectory(),
				"NameOncake/Birthday");
	}

	/**
	 * Index into AppState.cakeImages and into every per-cake table below, so each table needs an
	 * entry for every index the arrows can reach.
	 */
	int selectedPos;

	/**
	 * Applies every per-cake setting for selectedPos in one pass. The label is placed at left and
	 * top, in dp.
	 */
	void applyStyle(final float left, final float top) {

		// Fonts are read from the assets "fonts" folder on each call, so a name in textFontFiles
		// with no matching asset fails here.
		cakeText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/" + textFontFiles[selectedPos]));
		cakeText.setTextColor(Color.parseColor(textColors[selectedPos]));

		// The one-argument setTextSize uses scaled pixels, so a table value of 20 follows the
		// user's font-size setting.
		cakeText.setTextSize(textSizes[selectedPos]);
		// The string "0" is a marker, not a colour: it turns the shadow off with a zero radius and
		// a transparent colour, while any other entry gives a 1-pixel shadow moved 2 pixels down.
		if (shadowColors[selectedPos].equals("0"))
			cakeText.setShadowLayer(0, 0, 0, Color.parseColor("#00000000"));
		else
			cakeText.setShadowLayer(1, 0, 2,
					Color.parseColor(shadowColors[selectedPos]));

		cakeText.setGravity(Gravity.CENTER);

		// Rotation is reset first so a rotation left from the previous cake or from the rotate
		// buttons does not carry over to the next one.
		cakeText.setRotation(0);

		if (rotationAnims[selectedPos] != 0) {
			RotateAnimation anim = (RotateAnimation) AnimationUtils
					.loadAnimation(this, rotationAnims[selectedPos]);
			// setFillAfter keeps the label at the animation's end angle instead of snapping back
			// to upright when it ends.
			anim.setFillAfter(true);
			cakeText.setAnimation(anim);

		} else {
			cakeText.setAnimation(null);
		}

		float scale = getResources().getDisplayMetrics().density;

		// Table heights are in dp and are turned into pixels here; at a density of 2.0, 450 dp
		// becomes 900 px.
		cakeImage.getLayoutParams().height = (int) (imageHeights[selectedPos] * scale);
		cakeImage.setImageResource(AppState.cakeImages[selectedPos]);

		RelativeLayout.LayoutParams cp = (RelativeLayout.LayoutParams) cakeText
				.getLayoutParams();
		// Margins also go from dp to pixels, truncated to int; a left of 132 dp at a density of
		// 1.5 becomes 198 px.
		cp.leftMargin = (int) (left * scale);
		cp.topMargin = (int) (top * scale);
		cp.rightMargin = 0;
		cp.bottomMargin = 0;

		cakeText.setLayoutParams(cp);
		
		// Re-applies the typed name so the label shows it again after the restyle.
		setCakeText(nameInput.getText());

	}

	void setCakeText(CharSequence str) {

		cakeText.setText(str);

	}

	/**
	 * Milliseconds the rotate worker has waited; rotateText sets it back to 0 on every press, so a
	 * burst of presses keeps the wait going until about 400 ms after the last one.
	 */
	int elapsedTime = 0;
	/**
	 * True while a rotate worker is running; it lets at most one worker start at a time and is
	 * read and written across threads, hence volatile.
	 */
	volatile boolean rotating = false;

	void rotateText(int angle) {

		// The angle adds to the current rotation, so two presses of +5 leave the label at 10
		// degrees from where it began.
		cakeText.setRotation(cakeText.getRotation() + angle);
		elapsedTime = 0;
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// Waits in 100 ms steps until 400 ms have passed; a press at 0 ms and another
					// at 250 ms push the end to about 650 ms.
					while (elapsedTime < 400) {

						sleep(100);
						elapsedTime += 100;

					}
				} catch (InterruptedException e) {
					
					rotating = false;
					startActivity(new Intent(WriteNameOwnActivity.this,Temp.class));
					return;

				} finally {
					
					// The finally block clears the flag and opens Temp once the wait ends, whether
					// the loop finished or was interrupted.
					rotating = false;
					startActivity(new Intent(WriteNameOwnActivity.this,Temp.class));

				}

			}
		};

		// A new Thread object is built on every call but only started when no worker is running;
		// otherwise the reset of elapsedTime alone extends the running one.
		if (!rotating) {
			rotating = true;
			thread.start();
		}

	}

	/**
	 * Captures the share layout on the UI thread, writes it as a PNG on a background thread, then
	 * opens ShareActivity with the file path. UI feedback is posted back with runOnUiThread.
	 */
	public void saveAndShare() {
		
		Toast.makeText(this, "Creating Cake...", Toast.LENGTH_SHORT).show();
		
		// The drawing cache is enabled and read on the UI thread before the worker starts, so the
		// worker only compresses a bitmap that already exists.
		final View root = findViewById(R.id.relativeLayout_share);
		root.setDrawingCacheEnabled(true);
		final Bitmap b = root.getDrawingCache();

		Thread thread = new Thread() {
			@Override
			public void run() {

				File bDir = getBirthdayDir();
				boolean success = true;
				if (!bDir.exists()) {
					if (!bDir.mkdirs()) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(WriteNameOwnActivity.this,
										"Can't create directory to save image.",
										Toast.LENGTH_LONG).show();
							}
						});
						success = false;
					}
				}

				if (success) {
					// The name is a second-resolution timestamp, so two saves within the same
					// second map to the same path.
					String date = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());

					String fileName = date + ".png";
					final String path = bDir.getPath() + File.separator
							+ fileName;

					shareFile = new File(path);

					// When a file with that name already exists nothing is written and its path is
					// still sent on to ShareActivity.
					if (!shareFile.exists()) {

						try {
							shareFile.createNewFile();

							FileOutputStream fos = new FileOutputStream(
									shareFile);
							// Quality 100 is passed but PNG is lossless, so the value has no
							// effect on the output.
							boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.close();
							// compress returns false when the write fails, as on a full storage.
							if (!written)
								throw new IOException("PNG not written: " + path);
							
							
							runOnUiThread(new Runnable() {
								public void run() {
									root.invalidate();
									root.setDrawingCacheEnabled(false);
								}
							});
							
							// From KitKat on, the single new file is sent to the media scanner;
							// older releases get a media-mounted broadcast for the whole external
							// storage root.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			                    intent.setData(Uri.fromFile(shareFile));
			                    sendBroadcast(intent);
			                }
			                else {
			                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
			                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			                }

						} catch (IOException e) {

							// On a write failure a toast is shown and the share screen is not opened.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(WriteNameOwnActivity.this,
											"Can't save image.", Toast.LENGTH_LONG).show();
								}
							});
							return;

						}

					}

					

					// Concatenating with an empty string turns the int resource id into its
					// decimal text for the Image extra.
					String cakeImageName = "" + AppState.cakeImages[selectedPos];
					cakeImageName = cakeImageName.replace("R.drawable.", "");
					
					// ShareActivity receives the file path, the cake index, the type "Own" and the
					// cake view's current size in pixels.
					Intent in = new Intent(WriteNameOwnActivity.this,
							ShareActivity.class);
					in.putExtra("File", path);
					in.putExtra("Pos", selectedPos);
					in.putExtra("Type", "Own");
					in.putExtra("width", cakeImage.getWidth());
					in.putExtra("height", cakeImage.getHeight());
					in.putExtra("Image", cakeImageName);
					// Started from the worker thread with request code 1; the slide animation
					// pairs with the reverse one in onBackPressed.
					startActivityForResult(in, 1);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}

			}
		};

		thread.start();
		

	}
	
	/**
	 * Runs after every arrow press and advances the shared ad counter by one.
	 */
	void incrementAdCounter() {
		
		if(AppState.adCounter % adInterval == 1) {
						
		}
		
		AppState.adCounter++;
		
		
	}

	/**
	 * Builds one button per entry of fontLabels the first time the font row is opened, with a thin
	 * spacer before each.
	 */
	void buildFontButtons() {

		float scale = getResources().getDisplayMetrics().density;

		for (int i = 0; i < fontLabels.length; i++) {

			Button b = new Button(this);
			// 120 dp: a density of 1.5 gives 180 px, and 2.0 gives 240 px.
			b.setLayoutParams(new ActionBar.LayoutParams((int) (scale * 120),
					ActionBar.LayoutParams.MATCH_PARENT));
			b.setText(fontLabels[i]);

			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/" + fontFiles[i]);
			b.setTextSize(16);
			b.setSingleLine();
			b.setTypeface(font);
			// The index kept in the tag is how the shared click listener finds the matching entry
			// in fontFiles.
			b.setTag(i);
			b.setBackground(getResources()
					.getDrawable(R.drawable.font_custom_button));

			b.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the typeface changes, so size, colour and rotation chosen earlier stay
					// as they are.
					cakeText.setTypeface(Typeface.createFromAsset(getAssets(),
							"fonts/" + fontFiles[Integer.parseInt(""
									+ v.getTag())]));

				}
			});

			// spacer between font buttons
			LinearLayout sp = new LinearLayout(this);
			// A 10-pixel wide spacer, given in raw pixels rather than dp, sits before every
			// button, the first one included.
			sp.setLayoutParams(new ActionBar.LayoutParams(10, 0));
			
			fontLayout.addView(sp);
			// Buttons are only ever added, and onOptionsItemSelected builds them only while the
			// row is empty, so the set is not duplicated.
			fontLayout.addView(b);

		}

	}
	
	public void loadAd() {
		adInterstitial.loadAd(new AdRequest.Builder().build());
		
	}

	/**
	 * Button captions; the loop runs over this array but loads the typeface from fontFiles at the
	 * same index, so both arrays must stay aligned.
	 */
	String[] fontLabels = { "2_From Me 2 You.ttf", "6_KeeponTruckin_1",
			"8_OogieBoogie_1.ttf", "13_csnpwdt NFI_1.ttf",
			"15_Anja Eliane_1.ttf", "18_Exquisite Corpse_1.ttf",
			"19_Gloop.ttf", "23_Kinkee_1.ttf", "24_KeeponTruckin_1.ttf",
			"29_Neon 2 News.ttf", "30_HoboStd.ttf",
			"31_LeckerliOne-Regular_1.ttf", "34_Celebrater_Personal_Use_Demo.ttf",
			"35_Amadeus_1.ttf", "Grilcbc", "Cake", "GoodDog",
			"BoldHandwriting", "Jandamanatee", "Yikes", "CookieMonster",
			"DjbCoffee", "AlwaysInMyHeart", "HeyPrettyGirl",
			"DancingintheMinefields", "NipCensHandwritingRegular", "Edomhn",
			"BarelyHandwritten", "Feltpen", "JandaHappyDay",
			"GrandHotelRegular", "Trendy" };
	/**
	 * Asset file names read from the assets "fonts" folder, matched by index to the captions in
	 * fontLabels.
	 */
	String[] fontFiles = { "2_From Me 2 You.ttf", "6_KeeponTruckin_1.ttf",
			"8_OogieBoogie_1.ttf", "13_csnpwdt NFI_1.ttf",
			"15_Anja Eliane_1.ttf", "18_Exquisite Corpse_1.ttf",
			"19_Gloop.ttf", "23_Kinkee_1.ttf", "24_KeeponTruckin_1.ttf",
			"29_Neon 2 News.ttf", "30_HoboStd.ttf",
			"31_LeckerliOne-Regular_1.ttf", "34_Celebrater_Personal_Use_Demo.ttf",
			"35_Amadeus_1.ttf", "Grilcbc.ttf", "CAKE!__.TTF",
			"GoodDog.otf", "BoldHandwriting.ttf",
			"JANDAMANATEESOLID.TTF", "YIKES!_.TTF", "CookieMonster.ttf",
			"DJB COFFEE SHOPPE ESPRESSO.ttf", "Always In My Heart.ttf",
			"Hey Pretty Girl.ttf", "DancingintheMinefields.ttf",
			"NipCens Handwriting Regular.ttf", "EDOMHN_.TTF",
			"Barely_Handwritten.ttf", "FELTPEN.TTF", "JandaHappyDay.ttf",
			"GrandHotel-Regular.ttf", "Trendy.ttf" };
	/**
	 * The font applied by applyStyle to each cake index when that cake is shown.
	 */
	String[] textFontFiles = { "8_OogieBoogie_1.ttf", "8_OogieBoogie_1.ttf",
			"8_OogieBoogie_1.ttf", "24_KeeponTruckin_1.ttf",
			"35_Amadeus_1.ttf", "35_Amadeus_1.ttf", "35_Amadeus_1.ttf",
			"35_Amadeus_1.ttf", "35_Amadeus_1.ttf", "35_Amadeus_1.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"GoodDog.otf", "GoodDog.otf",
			"Always In My Heart.ttf", "JANDAMANATEESOLID.TTF",
			"GoodDog.otf", "DancingintheMinefields.ttf", "GoodDog.otf",
			"GrandHotel-Regular.ttf", "Barely_Handwritten.ttf", "EDOMHN_.TTF",
			"CAKE!__.TTF", "CAKE!__.TTF", "NipCens Handwriting Regular.ttf",
			"CookieMonster.ttf", "GoodDog.otf", "CAKE!__.TTF", "GoodDog.otf",
			"JandaHappyDay.ttf", "JandaHappyDay.ttf", "BoldHandwriting.ttf",
			"CAKE!__.TTF", "CookieMonster.ttf", "BoldHandwriting.ttf",
			"BoldHandwriting.ttf", "CAKE!__.TTF", "BoldHandwriting.ttf",
			"FELTPEN.TTF", "Grilcbc.ttf", "CAKE!__.TTF", "CookieMonster.ttf",
			"GoodDog.otf", "JANDAMANATEESOLID.TTF", "BoldHandwriting.ttf",
			"CAKE!__.TTF", "CookieMonster.ttf", "CAKE!__.TTF",
			"Always In My Heart.ttf", "JandaHappyDay.ttf", "GoodDog.otf",
			"CAKE!__.TTF", "CookieMonster.ttf", "GoodDog.otf", "GoodDog.otf",
			"Grilcbc.ttf", "GoodDog.otf", "Grilcbc.ttf", "CAKE!__.TTF",
			"Grilcbc.ttf", "GoodDog.otf", "Always In My Heart.ttf",
			"BoldHandwriting.ttf", "Hey Pretty Girl.ttf", "ClearLine.ttf",
			"JANDAMANATEESOLID.TTF", "CookieMonster.ttf", "Comic_Andy.ttf" };

	/**
	 * Cake image heights in dp, one per cake index.
	 */
	int[] imageHeights = { 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450, 450,
			450, 450, 450, 450, 450, 450 };

	/**
	 * Label left offsets in dp per cake; the rotate buttons overwrite the current cake's entry, so
	 * later visits to that cake use the new value.
	 */
	float[] leftMargins = { 132, 123.714286f, 77, 151.714281f, 104, 103, 125,
			96.2857132f, 72, 156, 126, 84, 117.142853f, 160, 92.5714264f,
			121.428574f, 129, 91.4285736f, 113, 117, 118.857147f, 110.28571f,
			131, 136, 106, 142.571426f, 179, 116, 105, 146.857147f,
			181.714279f, 102.28571f, 52, 137.714279f, 210.857147f, 128, 93.4285736f,
			135.428574f, 130.571426f, 120, 124, 101.428574f, 92, 114.28571f,
			106.28571f, 104.857147f, 97.7142868f, 122, 119.142859f, 123.428574f,
			83.4285736f, 72, 124.857147f, 92.8571472f, 82.28571f, 84.28571f,
			66.28571f, 90.8571472f, 122.571426f, 150, 120.857147f, 64.5714264f,
			93.4285736f, 116, 135.714279f, 125.714287f, 92.28571f, 100,
			123.428574f, 130.571426f, 135.428574f, 80.28571f, 92.8571472f,
			119.714287f, 110, 112.857140f, 111.428574f, 123.428574f, 117.714286f,
			114.28571f, 121.714287f, 104.28571f, 108, 125.714287f, 166, 120, 140.571426f,
			94.2857132f, 112.571426f, 120.857147f, 113.428574f, 100.57143f,
			82.8571472f, 160.57143f };
	/**
	 * Label top offsets in dp per cake, read and rewritten just like leftMargins.
	 */
	float[] topMargins = { 163.714279f, 218.285721f, 207, 197.142853f, 107,
			216, 203, 200, 172.857147f, 135, 203, 123, 233.142853f, 164,
			186.857147f, 156.857147f, 216, 224, 180, 150, 150.857147f, 
			154.57143f, 226, 136.857147f, 158, 192.857147f, 156, 186.57143f, 231, 320.28570f,
			202.57143f, 107.142859f, 200, 149.142853f, 161.142853f, 147.428574f,
			204, 152.857147f, 245.714279f, 187.428574f, 127.142860f, 166.285721f,
			183.142853f, 159.142853f, 206, 194, 196, 224, 141.428574f, 188.285721f,
			216, 240.571426f, 154.857147f, 177.428574f, 218.571426f, 209.714279f, 153.428574f,
			174, 158.571426f, 160.571426f, 203.142853f, 167.714279f, 221.142853f,
			268.285706f, 235.428574f, 296.571442f, 271.142853f, 177.714279f,
			173.142853f, 162, 204.857147f, 358.57143f, 173.428574f, 175.714279f,
			269.714294f, 180.285721f, 176.571426f, 205.714279f, 132, 231.428574f, 
			193.142853f, 188.857147f, 221.142853f, 350, 263.142853f,  338, 189.714279f, 
			189.714279f, 228.571426f, 283.142853f, 331.428559f, 152.857147f, 193.142853f, 202.857147f };

	

	/**
	 * Label text size in scaled pixels per cake.
	 */
	int[] textSizes = { 20, 20, 18, 18, 22, 20, 20, 24, 24, 20, 20, 20, 24,
			18, 22, 20, 20, 24, 24, 20, 20, 24, 18, 22, 22, 16, 24, 16, 20, 20,
			18, 18, 22, 20, 20, 16, 24, 20, 13, 20, 20, 16, 24, 14, 22, 20, 22,
			15, 22, 16, 16, 20, 14, 20, 14, 11, 12, 24, 18, 20, 14, 12, 18, 16, 12,
			18, 16, 20, 22, 16, 14, 14, 20, 18, 18, 14, 20, 18, 14, 25, 18, 20,
			20, 20, 14, 20, 16, 25, 16, 18, 25, 14, 20, 20 };

	/**
	 * A value of 0 means no preset rotation; any other value is an animation resource that
	 * applyStyle loads and casts to RotateAnimation.
	 */
	int[] rotationAnims = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, R.anim.anim5, 0, 0, 0, 0,
			0, R.anim.anim30, R.anim.anim15, 0, 0, R.anim.anim_p5, 0, 0, 0, 0, 0, 0, 0, 0,
			R.anim.anim20, R.anim.anim_p70, 0, R.anim.anim20, 0, R.anim.anim_p70, 0, 0, 0,
			R.anim.anim5, R.anim.anim5, 0, R.anim.anim20, R.anim.anim20, 0, 0, 
			R.anim.anim30, 0, 0, R.anim.anim30, 0, R.anim.anim20, R.anim.anim20, 0,
			R.anim.anim20, R.anim.anim10, 0, R.anim.anim30, 0, 0, R.anim.anim20, 0,
			R.anim.anim_p15, R.anim.anim20, 0, R.anim.anim30, 0, R.anim.anim5, 0, R.anim.anim5, 0, 0,
			R.anim.anim_p5, R.anim.anim20, 0, R.anim.anim10, 0, R.anim.anim25,
			0, R.anim.anim15, R.anim.anim10, 0, R.anim.anim20, R.anim.anim_p15, 0, 0, 0, 0, 0, R.anim.anim15,
			0, 0, R.anim.anim20, 0, R.anim.anim20 };
	
	/**
	 * Label colours as hex strings for Color.parseColor, one per cake.
	 */
	String[] textColors = { "#402B28", "#E5002C", "#E14C52", "#892B2B",
			"#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff",
			"#402B28", "#ffffff", "#E84651", "#E84651", "#E84651", "#ffffff",
			"#ffffff", "#C63765", "#D32784", "#D32784", "#402B28", "#ffffff",
			"#DDCD06", "#594675", "#ffffff", "#DE0B12", "#ffffff", "#BC2A37",
			"#512F25", "#612042", "#F0EEFB", "#512F25", "#F7F1DB", "#BA0A15",
			"#DFCDBF", "#6A5536", "#BA0A15", "#A90000", "#efe87f", "#e61e2e",
            "#523b48", "#bb0455", "#331016", "#bc0909", "#ca0728", "#e2f8ff",
            "#ee9056", "#4e1f25", "#e45c5f", "#d86896", "#f5132e", "#c23932",
            "#d09939", "#e0dab6", "#672415", "#d80b45", "#f7cea4", "#eb0c31",
            "#fff7fa", "#2f2a26", "#eb9b62", "#700704", "#b8162b", "#990101",
            "#ff96ad", "#ad6a12", "#cd7940", "#f86276", "#d88a2b", "#f02425",
            "#c70d1b", "#393f4f", "#dee7f8", "#f3466e", "#2a2503", "#e44a7d",
            "#f5132e", "#443a07", "#dac4b7", "#ee1b57", "#d71108", "#d9011a",
            "#f72c21", "#090e0a", "#6a2718", "#ffe1eb", "#540707", "#d36082",
            "#b95e28", "#d50b04", "#d3170e", "#364245", "#ec3933", "#0a2630" }; 
	
	// "0" means no shadow
	String[] shadowColors = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
			"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
			"0", "0", "0", "0", "0", "#e7001b", "#e7001b", "#ff7c8c", "0", "0",
			"#f19ba6", "#e7001b", "#e7001b", "#ff7c8c", "0", "#f19ba6", "#d3aeaa",
			"0", "#996500", "#885961", "#780404", "#e1b92c", "#d0d0d0", "#7a3f1b", "#341116",
            "#c74245", "0", "#ff9962", "0", "0", "0", "#f59f4a", "0",
            "#490909", "#fbc668", "0", "0", "0", "0", "#950a1b", "0",
            "#ff96ad", "0", "0", "0", "0", "0", "0", "0", "#100a06",
            "#100809", "0", "0", "#ff7c8c", "0", "#322123", "#ffde00", "0",
			"#e7001b", "#eb0939", "#ffdbe9", "0", "#e74c88", "0",
			"#ffb2c9", "0", "0", "#e1a90d", "0", "#ff2628", "0" };
	
	Boolean flags [] = {false, false, false, false, false, false, false, false, false, false,
			 			false, false, false, false, false, false, false, false, false, false,
			 			false, false, false, false, false, false, false, false, false, false,
			 			false, false, false, false, false, false, false, false, false, false,
			 			false, false, false, false, false, false, false, false, true, true,
			 			false, true, false, false, false, true, true, false, false, false,
			 			false, false, true, false, false, true, false, false, false, true,
			 			false, true, false, true, true, false, false, false, false, false,
			 			false, false, false, false, false, false, false, false, false, false,
			 			false, false, false, false};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Called after super so the slide-out transition applies to the activity that is
		// finishing.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write);

		// After the activity is recreated, the category is restored; the cake list stays
		// AppState.cakeImages.
		if (savedInstanceState != null) {
			// The category lives in AppState, so it is put back before anything else reads it.
			AppState.selectedCategory = savedInstanceState
					.getInt("selectedCategory");
		}
		
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

		// An ad is requested only when the counter is a multiple of 4; a counter of 8 loads one
		// and then becomes 9.
		if (AppState.adCounter % 4 == 0)
			loadAd();

		AppState.adCounter++;
		
		final SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
		
		final RelativeLayout tutorialView = findViewById(R.id.imageView_tut);
		// The tutorial overlay shows, and the action bar hides, until a tap on the overlay saves
		// IsFirst as false.
		if(prefs.getBoolean("IsFirst", true)) {
			
			getSupportActionBar().hide();
			tutorialView.setVisibility(View.VISIBLE);
		}
		else {
			
			tutorialView.setVisibility(View.GONE);
		}
		
		tutorialView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tutorialView.setVisibility(View.GONE);
				getSupportActionBar().show();
				// commit writes at once, so the tutorial stays dismissed even if the process ends
				// right after the tap.
				prefs.edit().putBoolean("IsFirst", false).commit();
				
			}
		});
		
		Random rand = new Random();
		// nextInt(2) returns 0 or 1, so the interval becomes 6 or 9.
		adInterval = adIntervals[rand.nextInt(2)];
		
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The launching intent must carry extras with a Pos entry; getExtras is not null-checked
		// here.
		selectedPos = getIntent().getExtras().getInt("Pos");

		shareLayout = findViewById(R.id.rel_share);
		cakeText = findViewById(R.id.textView1);
		nameInput = findViewById(R.id.editText_name);
		cakeImage = findViewById(R.id.imageView_cake);
		// Touches on the share layout go to a DragZoomTouchListener bound to the label.
		shareLayout.setOnTouchListener(new DragZoomTouchListener(cakeText, this));
		
		float left = 0, top = 0;
		
		
		if (savedInstanceState != null) {
			// The cake shown and the label's place, saved in pixels, come back after recreation.
			selectedPos = savedInstanceState.getInt("Pos");
			// The saved values are the label's pixel position and are divided by density to get
			// back to dp; a saved Left of 198 at density 1.5 gives 132 dp.
			left = savedInstanceState.getInt("Left") / getResources().getDisplayMetrics().density;
			top = savedInstanceState.getInt("Top") / getResources().getDisplayMetrics().density;
		}
		else {
			// On a fresh start the label goes to the preset offsets for the chosen cake.
			left = leftMargins[selectedPos];
			top = topMargins[selectedPos];
		}

		SpannableString s = new SpannableString("Enter name");
		s.setSpan(new CustomTypefaceSpan(this, "Roboto-Regular.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new RelativeSizeSpan(1f), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Spans let the title use a bundled Roboto typeface at normal size.
		ab.setTitle(s);

		nameInput = findViewById(R.id.editText_name);
		// Cleared here; applyStyle later in onCreate sets it from the input field's current text.
		cakeText.setText("");
		nameInput.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Each finger lift on the name field schedules a one-shot check 2 seconds later,
				// which runs on the UI thread.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							timer.cancel(); // ends the timer's thread after this single run
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// With the counter at 5 and touchFlag false, this steps it
									// back to 4.
									if (AppState.adCounter % 4 == 1 && !touchFlag)
										AppState.adCounter--;	
									
								}
							});		
							
							
						}
					}, 2000);
				}
				// Returning false lets the EditText still handle the touch, so focus and the
				// keyboard behave as usual.
				return false;
			}
		});
		
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence seq, int start, int before,
					int lengthAfter) {

				// Every edit copies the whole field into the label, so the label always matches
				// the input.
				setCakeText(seq);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ImageButton rightArrow = findViewById(R.id.imageView_right);
		ImageButton leftArrow = findViewById(R.id.imageView_left);

		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The left arrow wraps from the first cake to the last one.
				if(selectedPos == 0) {
					selectedPos = AppState.cakeImages.length - 1;
				}
				else {
					selectedPos--;
				}
				
				// The arrows always use the table offsets and not the saved-state position, so a
				// dragged label jumps to the new cake's preset spot.
				applyStyle(leftMargins[selectedPos], topMargins[selectedPos]);
				incrementAdCounter();
				
				
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				
				// The right arrow wraps from the last cake back to index 0.
				if(selectedPos == AppState.cakeImages.length - 1) {
					selectedPos = 0;
				}
				else {
					selectedPos++;
				}
				
				applyStyle(leftMargins[selectedPos], topMargins[selectedPos]);
				incrementAdCounter();			

			}
		});
		
		
		final ImageButton rightrot = findViewById(R.id.imageView_right_rotate);
		ImageButton leftrot = findViewById(R.id.imageView_left_rotate);

		leftrot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rotateText(-5);
				
				// report the current text position in dp and remember it for this cake
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cakeText.getLayoutParams();
				float scale = getResources().getDisplayMetrics().density;
				
				// The label's current pixel margins are turned back into dp; at density 2.0 a
				// margin of 264 px gives 132 dp.
				float left = lp.leftMargin / scale;
				float top = lp.topMargin / scale;
				
				Toast.makeText(WriteNameOwnActivity.this, "LeftMargin: " + left + " Topmargin:" + top, Toast.LENGTH_LONG).show();
				
				// The offsets are written into the tables for this cake, so returning to it later
				// through the arrows puts the label here.
				leftMargins[selectedPos] = left;
				topMargins[selectedPos] = top;
				
			}
		});

		rightrot.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				// Rotates the other way by the same step as the left button and then stores the
				// label offsets for this cake in the same way.
				rotateText(5);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cakeText.getLayoutParams();
				float scale = getResources().getDisplayMetrics().density;
				
				float left = lp.leftMargin / scale;
				float top = lp.topMargin / scale;
				
				Toast.makeText(WriteNameOwnActivity.this, "LeftMargin: " + left + " Topmargin:" + top, Toast.LENGTH_LONG).show();
				
				leftMargins[selectedPos] = left;
				topMargins[selectedPos] = top;

			}
		});
		
		// These two views must be found before any font menu action, since buildFontButtons and
		// the visibility toggle read them.
		fontLayout = findViewById(R.id.lay_font);
		fontScroll = findViewById(R.id.horizontalScrollView1);

		// Runs after all views are looked up, with offsets from saved state or from the tables.
		applyStyle(left, top);
		
		adInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {

				super.onAdClosed();
				// Saving starts only once the interstitial is dismissed, so the share screen opens
				// after the ad rather than under it.
				saveAndShare();
			}
			
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.write_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		
		case R.id.action_done:
			
			// With no loaded ad the image is saved at once; a counter at 5 is first moved on to 6.
			if(adInterstitial.isLoaded()) {
				adInterstitial.show();
			}
			else {
				if (AppState.adCounter % 4 == 1)
					AppState.adCounter++;
				
				saveAndShare();
				
			}
			
			return true;
			
		case R.id.action_font:

			// The font buttons are built lazily the first time this item is chosen.
			if (fontLayout.getChildCount() == 0)
				buildFontButtons();

			// Toggles the font row and swaps the menu icon to match whether it is open.
			if (fontScroll.getVisibility() == View.GONE) {
				item.setIcon(R.drawable.text_active);
				fontScroll.setVisibility(View.VISIBLE);
			} else {
				item.setIcon(R.drawable.text);
				fontScroll.setVisibility(View.GONE);
			}

			return true;
		case R.id.action_color:

			showColorPicker();

			return true;
			
		case android.R.id.home:
			// The up button goes through onBackPressed so it gets the same slide transition as the
			// back key.
			onBackPressed();
			
			return true;

		default:

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putInt("selectedCategory", AppState.selectedCategory);
		// getTop and getLeft are the label's pixel position in its parent; onCreate divides them
		// by density to get dp.
		outState.putInt("Top", cakeText.getTop());
		outState.putInt("Left", cakeText.getLeft());
		outState.putInt("Pos", selectedPos);

	}

}
