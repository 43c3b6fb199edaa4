/*
 * Activity that finishes as soon as it is created, showing nothing.
 */
package in.alvotra.cakewithname;

import android.os.Bundle;

public class Temp extends android.app.Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }

}
