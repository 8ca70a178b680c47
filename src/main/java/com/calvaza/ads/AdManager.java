/*
 * Static hub that keeps a weak reference to the host activity and a list of ad providers, and
 * passes lifecycle and back-press calls to each registered provider in list order. init must run
 * before addProvider, since it creates the list. The lifecycle methods check the list and the
 * activity for null, so they do nothing before init or once the activity has been collected.
 * Providers use getActivity to reach the UI thread.
 */
package com.calvaza.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvaza.ads.providers.AdsProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AdManager
{
	/**
	 * Weak so that the static field does not keep the activity alive; once it is collected,
	 * getActivity returns null.
	 */
	private static WeakReference<Activity> activityRef = null;
	private static ArrayList<AdsProvider> providers = null;
	
	public static void addProvider(AdsProvider provider) 
	{
		providers.add(provider);	
	}
	
	public static Activity getActivity() 
	{
		return activityRef != null ? activityRef.get() : null;
	}
	
	public static void init(Activity activity)
	{
		activityRef = new WeakReference<Activity>(activity);
		// Calling init again replaces the list and drops any providers added before.
		providers = new ArrayList<AdsProvider> ();
	}	
	
    public static boolean isInternetAvailable() 
    {
    	boolean result = false;
    	
    	if (getActivity() != null) 
    	{
    		ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 
    		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
    		result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
    	}
    	
        return result;
    }
    
    
    public static boolean onBackPressed()
    {
    	boolean result = false;
    	
    	if (providers != null) {
			for (AdsProvider provider : providers) {
				// The first provider that reports handling the press ends the loop, so later
				// providers are not asked.
				if (provider.onBackPressed()) {
					result = true;
					break;
				}
			}
    	}    
    	
		return result;
    }
    
    public static void onDestroy()
    {
    	 if (providers != null && getActivity() != null) {  
    		 for (AdsProvider provider : providers) {
    			 provider.onDestroy();
    		 }
    	}
    }


    public static void onPause() 
    {
        // Providers are not paused while the activity is finishing.
        if (providers != null && getActivity() != null && !getActivity().isFinishing()) {
			for (AdsProvider provider : providers) {
				provider.onPause();
			}
		}
    }
    
    public static void onResume()
    {
        if (providers != null && getActivity() != null) {
			for (AdsProvider provider : providers) {
				provider.onResume();
			}
		}
    }
    
    public static void onStart()
    {
    	if (providers != null && getActivity() != null) {   		
    		for (AdsProvider provider : providers) {
    			provider.onStart();
    		}
    	}
    }
    
    public static void onStop()
    {
    	if (providers != null && getActivity() != null) {
    		for (AdsProvider provider : providers) {
    			provider.onStop();
    		}
	    }
    }    
}
