/*
 * Opens the privacy policy screen under Robolectric and checks its action bar title and that its
 * web view was given a page from the app's bundled assets. It then reads that asset directly to
 * confirm it holds a Privacy Policy heading. Finally it checks that both the up item and the back
 * button finish the screen, each on its own fresh activity.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void showsTheBundledPageAndUpAndBackClose() throws Exception {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle().toString());
        WebView web = activity.findViewById(R.id.privacypolicyweb);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/AlvoTra_PrivacyPolicy.html", url);
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
        }

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        // A second activity is built because the first is already finishing after the up item, so
        // back would prove nothing on it.
        PrivacyPolicyActivity again = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
