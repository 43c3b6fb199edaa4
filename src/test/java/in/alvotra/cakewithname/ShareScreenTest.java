/*
 * Drives the share screen against a small image file written under external storage's
 * NameOncake/Birthday folder. Before each test, the screen is opened with the extras the write
 * screens send: file path, position, type, preview size and image id. The tests then work through
 * the shared controller and activity fields. They check the preview size, that saving triggers a
 * media scan and keeps the file, and that leaving unsaved deletes it. They also check sharing
 * through a FileProvider content URI, the WhatsApp item depending on an installed package, and a
 * foreground service started on pause and stopped on resume or exit.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    /**
     * Set again by openOnASavedImage before every test; a test that calls it a second time
     * replaces the image, controller and activity, so later asserts see the new screen.
     */
    File image;
    ActivityController<ShareActivity> controller;
    ShareActivity share;

    @Before
    public void openOnASavedImage() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has its own storage.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the cache by reflection makes the next content URI lookup resolve its roots
        // against this test's external storage directory rather than an earlier test's.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "NameOncake/Birthday");
        dir.mkdirs();
        image = new File(dir, "cake.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A few bytes that start like a PNG are enough; the share test compares them byte for
            // byte, and the preview test only checks that a drawable was set.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The width of 120 and height of 150 come back as the preview's layout size. File points
        // at the image that save must keep and that back or up without saving must delete.
        controller = Robolectric.buildActivity(ShareActivity.class, new Intent()
                .putExtra("File", image.getPath()).putExtra("Pos", 2).putExtra("Type", "Own")
                .putExtra("width", 120).putExtra("height", 150).putExtra("Image", "7")).setup();
        share = controller.get();
    }

    /**
     * Adds a package named com.whatsapp to the shadow package manager. The first half of
     * whatsAppIsOfferedOnlyWhenInstalled depends on no such package being present before this is
     * called.
     */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void previewsTheImageAtTheGivenSize() {
        assertEquals("Share", share.getSupportActionBar().getTitle().toString());
        ImageView preview = share.findViewById(R.id.imageView_share);
        ViewGroup.LayoutParams lp = preview.getLayoutParams();
        assertEquals(120, lp.width);
        assertEquals(150, lp.height);
        assertNotNull(preview.getDrawable());
    }

    @Test
    public void saveScansTheFileAndKeepsItOnBack() {
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The scan request is taken as the first broadcast the application recorded; its data must
        // be the file URI of the saved image.
        Intent scan = shadowOf(share.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        // Back after a save must leave the file in place, the reverse of
        // backOrUpWithoutSaveDeletesTheImage.
        share.onBackPressed();
        assertTrue(share.isFinishing());
        assertTrue(image.exists());
    }

    @Test
    public void backOrUpWithoutSaveDeletesTheImage() throws Exception {
        share.onBackPressed();
        assertTrue(share.isFinishing());
        assertFalse(image.exists());

        // Running the setup again rewrites the image and replaces share, so the up-item path is
        // checked on a file that exists again.
        openOnASavedImage();
        share.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(image.exists());
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT; the stream URI sits on that
        // inner intent, not on the chooser itself.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("in.alvotra.cakewithname.provider", uri.getAuthority());
        // Reading through the content resolver shows the provider maps the content URI back to the
        // same file, with identical bytes.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void whatsAppIsOfferedOnlyWhenInstalled() {
        // A real MenuBuilder is used so the inflated items exist and findItem can report the
        // visibility the screen set while creating the menu.
        MenuBuilder menu = new MenuBuilder(share);
        share.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_whatsapp).isVisible());
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_whatsapp));
        assertEquals("Whatsapp is not install", ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        // A fresh menu is built after installing, since the visibility is set when the menu is
        // created and the old menu would keep the earlier state.
        menu = new MenuBuilder(share);
        share.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_whatsapp).isVisible());
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_whatsapp));
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void pausingRunsTheForegroundServiceUntilResumedOrLeft() {
        // Draining this stop leaves the queue empty, so the stop checked after resume below is the
        // one resume caused.
        shadowOf(share.getApplication()).getNextStoppedService(); // by the resume of setup
        controller.pause();
        Intent started = shadowOf(share.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        controller.resume();
        assertEquals(ForegroundService.class.getName(),
                shadowOf(share.getApplication()).getNextStoppedService().getComponent().getClassName());
        // After back, the pause of the full teardown still starts the service once, and it is
        // stopped again by the time destroy returns.
        share.onBackPressed();
        controller.pause().stop().destroy();
        assertNotNull(shadowOf(share.getApplication()).getNextStartedService());
        assertEquals(ForegroundService.class.getName(),
                shadowOf(share.getApplication()).getNextStoppedService().getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) share.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric only records startService calls, so the service is run by hand with the
        // intent that pause sent; startCommand(0, 1) passes no flags and start id 1.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, started)
                .create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // The foreground notification is the only one posted, and destroying the service removes
        // it.
        assertEquals(1, shadowOf(notifications).size());
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
