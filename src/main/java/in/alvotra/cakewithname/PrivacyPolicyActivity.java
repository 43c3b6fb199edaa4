/*
 * Shows a privacy policy bundled as an HTML asset in a WebView with JavaScript enabled, under an
 * action bar with an up arrow; up and back both leave with a reverse slide.
 */
package in.alvotra.cakewithname;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.webkit.WebView;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView webView;

    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Privacy Policy");
        s.setSpan(
                new RelativeSizeSpan(1),
                0,
                s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A size factor of 1 keeps the title at its normal size.
        actionBar.setTitle(s);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Placed after super so it replaces the default exit animation; it mirrors the right-in,
        // left-out slide used to open this screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        webView = findViewById(R.id.privacypolicyweb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/AlvoTra_PrivacyPolicy.html");
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {

            // Up routes through onBackPressed so it gets the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
