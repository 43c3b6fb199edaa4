/*
 * Checks the messages screen reached through drawer row 3. The birthday wishes from rose_Array
 * show by default, and the tabs and sideways swipes switch to anniversary_array. A tap marks one
 * row as selected. The share menu, each row's share button and the action_whatsapp item then send
 * the chosen wish with a link appended. Helpers build rows straight from the list adapter and feed
 * raw touch events to the list's touch listener, so no layout pass or real gesture is needed.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    BaseFragmentActivity activity;
    MessageFragment messages;
    ListView list;
    String[] rose;
    String[] anniversary;

    @Before
    public void openMessages() {
        activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        // Drawer row 3 puts MessageFragment in frame_container; idling lets that change run before
        // the fragment is looked up.
        drawer.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        shadowOf(activity).getNextStartedActivity(); // the storage permission request
        messages = (MessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        list = activity.findViewById(R.id.listView1);
        rose = activity.getResources().getStringArray(R.array.rose_Array);
        anniversary = activity.getResources().getStringArray(R.array.anniversary_array);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.sms)).getText().toString();
    }

    /**
     * A marker of 1 expects only imageView_white1 visible, the birthday tab's marker, and 2
     * expects only imageView_white2, the anniversary one.
     */
    private void assertShows(String[] wishes, int marker) {
        assertEquals(wishes.length, list.getAdapter().getCount());
        assertEquals(wishes[0], text(0));
        assertEquals(marker == 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.imageView_white1).getVisibility());
        assertEquals(marker == 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.imageView_white2).getVisibility());
    }

    /**
     * Sends a down event and then a move event; the result tells whether the listener consumed the
     * move. A drag from x 300 to 100 with 10 of vertical drift counts as sideways, and a drag from
     * y 100 to 300 counts as a scroll.
     */
    private boolean swipe(float fromX, float fromY, float toX, float toY) {
        View.OnTouchListener swipe = shadowOf(list).getOnTouchListener();
        swipe.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        return swipe.onTouch(list, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    private Intent sharedFromMenu() {
        // Returns the started intent, or null when the share item started nothing.
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String chooserText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void listsTheBirthdayWishesWithShareMenu() {
        assertShows(rose, 1);
        for (int i = 0; i < rose.length; i++) {
            assertEquals(rose[i], text(i));
        }
        MenuBuilder menu = new MenuBuilder(activity);
        messages.onCreateOptionsMenu(menu, activity.getMenuInflater());
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        assertFalse(menu.findItem(R.id.action_whatsapp).isVisible());
    }

    @Test
    public void tabsAndSidewaysSwipesSwitchTheList() {
        // A row selected before switching tabs is dropped, so share afterwards starts nothing.
        list.performItemClick(row(1), 1, 1);
        activity.findViewById(R.id.textView_annivesary).performClick();
        assertShows(anniversary, 2);
        assertEquals(null, sharedFromMenu());
        activity.findViewById(R.id.textView_birthday).performClick();
        assertShows(rose, 1);

        // Right-to-left switches to anniversary and left-to-right switches back to birthday. A
        // mostly vertical drag is not consumed and leaves the list as it was.
        assertTrue(swipe(300, 100, 100, 110));
        assertShows(anniversary, 2);
        assertTrue(swipe(100, 100, 300, 90));
        assertShows(rose, 1);
        assertFalse(swipe(100, 100, 110, 300));
        assertShows(rose, 1);
    }

    @Test
    public void aTapHighlightsOneRowButTheClickEndingASwipeDoesNot() {
        list.performItemClick(row(2), 2, 2);
        for (int i = 0; i < rose.length; i++) {
            int colour = ((ColorDrawable) row(i).findViewById(R.id.row_lay).getBackground()).getColor();
            // Only the tapped row gets the highlight colour; every other row's background colour
            // is 0, fully transparent.
            assertEquals(i == 2 ? 0x96000000 : 0, colour);
        }
        // The menu share text is the wish, a blank line, a space and the link.
        assertEquals(rose[2] + "\n\n https://share.example/msg", chooserText(sharedFromMenu()));

        // A swipe is followed by the click its touch ends with, and that click is ignored, so
        // nothing is selected and share shows the please-select toast. The next click on row 1
        // selects it in the anniversary list that the swipe switched to.
        swipe(300, 100, 100, 110);
        list.performItemClick(row(1), 1, 1);
        assertEquals(null, sharedFromMenu());
        assertEquals("Please select Msg", ShadowToast.getTextOfLatestToast());
        list.performItemClick(row(1), 1, 1);
        assertEquals(anniversary[1] + "\n\n https://share.example/msg", chooserText(sharedFromMenu()));

        // After a vertical scroll, the very next click selects a row, unlike after a sideways
        // swipe.
        swipe(100, 100, 110, 300); // a scroll, which ends with no click
        list.performItemClick(row(3), 3, 3);
        assertEquals(anniversary[3] + "\n\n https://share.example/msg", chooserText(sharedFromMenu()));
    }

    @Test
    public void rowShareButtonSharesItsRow() {
        row(3).findViewById(R.id.sharerow).performClick();
        // The row's own share button shares without a prior selection, and its text has no space
        // before the link.
        assertEquals(rose[3] + "\n\nhttps://share.example/msg", chooserText(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void whatsAppSendsTheSelectedWishWhenInstalled() {
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.action_whatsapp));
        // With the package absent, the item only shows a toast.
        assertEquals("Whatsapp is not install", ShadowToast.getTextOfLatestToast());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Installing a package of that name in the shadow package manager makes the menu show the
        // item.
        shadowOf(activity.getPackageManager()).installPackage(info);
        MenuBuilder menu = new MenuBuilder(activity);
        messages.onCreateOptionsMenu(menu, activity.getMenuInflater());
        assertTrue(menu.findItem(R.id.action_whatsapp).isVisible());

        messages.onOptionsItemSelected(new RoboMenuItem(R.id.action_whatsapp));
        // Installed but with no row selected, the item only asks for a selection. After a tap, it
        // sends the wish straight to that package.
        assertEquals("Please select Msg", ShadowToast.getTextOfLatestToast());
        list.performItemClick(row(0), 0, 0);
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.action_whatsapp));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(rose[0] + "\n\n https://share.example/msg", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
