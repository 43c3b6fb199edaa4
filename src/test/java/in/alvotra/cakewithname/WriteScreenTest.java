/*
 * Drives the three name-writing screens (birthday, own and anniversary) by putting their cake list
 * in the static AppState.cakeImages and the start index in a Pos extra. It then clicks arrows,
 * types, sends touches and picks menu items, checking the label, the cake image and the saved
 * files. The helpers locate the label and the shown cake, build multi-pointer touch events and run
 * Done. Done waits with Waits.until for the share screen that the background save starts. Because
 * cakeImages is static, open always sets it immediately before building each screen.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WriteScreenTest {

    /**
     * The cake list reaches the screen only through the static AppState.cakeImages, so it must be
     * set before setup creates the activity; only the start index travels in the intent.
     */
    private <T extends AppCompatActivity> ActivityController<T> open(Class<T> screen, int[] cakes, int pos) {
        AppState.cakeImages = cakes;
        return Robolectric.buildActivity(screen, new Intent().putExtra("Pos", pos)).setup();
    }

    /** Opens the own or, for its list, the anniversary screen on the first cake. */
    private AppCompatActivity openAt0(int[] cakes) {
        // Chooses by identity: only the very AppState.anniversaryItems array opens the anniversary
        // screen, and any other array, even with equal contents, opens the own screen.
        return cakes == AppState.anniversaryItems ? open(WriteNameAnniActivity.class, cakes, 0).get()
                : open(WriteNameOwnActivity.class, cakes, 0).get();
    }

    private static TextView label(Activity a) {
        return a.findViewById(R.id.textView1);
    }

    private static int cakeShown(Activity a) {
        // The shadow records which resource id the drawable was created from, so the shown cake
        // can be compared with R.drawable ids and the cake arrays.
        return shadowOf(((ImageView) a.findViewById(R.id.imageView_cake)).getDrawable()).getCreatedFromResId();
    }

    private static void type(Activity a, String name) {
        ((EditText) a.findViewById(R.id.editText_name)).setText(name);
    }

    @Test
    public void tutorialShowsOnFirstUseOnly() {
        AppCompatActivity first = open(WriteNameActivity.class, AppState.birthdayItems, 0).get();
        View tutorial = first.findViewById(R.id.imageView_tut);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertFalse(first.getSupportActionBar().isShowing());
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        assertTrue(first.getSupportActionBar().isShowing());

        // Opened after the click on a different screen class, this one hides the tutorial, so the
        // first-use record is shared between the birthday and anniversary screens.
        AppCompatActivity later = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 0).get();
        assertEquals(View.GONE, later.findViewById(R.id.imageView_tut).getVisibility());
        assertTrue(later.getSupportActionBar().isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void typingWritesTheNameOnTheCakeAndSurvivesRecreation() {
        // Pos 5 plus one right arrow lands on index 6, which is own7, since ownN sits at index N-1
        // as the arrows test shows. Recreation must keep that cake. The xhdpi qualifier fixes the
        // density, so the pixel margins are stable.
        ActivityController<WriteNameOwnActivity> own = open(WriteNameOwnActivity.class, AppState.customItems, 5);
        type(own.get(), "Anna");
        assertEquals("Anna", label(own.get()).getText().toString());
        own.get().findViewById(R.id.imageView_right).performClick();
        View area = own.get().findViewById(R.id.rel_share);
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        ShadowLooper.idleMainLooper();
        RelativeLayout.LayoutParams placed = (RelativeLayout.LayoutParams) label(own.get()).getLayoutParams();
        int left = placed.leftMargin, top = placed.topMargin;

        // recreate() builds a new activity from saved state, so the text, cake and label margins
        // must all be restored from it rather than from defaults.
        own.recreate();
        assertEquals("Anna", label(own.get()).getText().toString());
        assertEquals(R.drawable.own7, cakeShown(own.get()));
        placed = (RelativeLayout.LayoutParams) label(own.get()).getLayoutParams();
        assertEquals(left, placed.leftMargin);
        assertEquals(top, placed.topMargin);
    }

    @Test
    public void anniversaryLabelKeepsTheCakeTextCaseAndColours() {
        WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 0).get();
        type(anni, "Anna");
        // On the first anniversary cake, the label puts a fixed greeting line above the typed
        // name.
        assertEquals("Happy Anniversary\nAnna", label(anni).getText().toString());

        anni.findViewById(R.id.imageView_right).performClick();
        Spanned pink = (Spanned) label(anni).getText();
        ForegroundColorSpan span = pink.getSpans(0, pink.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#eb2c50"), span.getForegroundColor());
        // "Happy Anniversary" is 17 characters long, so a span starting at 17 begins at the line
        // break and colours the whole name line on cake index 1.
        assertEquals(17, pink.getSpanStart(span));
        assertEquals(pink.length(), pink.getSpanEnd(span));

        // These 17 clicks plus the earlier one give 18, reaching cake index 18. There the text is
        // upper-cased and padded with two spaces on each side.
        for (int i = 1; i < 18; i++) {
            anni.findViewById(R.id.imageView_right).performClick();
        }
        assertEquals("  HAPPY ANNIVERSARY  \nANNA", label(anni).getText().toString());

        // Two more clicks reach index 20, where the words split over three lines.
        anni.findViewById(R.id.imageView_right).performClick();
        anni.findViewById(R.id.imageView_right).performClick();
        Spanned green = (Spanned) label(anni).getText();
        assertEquals("HAPPY\nANNIVERSARY\nANNA", green.toString());
        span = green.getSpans(0, green.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#029813"), span.getForegroundColor());
        // In HAPPY\nANNIVERSARY\nANNA, ANNIVERSARY runs from 6 to 6+11=17, so this cake colours
        // the middle word green instead of the name.
        assertEquals(6, green.getSpanStart(span));
        assertEquals(17, green.getSpanEnd(span));
    }

    @Test
    public void arrowsStepThroughEveryCakeAndWrap() {
        WriteNameOwnActivity own = open(WriteNameOwnActivity.class, AppState.customItems, 0).get();
        // Left from index 0 wraps to the last of the 94 own cakes (index 93). Its size entry is in
        // scaled pixels, so the label's pixel size is textSizes[93] times scaledDensity.
        own.findViewById(R.id.imageView_left).performClick();
        assertEquals(R.drawable.own94, cakeShown(own));
        assertEquals(own.textSizes[93] * own.getResources().getDisplayMetrics().scaledDensity,
                label(own).getTextSize(), 0.01f);
        // The first right click wraps from 93 back to 0, so these 94 clicks visit indices 0
        // through 93 in order.
        for (int i = 0; i < 94; i++) {
            own.findViewById(R.id.imageView_right).performClick();
            assertEquals(AppState.customItems[i], cakeShown(own));
        }

        // Pos 48 is the last of 49 anniversary cakes: right wraps to index 0 (anniversary1), left
        // returns to 48, and the loop then walks down to 0.
        WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 48).get();
        anni.findViewById(R.id.imageView_right).performClick();
        assertEquals(R.drawable.anniversary1, cakeShown(anni));
        anni.findViewById(R.id.imageView_left).performClick();
        for (int i = 47; i >= 0; i--) {
            anni.findViewById(R.id.imageView_left).performClick();
            assertEquals(AppState.anniversaryItems[i], cakeShown(anni));
        }
    }

    @Test
    public void rotateButtonsTurnTheLabelFiveDegrees() throws Exception {
        final WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 0).get();
        // Each press turns the label by 5 degrees from 0, right adding and left subtracting, so
        // two rights and one left leave 5.
        anni.findViewById(R.id.imageView_right_rotate).performClick();
        anni.findViewById(R.id.imageView_right_rotate).performClick();
        assertEquals(10f, label(anni).getRotation(), 0f);
        anni.findViewById(R.id.imageView_left_rotate).performClick();
        assertEquals(5f, label(anni).getRotation(), 0f);
        // The Temp start shows up only after waiting while the main looper idles, not at once, so
        // it is polled for rather than read directly.
        Waits.until(() -> shadowOf(anni).peekNextStartedActivity() != null);
        assertEquals(Temp.class.getName(), shadowOf(anni).getNextStartedActivity().getComponent().getClassName());

        // A fresh own screen starts at 0 degrees, so one left press gives exactly -5.
        WriteNameOwnActivity own = open(WriteNameOwnActivity.class, AppState.customItems, 0).get();
        own.findViewById(R.id.imageView_left_rotate).performClick();
        assertEquals(-5f, label(own).getRotation(), 0f);
    }

    /**
     * Takes x,y pairs, one per pointer, with pointer ids 0, 1 and so on in order. An odd trailing
     * value is dropped by the integer halving.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and the meta and button states are 0. The x and y precision is 1, and
        // the device id, edge flags, source and flags are 0.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dragMovesTheLabelAndPinchScalesIt() {
        WriteNameOwnActivity own = open(WriteNameOwnActivity.class, AppState.customItems, 0).get();
        View area = own.findViewById(R.id.rel_share);
        TextView label = label(own);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;

        // One finger moving from (100,100) to (130,150) must shift the label margins by exactly
        // that delta, +30 and +50 pixels.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 150));
        lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top + 50, lp.topMargin);
        // Unlike the rotation test, the Temp start is already recorded when the drag ends, with no
        // waiting.
        assertEquals(Temp.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        float size = label.getTextSize();
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at pointer index 1, which is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        // The fingers start 100 apart (100 to 200) and move to 200 apart (100 to 300), so the
        // ratio 200/100 = 2 doubles the text size.
        assertEquals(2 * size, label.getTextSize(), 0.01f);
        // The pinch changes only the size; the margin the drag set stays put.
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) label.getLayoutParams()).leftMargin);
    }

    @Test
    public void fontItemTogglesTheStripAndAFontButtonSetsTheFont() {
        WriteNameOwnActivity own = open(WriteNameOwnActivity.class, AppState.customItems, 0).get();
        View strip = own.findViewById(R.id.horizontalScrollView1);
        RoboMenuItem font = new RoboMenuItem(R.id.action_font);
        own.onOptionsItemSelected(font);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(R.drawable.text_active, shadowOf(font.getIcon()).getCreatedFromResId());
        LinearLayout buttons = own.findViewById(R.id.lay_font);
        // Each font file gets two children in the strip.
        assertEquals(2 * own.fontFiles.length, buttons.getChildCount());

        // Child 3 applies fontFiles[1], consistent with children 2 and 3 belonging to the second
        // font.
        buttons.getChildAt(3).performClick();
        assertEquals(android.graphics.Typeface.createFromAsset(own.getAssets(), "fonts/" + own.fontFiles[1]),
                label(own).getTypeface());

        own.onOptionsItemSelected(font);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(R.drawable.text, shadowOf(font.getIcon()).getCreatedFromResId());
        // Opening the strip a second time must not add another set of buttons; the count stays at
        // two per font.
        own.onOptionsItemSelected(font);
        assertEquals(2 * own.fontFiles.length, buttons.getChildCount());

        WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 0).get();
        anni.onOptionsItemSelected(new RoboMenuItem(R.id.action_font));
        assertEquals(2 * anni.fontFiles.length, ((LinearLayout) anni.findViewById(R.id.lay_font)).getChildCount());
    }

    @Test
    public void colourPickerStartsFromTheLabelColourAndColoursIt() {
        for (int[] cakes : new int[][] {AppState.customItems, AppState.anniversaryItems}) {
            AppCompatActivity screen = openAt0(cakes);
            // A rotation set before picking lets the test check that applying a colour leaves it
            // alone.
            label(screen).setRotation(15);
            int before = label(screen).getCurrentTextColor();
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_color));
            ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
            // The red and blue bars start at the label colour's components; the green start is not
            // checked.
            assertEquals(Color.red(before), picker.bars[0].getProgress());
            assertEquals(Color.blue(before), picker.bars[2].getProgress());
            picker.bars[0].setProgress(10);
            picker.bars[1].setProgress(20);
            picker.bars[2].setProgress(30);
            // The positive button applies the bars as rgb(10, 20, 30) and dismisses the picker, as
            // the asserts below show.
            picker.getButton(ColorPickerDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Color.rgb(10, 20, 30), label(screen).getCurrentTextColor());
            assertEquals(15f, label(screen).getRotation(), 0f);
            assertFalse(picker.isShowing());
        }
    }

    /**
     * Picks Done and checks that the drawing cache was switched on at once. It then polls until
     * the save, finishing later, starts the next screen.
     */
    private Intent done(final AppCompatActivity screen) throws Exception {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(screen.findViewById(R.id.relativeLayout_share).isDrawingCacheEnabled()); // drawn on the UI thread
        final AtomicReference<Intent> started = new AtomicReference<>();
        Waits.until(() -> {
            // getNextStartedActivity removes the intent it returns from the queue, so the first
            // non-null one is kept here instead of being fetched again.
            started.compareAndSet(null, shadowOf(screen).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Checks only that bytes 1 to 3 spell PNG; byte 0 is read but not compared.
     */
    private static void assertPng(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    @Test
    public void doneSavesThePngAndOpensTheShareScreen() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The birthday screen at Pos 2 must pass Pos 2 and the third birthday cake's id as a
        // string. It must also pass the cake view's measured size and a file inside
        // NameOncake/Birthday.
        WriteNameActivity birthday = open(WriteNameActivity.class, AppState.birthdayItems, 2).get();
        Intent share = done(birthday);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String file = share.getStringExtra("File");
        assertEquals(new File(root, "NameOncake/Birthday").getPath(), new File(file).getParent());
        assertPng(file);
        assertEquals(2, share.getIntExtra("Pos", -1));
        assertEquals("" + R.drawable.birthday3, share.getStringExtra("Image"));
        ImageView cake = birthday.findViewById(R.id.imageView_cake);
        assertEquals(cake.getWidth(), share.getIntExtra("width", -1));
        assertEquals(cake.getHeight(), share.getIntExtra("height", -1));
        assertTrue(share.hasExtra("Type"));

        WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 1).get();
        type(anni, "Anna");
        share = done(anni);
        file = share.getStringExtra("File");
        assertEquals(new File(root, "NameOncake/Anniversary").getPath(), new File(file).getParent());
        // The anniversary file name starts with the typed text followed by an underscore.
        assertTrue(new File(file).getName().startsWith("Anna_"));
        assertPng(file);
        assertEquals("Anniversary", share.getStringExtra("Type"));
        assertEquals("" + R.drawable.anniversary2, share.getStringExtra("Image"));
    }

    @Test
    public void aFileThatCantBeWrittenToastsAndSharesNothing() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "NameOncake");
        // A plain file named Birthday sits where a folder is expected, so the own screen's save
        // into it fails.
        assertTrue(folder.mkdirs() && new File(folder, "Birthday").createNewFile());
        WriteNameAnniActivity anni = open(WriteNameAnniActivity.class, AppState.anniversaryItems, 0).get();
        // The file name starts with the typed text, so the slash makes it point into an Anna
        // folder that does not exist, and the write fails.
        type(anni, "Anna/Bob");
        for (AppCompatActivity screen : new AppCompatActivity[] {openAt0(AppState.customItems), anni}) {
            // Resetting the toasts makes the wait see this screen's message rather than one left
            // by the previous screen.
            ShadowToast.reset();
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            Waits.until(() -> "Can't save image.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aFolderThatCantBeMadeToastsAndSharesNothing() throws Exception {
        // A plain file named NameOncake blocks creating any folder beneath it, so both screens
        // fail before writing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "NameOncake").createNewFile());
        for (int[] cakes : new int[][] {AppState.customItems, AppState.anniversaryItems}) {
            final AppCompatActivity screen = openAt0(cakes);
            ShadowToast.reset();
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            Waits.until(() -> "Can't create directory to save image.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
