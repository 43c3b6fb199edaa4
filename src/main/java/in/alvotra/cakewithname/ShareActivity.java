/*
 * Shows a finished image passed in by path and lets the user save it to the gallery, send it to
 * one chat app, or share it through a chooser. onCreate reads the intent extras and sizes the
 * preview, and the menu actions then use the stored filePath. The 'saved' flag records whether
 * Save was chosen before leaving. A ForegroundService runs while the screen is paused, and
 * onResume or onDestroy stops it.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class ShareActivity extends AppCompatActivity
{
    /**
     * filePath comes from the 'File' extra; it is parsed as a URI for the preview but wrapped as a
     * File for scanning and sharing.
     */
    String filePath, imageName;
    int position = 0;
    String mediaType = "Birthday";
    /**
     * Set only by Save; onBackPressed checks it to decide whether to run its cleanup before
     * leaving.
     */
    boolean saved = false;

    /**
     * Returns false when the package manager throws NameNotFoundException, and true otherwise.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike the Context version, this takes a full path; it returns false when nothing exists
     * there, and otherwise returns the result of File.delete.
     */
    @Override
    public boolean deleteFile(String s)
    {
        File file = new File(s);
        if (file.exists())
        {
            return file.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!saved)
        {
            deleteDatabase(filePath);
        }
        super.onBackPressed();
        // Reverse of the slide used to open this screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));

        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Share");
        s.setSpan(new CustomTypefaceSpan(this, "Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(
                new RelativeSizeSpan(1),
                0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);


        Intent intent = getIntent();
        filePath = intent.getStringExtra("File");
        position = intent.getIntExtra("Pos", 0);
        // Width and height are applied as pixel LayoutParams; a missing extra defaults to 0, which
        // gives the preview zero size on that axis.
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        mediaType = intent.getStringExtra("Type");
        imageName = intent.getStringExtra("Image");

        ImageView imageView = this.findViewById(R.id.imageView_share);
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.setImageURI(Uri.parse(filePath));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.share_menu, menu);

        // Hides the direct share item when the target package is absent, so that item only appears
        // when its app is present.
        if (!isAppInstalled(this, "com.whatsapp")) {
            MenuItem item = menu.findItem(R.id.action_whatsapp);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean result = true;
        int id = menuItem.getItemId();
        File file;
        switch (id) {
            case R.id.action_save:

                // From API 19 the single file is scanned by broadcast; older versions get a
                // media-mounted broadcast asking for a rescan of all external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    file = new File(filePath);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);

                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                            .parse("file://" + Environment.getExternalStorageDirectory())));

                }
                saved = true;
                Toast.makeText(this, "Saved Successfully.", Toast.LENGTH_SHORT).show();
                // Save returns the superclass result instead of keeping the default true.
                result = super.onOptionsItemSelected(menuItem);
                break;

            case R.id.action_whatsapp:

                // Checked again at tap time; setPackage below restricts delivery to that one
                // package.
                boolean isAppInstalled = isAppInstalled(this, "com.whatsapp");

                if (isAppInstalled) {

                    // FileProvider turns the path into a content URI under the given authority so
                    // the receiver can read it; it throws IllegalArgumentException for a path
                    // outside the provider's configured roots.
                    Uri uri = FileProvider.getUriForFile(this, "in.alvotra.cakewithname.provider", new File(filePath));
                    final Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Cakes With Name Android App");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://app.example/download");
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(this, "Whatsapp is not install", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.action_share:

                Uri uri1 = FileProvider.getUriForFile(this, "in.alvotra.cakewithname.provider", new File(filePath));

                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");

                sendIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "Cakes With Name Android App");
                sendIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "https://app.example/download");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                try {
                    // The catch turns ActivityNotFoundException into a toast instead of a crash.
                    startActivity(Intent.createChooser(sendIntent, "hare image using"));
                }

                catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
                }
                break;

            case android.R.id.home:
                // Up behaves exactly like back, including its cleanup and animation.
                onBackPressed();

                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The action string is only a label, because setClass makes the intent explicit. The
        // service runs only while this screen is paused and is stopped again in onResume, or in
        // onDestroy when the screen is left without resuming.
        Intent intent = new Intent("com.example.android.apis.FOREGROUND");
        intent.setClass(this, ForegroundService.class);
        this.startService(intent);
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        this.stopService(new Intent(this, ForegroundService.class));
    }
    @Override
    protected void onStop()
    {
       super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        this.stopService(new Intent(this, ForegroundService.class));
    }
}
