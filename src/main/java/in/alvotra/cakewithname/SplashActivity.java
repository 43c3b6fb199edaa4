/*
 * Shows the splash layout for about two seconds on a background thread, then closes itself and
 * opens BaseFragmentActivity.
 */
package in.alvotra.cakewithname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
    protected boolean splashActive = true;
    /**
     * In milliseconds; the wait loop counts up to it in 100 ms steps, so 2000 means 20 sleeps.
     */
    protected int splashDelay = 2000;
    /**
     * Back is swallowed so the splash cannot be closed before the handoff.
     */
    @Override
    public void onBackPressed()
    {
        // Do Nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("IsNotification"))
            {
            }
        }
        getSharedPreferences("apprater", MODE_PRIVATE);
        Thread splashThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    int waited = 0;
                    while ((splashActive) && (waited < splashDelay)) {
                        sleep(100);
                        // waited grows only while splashActive is true; once it turns false, the
                        // loop condition ends the wait.
                        if (splashActive) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {

                    // Kept in finally so the main screen starts even if the sleep is interrupted.
                    finish();

                    Intent intent = new Intent(SplashActivity.this,
                            BaseFragmentActivity.class);
                    startActivity(intent);
                }
            }
        };
        splashThread.start();
    }
}
