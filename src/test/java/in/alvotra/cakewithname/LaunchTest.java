/*
 * Follows the app from the splash screen into the main screen. The splash ignores Back, later
 * starts the main screen and finishes. That screen, built from the same intent, must show the
 * Birthday category with every birthday cake in its two columns. The title, the drawer titles and
 * the grid count are printed so they can be read in the test output.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensTheMainScreenWithTheBirthdayCakes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed at once, to check that the splash ignores it rather than finishing
        // early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        Intent next = null;
        // Polls up to 50 times at 100 ms, about five seconds, for the delayed start. If no start
        // comes, next stays null and the following assertion fails with a NullPointerException.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(BaseFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<BaseFragmentActivity> main = Robolectric.buildActivity(BaseFragmentActivity.class, next).setup();
        BaseFragmentActivity activity = main.get();
        LinearLayout left = activity.findViewById(R.id.left_layout);
        LinearLayout right = activity.findViewById(R.id.right_layout);
        // Idles the main looper so work posted by the grid can run, stopping once the left column
        // has any child or after about five seconds.
        for (int i = 0; i < 50 && left.getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            items.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.title)).getText());
        }
        System.out.println("Drawer: " + items);
        System.out.println("Cakes in the grid: " + (left.getChildCount() + right.getChildCount()));
        assertEquals("Birthday", activity.getSupportActionBar().getTitle().toString());
        assertEquals(AppState.birthdayItems.length, left.getChildCount() + right.getChildCount());
    }
}
