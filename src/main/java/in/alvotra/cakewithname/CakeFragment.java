package in.alvotra.cakewithname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Lays out one image per AppState.cakeImages entry in two columns and opens a write screen for
 * the tapped image. Every fourth counted tap tries to show interstitialAd first.
 */
public class CakeFragment extends Fragment{
	String selectedPosition;
    public int clickCount = 0;
    /*The time to wait before adding the images*/
    protected int loadDelay = 300;
    private InterstitialAd interstitialAd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_main1, container,
				false);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()).build();
        
       ImageLoader.getInstance().init(config);

	   final ImageLoader imageLoader = ImageLoader.getInstance();
	   
	   interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

		loadAd();
		
		// This will give the resolution of particular mobile
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Column sizing uses temp / 2 with integer division. For example, a 1080 px screen at
		// density 3 gives temp = 1080 - 60 = 1020 and prop = 510 / 147 ≈ 3.47, so an image height
		// of 294 becomes 147 * 3.47 ≈ 510 px.
		int width = metrics.widthPixels;

		// For getting density attribute
		final float density = getResources().getDisplayMetrics().density;
		// Finding image width which has to be display on screen.
		int temp = (int) (width - 20 * density);
		
		// Finding proportion
		final float prop = (temp / 2) / 147f;
		
		/*Find left layout*/
		final LinearLayout leftLayout=rootView.findViewById(R.id.left_layout);
		/*Find right layout*/
		final LinearLayout rightLayout=rootView.findViewById(R.id.right_layout);
		
		// IsLoad defaults to false when the key is absent, which means no progress bar and no
		// delay.
		final boolean isLoad = getArguments().getBoolean("IsLoad", false);
		
		/*
		 * Open the write screen once the ad is closed
		 */
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// An interstitial shows once, so the next one is requested.
				loadAd();
				// This uses the selectedPosition stored by the tap that led to interstitialAd.show().
				startWriteActivity(selectedPosition);

			}
			
		});
		
		final ProgressBar progressBar=rootView.findViewById(R.id.progressBar1);
		
		if(isLoad)
		{
			/*Progress bar visible true*/
			progressBar.setVisibility(View.VISIBLE);
		}
		
		/*Open new thread*/
	    Thread thread = new Thread(){
	    	 
	       @Override
	       public void run() {
	          // The wait runs in 100 ms steps, so 300 ms means three sleeps and a value such as
	          // 250 rounds up to 300.
	          int waited = 0;
	          try {
		        	  
	        	  // This writes the field itself, so loadDelay stays 0 for any later run on this
	        	  // instance.
	        	  if(!isLoad)
	        	  { 
	        		  /*Set load delay 0 sec*/
	        		  loadDelay=0; 
	        	  }
	        	  /*Delay thread*/
		          while (waited < loadDelay) {
		              sleep(100);
		             waited += 100;
		          }
		          /*Checking the activity running*/
		          final Activity activity = getActivity();
		          if(activity!=null) {
		          // The views are built inside runOnUiThread because Android views may only be
		          // touched on the UI thread. The null check above skips this when getActivity() returns
		          // null after the wait, and the runnable keeps this activity even if the fragment is
		          // left before it runs.
		          activity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	/*Adding the image using for loop*/
		            	for(int ii=0;ii<AppState.cakeImages.length;ii++)
		            	{
		            		
		            		/*This is used for create the dynamically created image view*/
		            		ImageView cakeView=new ImageView(activity); 
		            		
		            		/*Layout parameters for setting up image view*/
		            		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
		            				LinearLayout.LayoutParams.FILL_PARENT,(int)(AppState.currentHeights[ii]/2*prop)); 
		            			
		            		// This leaves a 7 dp gap under each image, for example 21 px at
		            		// density 3.
		            		layoutParams.setMargins(0, 0, 0, (int)(7*density)); 
		            		cakeView.setLayoutParams(layoutParams);
		            		
		            		/*The loop index is used as the tag*/															
		            		cakeView.setTag(ii);
		            		
		            		Log.v("iiiii","iiiii"+ii);
		            		
		            		imageLoader.displayImage("drawable://"+AppState.cakeImages[ii], cakeView);
		            		
		            		
		            		// Indexes 0, 2, 4 go left and 1, 3, 5 go right, so the images read row
		            		// by row across both columns.
		            		if(ii%2==0)
		            		{
		            			/*Even place*/
		            			leftLayout.addView(cakeView);
		            		}
		            		else
		            		{
		            			/*Odd place*/
		            			rightLayout.addView(cakeView);
		            		}
		            		
		            		/*On click to the image view*/
		            		cakeView.setOnClickListener(new View.OnClickListener() {
		            			
		            			@Override
		            			public void onClick(View v) {
		            				
		            				/*We have taken a dynamic image view so for selecting you have to get the tag of that image view
		            				 * and this tag was set at the time of creating image view*/
		            				selectedPosition=v.getTag().toString();
		            				// When clickCounter is a multiple of 4, the ad is shown if
		            				// interstitialAd.isLoaded() is true; otherwise the write screen opens
		            				// at once.
		            				if(AppState.clickCounter%4==0)
		            				{
		            					if (interstitialAd.isLoaded()) {
		                     			
		                     				/*Show Add*/
		                     				interstitialAd.show();
		                                    } else 
		                     			 {
		                     			    	// This cancels the increment below, so the counter
		                     			    	// stays on the multiple of 4 and the next tap tries
		                     			    	// again.
		                     			    	AppState.clickCounter--;
		                            			startWriteActivity(selectedPosition);
		                     			 }
		            				}
		            				else
		            				{
		            					/*Start new activity*/
		            					startWriteActivity(selectedPosition);

		            				}
		            				AppState.clickCounter++;
		            				}});
		            	}
		            	// Hidden only after every image view has been added.
		            	progressBar.setVisibility(View.GONE);
		            }
		          });
		          }
		          
		          
		       } catch (InterruptedException e) {
		    	    } 
		       catch (final Throwable th) {
        		}
		        
		    }
	    };

	    /*Start thread*/
	    thread.start();
	    
		return rootView;
	}
	
	private void startWriteActivity(String position)
	{
		Intent intent; 
		// navPosition 0 and 1 pick their own screens; any other value opens WriteNameOwnActivity.
		if(AppState.navPosition==0)
		{
		/*Launching simple write activity*/
		intent=new Intent(getActivity(),WriteNameActivity.class);
		}
		else if(AppState.navPosition==1)
		{
			/*Launching Anniversary write activity*/
			intent=new Intent(getActivity(),WriteNameAnniActivity.class);	
		}
		else
		{
			/*Launching own write activity*/
			intent=new Intent(getActivity(),WriteNameOwnActivity.class);
		}
		// position must be an integer string. It comes from the tag set to the loop index, so
		// "Pos" carries the cakeImages index, and anything else makes parseInt throw
		// NumberFormatException.
		intent.putExtra("Pos",Integer.parseInt(position));
		startActivity(intent);
		/*To open new activity with animation*/		            						            					
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	/*Load Add */
	public void loadAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
