/*
 * Hosts the main screen: a navigation drawer, a banner ad, and a fragment container that
 * selectItem swaps. The drawer list picks a cake category, a messages page or an outside action.
 * onCreate builds the action bar, drawer and ad, asks for storage write permission, and shows the
 * birthday cake page unless the screen is being recreated. selectItem and the drawer both feed the
 * shared AppState fields that the fragments read, and selectedPosition survives recreation through
 * onSaveInstanceState. Back first closes the drawer and then asks before exiting; the exit choice
 * writes ad counters to the 'apprater' preferences and clears AppState.
 */
package in.alvotra.cakewithname;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import in.alvotra.cakewithname.adapter.DrawerAdapter;
import in.alvotra.cakewithname.model.DrawerItem;

public class BaseFragmentActivity extends AppCompatActivity
{
    /**
     * Static so BannerAdListener can reach it; it holds the ad view of the most recently created
     * instance and is only assigned in onCreate.
     */
    static AdView adView;
    ActionBar actionBar;
    SharedPreferences prefs;
    private DrawerLayout drawerLayout;
    private ListView navList;
    private Fragment currentFragment = null;
    private TypedArray navIcons;
    private ArrayList<DrawerItem> navItemList;
    private DrawerAdapter navAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private String[] navItems;
    /**
     * Static for the same reason; BannerAdListener reads its child count when an ad loads.
     */
    public static RelativeLayout rootLayout;
    /**
     * The drawer's sliding panel; every open, close and isDrawerOpen call in this class passes
     * this view.
     */
    private RelativeLayout menuLayout;
    /**
     * Index of the drawer entry whose page is showing. It starts at 0 because onCreate shows the
     * birthday page first, so selectItem(0) there changes nothing; only entries 0 to 3 update it.
     */
    int selectedPosition = 0;
    /**
     * Set by the dialog's Exit button so that the next onBackPressed lets the activity finish
     * instead of asking again.
     */
    boolean exitConfirmed=false;
    /**
     * Returns true below API 23 and also when context or permissions is null; otherwise it returns
     * false at the first permission not granted, e.g. one ungranted out of two gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle must hear configuration changes so its icon follows the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {

        super.onPostCreate(savedInstanceState);
        // Runs after restored state has been applied, so the toggle icon matches the drawer's
        // restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The same 'apprater' file also holds the exit ad counter and the dontshowagain flag
        // written further down in this class.
        prefs = getSharedPreferences("apprater", MODE_PRIVATE);
        // Defaults to false on first run; the Exit button stores true, so later launches start
        // with it set.
        AppState.isAdMobShow = prefs.getBoolean("isAdMobShow", false);
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };


        if (!hasPermissions(this, permissions)) {
            // Request code 1; the activity keeps building the screen while the system dialog is
            // shown.
            ActivityCompat.requestPermissions(this, permissions, 1);

        }
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Birthday");
        actionBar.setElevation(0.0F);
        // Both statics are assigned before loadAd below, so the listener has them set when this
        // load completes.
        rootLayout=findViewById(R.id.lay_rel);

        adView = findViewById(R.id.adview);
        adView.setAdListener(new BannerAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
        navItems = getResources().getStringArray(R.array.nav_drawer_items);
        navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.list_slidermenu);
        menuLayout = findViewById(R.id.menuLin);
        // The toggle ties the action bar home icon to the drawer; each open or close invalidates
        // the options menu so onCreateOptionsMenu runs again.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name) {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }


            public void onDrawerOpened(View drawerView) {

                invalidateOptionsMenu();
            }
        };

        // Posting defers the sync until the drawer has been laid out, so the icon matches the
        // drawer's actual state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);

        navItemList = new ArrayList<DrawerItem>();

        for (int i = 0; i < navItems.length; i++) {
            // Labels and icons pair by index across the two resource arrays; getResourceId gives
            // -1 where the icon entry holds no resource.
            navItemList.add(new DrawerItem(navItems[i], navIcons.getResourceId(i, -1)));
        }

        // A TypedArray must be recycled once read; it is not touched after this.
        navIcons.recycle();


        navList.setOnItemClickListener(new NavItemClickListener());

        navAdapter = new DrawerAdapter(getApplicationContext(), navItemList);
        navList.setAdapter(navAdapter);
        // On a fresh start selectedPosition is already 0, so this call only closes the drawer; the
        // birthday page itself is added at the end of onCreate.
        if (savedInstanceState == null) {
            selectItem(0);
        }
        // Set before the restore branch so both paths start with birthday data; a restored
        // position 1 or 2 replaces it inside selectItem.
        AppState.cakeImages = AppState.birthdayItems;
        AppState.currentHeights = AppState.birthdayHeights;
        if (savedInstanceState != null) {
            // A recreated screen keeps its restored fragment; selectItem shows the category it
            // had again, and swaps the fragment only for one other than birthday.
            selectItem(savedInstanceState.getInt("selectedPosition"));
            return;
        }
        // IsLoad false marks this first page, while pages swapped in by selectItem pass true.
        currentFragment = new CakeFragment();
        Bundle b = new Bundle();
        b.putBoolean("IsLoad", false);
        currentFragment.setArguments(b);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, this.currentFragment).commit();
    }
    /**
     * Entries 0 to 3 swap the page only when the position differs from selectedPosition, so
     * tapping the current entry just closes the drawer. Entries 5 to 8 start another screen or
     * intent and leave selectedPosition unchanged. Position 4 and any other index reach default
     * and do nothing, not even close the drawer.
     */
    private void selectItem(int position) {

        switch (position)
        {
            case 0:
                if(selectedPosition!=position) {
                    // navPosition is shared state; onCreateOptionsMenu reads it to choose the
                    // menu.
                    AppState.navPosition=position;
                    // The fragment reads the image list and the matching heights from AppState, so
                    // both must change together before it is created.
                    AppState.cakeImages = AppState.birthdayItems;
                    AppState.currentHeights= AppState.birthdayHeights;
                    this.currentFragment = new CakeFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("IsLoad", true);
                    this.currentFragment.setArguments(b);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, this.currentFragment).commit();


                    SpannableString s = new SpannableString("Birthday");
                    // Every page case styles its title the same way: the custom typeface over the
                    // whole text and a size factor of 1, which leaves the size unchanged.
                    s.setSpan(new CustomTypefaceSpan(this,"Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(
                            new RelativeSizeSpan(1),
                            0,
                            s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionBar.setTitle(s);

                }
                drawerLayout.closeDrawer(menuLayout);
                // Recorded even when nothing was swapped, keeping selectedPosition equal to the
                // page shown.
                selectedPosition=position;
                break;
            case 1:
                if(selectedPosition!=position) {
                    AppState.navPosition=position;
                    AppState.cakeImages = AppState.anniversaryItems;
                    AppState.currentHeights= AppState.anniversaryHeights;
                    this.currentFragment = new CakeFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("IsLoad", true);
                    this.currentFragment.setArguments(b);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, this.currentFragment).commit();


                    SpannableString s = new SpannableString("Anniversary");
                    s.setSpan(new CustomTypefaceSpan(this,"Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(
                            new RelativeSizeSpan(1),
                            0,
                            s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionBar.setTitle(s);

                }
                drawerLayout.closeDrawer(menuLayout);
                selectedPosition=position;
                break;
            case 2:
                if(selectedPosition!=position) {
                    AppState.navPosition=position;
                    AppState.cakeImages = AppState.customItems;
                    AppState.currentHeights= AppState.customHeights;
                    this.currentFragment = new CakeFragment();
                    Bundle b = new Bundle();
                    b.putBoolean("IsLoad", true);
                    this.currentFragment.setArguments(b);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, this.currentFragment).commit();


                    SpannableString s = new SpannableString("Create Own");
                    s.setSpan(new CustomTypefaceSpan(this,"Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(
                            new RelativeSizeSpan(1),
                            0,
                            s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionBar.setTitle(s);

                }
                drawerLayout.closeDrawer(menuLayout);
                selectedPosition=position;
                break;


            case 3:
                if(selectedPosition!=position)
                {
                    // The messages page gets no arguments and leaves AppState.navPosition and the
                    // cake lists as they were.
                    this.currentFragment=new MessageFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, this.currentFragment).commit();


                    SpannableString s = new SpannableString("Messages");
                    s.setSpan(new CustomTypefaceSpan(this,"Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(
                            new RelativeSizeSpan(1),
                            0,
                            s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actionBar.setTitle(s);

                }
                drawerLayout.closeDrawer(menuLayout);
                selectedPosition=position;
                break;


            case 5:

                drawerLayout.closeDrawer(menuLayout);
                // Outside screens leave selectedPosition alone, so coming back shows the same
                // page, and tapping it again still only closes the drawer.
                Intent i = new Intent(BaseFragmentActivity.this, PrivacyPolicyActivity.class);
                startActivity(i);
                // Slides the new screen in from the right; the privacy screen plays the reverse
                // slide on back.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;
            case 6:

                drawerLayout.closeDrawer(menuLayout);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));

                break;

            case 7:

                drawerLayout.closeDrawer(menuLayout);
                Intent shareIntent= new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        getResources().getString(
                                R.string.app_name));
                // The store link in the text is built from getPackageName, so it names whichever
                // package is running.
                shareIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        "Let me recommend you Name with Cake application. You can share Birthday cake and marriage anniversary wishes with name to your friends.  \n\n"+ "https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName() +" \n");

                // A chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(shareIntent, "choose one"));
                break;
            case 8:

                drawerLayout.closeDrawer(menuLayout);
                // Opens this app's store page, addressed by package name.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                SharedPreferences.Editor editor = getSharedPreferences("apprater", MODE_PRIVATE).edit();
                // Marks rating as done in 'apprater'; commit writes it synchronously before
                // returning.
                editor.putBoolean("dontshowagain", true);
                editor.commit();


                break;

            default:
                break;
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate and passed to selectItem there.
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer panel instead of navigating up.
        if (item.getItemId() == android.R.id.home) {

            if (drawerLayout.isDrawerOpen(menuLayout)) {
                drawerLayout.closeDrawer(menuLayout);
            }
            else
            {
                drawerLayout.openDrawer(menuLayout);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private class NavItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // The list position goes straight to selectItem, so the order of the drawer arrays
            // defines which case runs.
            selectItem(position);

        }
    }



    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that is turned into false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // navPosition 4 gets the message menu, which hides its share-to-app item when that app's
        // package is absent; every other value gets the main menu.
        if(AppState.navPosition==4)
        {
            getMenuInflater().inflate(R.menu.msg_menu, menu);

            if (!isAppInstalled(this, "com.whatsapp"))
            {
                MenuItem item = menu.findItem(R.id.action_whatsapp);
                item.setVisible(false);
            }


        }
        else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    /**
     * Three stages: an open drawer is closed first, a confirmed exit goes to the default back
     * handling, and otherwise a dialog offers rating, exit or cancel.
     */
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(menuLayout))
        {
            drawerLayout.closeDrawer(menuLayout);
        }
        else if(exitConfirmed) {
            // Cleared before super, so an instance that stays alive asks again on the next back
            // press.
            exitConfirmed = false;
            super.onBackPressed();
        }
        else
        {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseFragmentActivity.this);

            alertDialogBuilder.setMessage("Do you want to exit?");
            alertDialogBuilder.setPositiveButton("Rate Us",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // Rate Us opens the store page but does not set exitConfirmed, so the activity
                    // stays open behind it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                }
            });

            alertDialogBuilder.setNegativeButton("Exit",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {

                    // Each commit writes synchronously; the counter is read back and incremented,
                    // e.g. 1 becomes 2.
                    prefs.edit().putBoolean("isAdMobShow", true).commit();
                    prefs.edit().putInt("exitAdCount",prefs.getInt("exitAdCount",0)+1).commit();
                    exitConfirmed=true;
                    // Re-enters onBackPressed, which now takes the exitConfirmed branch and
                    // finishes the activity; the AppState resets below still run in this same
                    // click.
                    onBackPressed();
                    // Static state outlives the activity, so it is cleared here for the next
                    // start.
                    AppState.pageIndex=0;
                    AppState.itemCount=0;
                    AppState.selectedIndex=0;
                    AppState.navPosition=0;
                    AppState.cakeImages=null;
                    AppState.selectedImage=null;
                    AppState.selectedText=null;
                    AppState.currentHeights=null;

                }
            });

            alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {

                }
            });

            alertDialogBuilder.show();

            // Checked right after the dialog appears. An even count, including the default 0,
            // schedules the one-shot task and resets the count to 0; e.g. a count of 2 resets,
            // while 1 is left alone.
            if(prefs.getInt("exitAdCount", 0)%2 ==0) {

                final Timer timer = new Timer();
                // Fires once after 1000 ms on the timer's own thread and posts to the UI thread,
                // since views may only be touched there.
                timer.schedule(new TimerTask() {
                    public void run() {
                        timer.cancel(); // ends the timer's thread after this single run
                        runOnUiThread(new Runnable() {
                            public void run() {


                            }
                        });
                    }
                }, 1000);
                // The reset happens at once, not when the task fires.
                prefs.edit().putInt("exitAdCount", 0).commit();
            }

        }



    }

}
