/*
 * Drives the main screen under Robolectric. Each test gets a fresh activity from the setup below
 * and switches categories through the drawer list. It then checks titles, tile heights, the write
 * screen a tap opens, the state kept across rotation and recreation, the drawer's actions and the
 * exit dialog. The grid fills asynchronously, so every grid check goes through columns(), which
 * waits until both columns together hold one view per cake of the current category.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    ActivityController<BaseFragmentActivity> controller;
    BaseFragmentActivity activity;
    ListView drawerList;
    DrawerLayout drawer;
    View menu;

    @Before
    public void openMainScreen() {
        // AppState is static and outlives each test within the process. The rotation and exit
        // tests change navPosition, so it is set back to the birthday category before the activity
        // is built.
        AppState.navPosition = 0;
        controller = Robolectric.buildActivity(BaseFragmentActivity.class).setup();
        activity = controller.get();
        drawerList = activity.findViewById(R.id.list_slidermenu);
        drawer = activity.findViewById(R.id.drawer_layout);
        menu = activity.findViewById(R.id.menuLin);
        // Drains the start recorded at launch, so later getNextStartedActivity calls see only what
        // the test itself triggers.
        shadowOf(activity).getNextStartedActivity(); // the storage permission request
    }

    private void select(int position) {
        // Clicks the drawer row at that position with no view, using the position as the id. It
        // then idles the main looper so work posted after the click runs before the checks.
        drawerList.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private LinearLayout[] columns() throws InterruptedException {
        final LinearLayout left = activity.findViewById(R.id.left_layout);
        final LinearLayout right = activity.findViewById(R.id.right_layout);
        // The condition compares the children of both columns with the length of the current
        // category's array, so it fits whichever category is shown.
        Waits.until(() -> left.getChildCount() + right.getChildCount() == AppState.cakeImages.length);
        return new LinearLayout[] {left, right};
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void birthdayGridLoadsEachCakeInTwoColumnsAtItsHeight() throws Exception {
        LinearLayout[] cols = columns();
        // The 94 birthday cakes split evenly. Cake i goes to column i % 2 at row i / 2, so the
        // right column's first child is cake 1, tagged with its index.
        assertEquals(47, cols[0].getChildCount());
        assertEquals(47, cols[1].getChildCount());
        final ImageView second = (ImageView) cols[1].getChildAt(0);
        assertEquals(1, second.getTag());
        Waits.until(() -> second.getDrawable() != null);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The expected height repeats the grid's sizing. The tile width is the screen width minus
        // 20 dp, truncated, then halved with integer division, and prop scales it against 147,
        // half the reference tile of 294. With widthPixels 320 and density 1, the tile is 150 and
        // prop ≈ 1.0204, so 368 / 2 = 184 gives (int) 187.76 = 187.
        float prop = ((int) (metrics.widthPixels - 20 * metrics.density) / 2) / 147f;
        assertEquals((int) (AppState.birthdayHeights[1] / 2 * prop), second.getLayoutParams().height);
    }

    @Test
    public void bannerGetsNoAdAndStorageIsAskedFor() {
        AdView adView = activity.findViewById(R.id.adview);
        // No ad is served here, so the banner is expected hidden, and launch must have asked for
        // external-storage write permission.
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void drawerCategoriesShowTheirCakesAndTitles() throws Exception {
        select(1);
        assertEquals("Anniversary", title());
        assertEquals(1, AppState.navPosition);
        LinearLayout[] cols = columns();
        // The 49 anniversary cakes fill 25 tiles on the left and 24 on the right. Cake 2 is the
        // left column's second child; its height of 252 halves to 126, which at prop ≈ 1.0204
        // gives 128.
        assertEquals(49, cols[0].getChildCount() + cols[1].getChildCount());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float prop = ((int) (metrics.widthPixels - 20 * metrics.density) / 2) / 147f;
        assertEquals((int) (AppState.anniversaryHeights[2] / 2 * prop),
                cols[0].getChildAt(1).getLayoutParams().height);

        select(2);
        assertEquals("Create Own", title());
        // Only the left column is counted: 94 cakes give 47 per column.
        assertEquals(94, columns()[0].getChildCount() * 2);
        // The == checks identity, so the shown category must use the table itself, not a copy.
        assertTrue(AppState.cakeImages == AppState.customItems);

        select(0);
        assertEquals("Birthday", title());
        assertTrue(AppState.cakeImages == AppState.birthdayItems);
    }

    private Intent tapCake(int index) throws Exception {
        LinearLayout[] cols = columns();
        // Maps a cake index back to its tile with the same rule as the grid; for example, index 48
        // is row 24 of the left column.
        cols[index % 2].getChildAt(index / 2).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingACakeOpensItsCategorysWriteScreenAtOnce() throws Exception {
        Intent birthday = tapCake(3);
        assertEquals(WriteNameActivity.class.getName(), birthday.getComponent().getClassName());
        // The tapped index travels as the "Pos" extra, and the birthday category opens
        // WriteNameActivity.
        assertEquals(3, birthday.getIntExtra("Pos", -1));

        select(1);
        Intent anniversary = tapCake(4);
        assertEquals(WriteNameAnniActivity.class.getName(), anniversary.getComponent().getClassName());
        WriteNameAnniActivity write = Robolectric.buildActivity(WriteNameAnniActivity.class, anniversary).setup().get();
        ImageView cake = write.findViewById(R.id.imageView_cake);
        // Pos 4 shows anniversary5, so positions count from 0.
        assertEquals(R.drawable.anniversary5, shadowOf(cake.getDrawable()).getCreatedFromResId());

        select(2);
        Intent own = tapCake(0);
        assertEquals(WriteNameOwnActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(0, own.getIntExtra("Pos", -1));
    }

    @Test
    public void rotationOrRecreationKeepsTheShownCategory() throws Exception {
        select(1);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Swaps width and height so that the new configuration looks like a real rotation.
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(landscape);
        ShadowLooper.idleMainLooper();
        // The same instance means the activity handled the change itself instead of being
        // recreated.
        assertTrue(controller.get() == activity);
        assertEquals("Anniversary", title());
        LinearLayout[] cols = columns();
        assertEquals(49, cols[0].getChildCount() + cols[1].getChildCount());
        Intent write = tapCake(48);
        assertEquals(WriteNameAnniActivity.class.getName(), write.getComponent().getClassName());
        ImageView cake = Robolectric.buildActivity(WriteNameAnniActivity.class, write).setup().get()
                .findViewById(R.id.imageView_cake);
        assertEquals(R.drawable.anniversary49, shadowOf(cake.getDrawable()).getCreatedFromResId());

        // Unlike the rotation above, recreate builds a new activity. It must restore the
        // anniversary category and hold only one fragment in frame_container, not one stacked on
        // another.
        controller.recreate();
        activity = controller.get();
        assertEquals("Anniversary", title());
        cols = columns();
        assertEquals(49, cols[0].getChildCount() + cols[1].getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildCount());
    }

    /** Runs the drawer's slide, which a device drives from drawing. */
    private void settleDrawer() {
        // Twenty rounds of 50 ms each, one second in all, with computeScroll advancing the slide
        // after each idle.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void homeButtonAndBackOpenAndCloseTheDrawer() {
        RoboMenuItem home = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(home);
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(menu));
        activity.onOptionsItemSelected(home);
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(menu));

        activity.onOptionsItemSelected(home);
        settleDrawer();
        // Back while the drawer is open only closes it: no exit dialog appears and the activity
        // keeps running.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(menu));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerListsNineItemsWithIcons() {
        String[] titles = activity.getResources().getStringArray(R.array.nav_drawer_items);
        // Expects nine rows, each titled in the order of the nav_drawer_items array and each with
        // an icon drawable.
        assertEquals(9, drawerList.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            View row = drawerList.getAdapter().getView(i, null, drawerList);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
    }

    @Test
    public void drawerActionsStartTheirScreensAndApps() {
        select(3);
        assertEquals("Messages", title());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MessageFragment);

        select(4);
        // Row 4 starts nothing and leaves the Messages screen in place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Messages", title());

        select(5);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Row 6 sends a view intent to the store's developer listing.
        select(6);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // Row 7 wraps a text share in a chooser, and the text names the app's package id.
        select(7);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Let me recommend you"));
        assertTrue(text.contains("details?id=in.alvotra.cakewithname"));

        // Row 8 opens the app's market listing and also stores dontshowagain as true in the
        // apprater preferences.
        select(8);
        assertEquals("market://details?id=in.alvotra.cakewithname",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false));
    }

    /**
     * Clicks a dialog button, then idles the looper so work posted by the click runs before the
     * checks.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Back with the drawer closed must show the exit dialog; this returns the latest dialog shown.
     */
    private AlertDialog exitDialog() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogCancelsRatesAndExits() {
        // Neutral keeps the activity running.
        click(exitDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());

        // Positive opens the market listing and still does not finish.
        click(exitDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=in.alvotra.cakewithname",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // commit writes the counter at once. Exiting must raise it from 1 to 2 and store
        // isAdMobShow as true.
        prefs.edit().putInt("exitAdCount", 1).commit();
        // A non-zero navPosition makes the reset to 0 on exit observable.
        AppState.navPosition = 2;
        // Negative finishes the activity and clears the shown category from AppState.
        click(exitDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getBoolean("isAdMobShow", false));
        assertEquals(2, prefs.getInt("exitAdCount", 0));
        assertEquals(0, AppState.navPosition);
        assertNull(AppState.cakeImages);
        assertNull(AppState.currentHeights);
    }
}
