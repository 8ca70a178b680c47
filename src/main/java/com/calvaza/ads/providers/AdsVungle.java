/*
 * Wraps the VunglePub singleton as an AdsProvider that plays video ads. init checks for app_id,
 * then on the UI thread initializes the library, attaches the event listener and reports
 * readiness. The listener turns library events into load, show and reward notifications. load does
 * nothing, because availability is reported through onAdPlayableChanged and isLoaded asks the
 * library directly.
 */
package com.calvaza.ads.providers;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Hashtable;

public class AdsVungle extends AdsProvider {
	// All Vungle events are reported as ad type 0
	final EventListener listener = new EventListener() {
		// The end of an ad is reported as a show with result false, the same signal
		// onAdUnavailable also sends.
		public void onAdEnd(boolean viewed) {
			AdsUtil.d("vg onAdEnd");
	        notifyShow(AdsConstants.AdType.VIDEO, false);
		}
		
		// This is reported as a load at location 0 with the flag value.
		public void onAdPlayableChanged(boolean success) {
			AdsUtil.d("vg onCachedAdAvailable");
			notifyLoad(AdsConstants.AdType.VIDEO, success, AdsConstants.AdLocation.DEFAULT);				
		}
		
		public void onAdStart() {
			AdsUtil.d("vg onAdStart");
			notifyShow(AdsConstants.AdType.VIDEO, true);
		}
		
		public void onAdUnavailable(String msg) {
			// Reports both a load failure and a show failure, so either kind of pending request
			// gets a negative result.
			AdsUtil.d("vg onAdUnavailable " + msg);
			notifyLoad(AdsConstants.AdType.VIDEO, false, AdsConstants.AdLocation.DEFAULT);
			notifyShow(AdsConstants.AdType.VIDEO, false);
		}
		
		// Only a completed view earns a reward, and its amount is always 1; partial views report
		// nothing.
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
			if (isCompletedView)
				notifyReward(AdsConstants.AdRewardType.VIDEO, 1);
		}
	};
	
	VunglePub pub;

	/**
	 * Returns null when params have no app_id. Otherwise the instance is returned before the
	 * UI-thread initialization runs, so notifyReady arrives later.
	 */
	public static Object init(final long handle, final Hashtable<String, String> params) {
		final AdsVungle vungle = new AdsVungle(handle);		
		
		final String appid = params.get("app_id");	    
	    if (appid == null) {
	    	AdsUtil.e("Vungle - invalid keys");
	        return null;
	    }
	    
	    AdManager.getActivity().runOnUiThread(new Runnable() {
	    	public void run() {
	    		vungle.pub.init(AdManager.getActivity(), appid);
	    	    // The listener is attached only after init, and notifyReady comes last, so
	    	    // readiness is signalled only once events can be delivered.
	    	    vungle.pub.setEventListeners(vungle.listener);
	    		vungle.notifyReady();
	    	}
	    });
		
		return vungle;
	}

	private AdsVungle(long handle) {
		super(handle);
		pub = VunglePub.getInstance();
	}

	@Override
	public boolean isLoaded(int type, int location) {
		if (pub != null) {
			AdsUtil.w("vg - cache " + pub.isAdPlayable());
			return pub.isAdPlayable();
		}
		
		return super.isLoaded(type, location);
	}

	@Override
	public void load(int type, int location) {}

	@Override
	public void onPause() {
		AdsUtil.d("vg onPause");
		super.onPause();
		if (pub != null)
			pub.onPause();
	}

	@Override
	public void onResume() {
		AdsUtil.d("vg onResume");
		super.onResume();
		if (pub != null)
			pub.onResume();
	}

	@Override
	public void show(final int type, final int location) {
		// Requests for types other than VIDEO are dropped without any notification; an ad that
		// plays reports back through onAdStart and onAdEnd.
		AdManager.getActivity().runOnUiThread(new Runnable() {
	    	public void run() {
	    		AdsUtil.d("vg show "  + type + " " + location);
	    		if (type == AdsConstants.AdType.VIDEO)
	    			pub.playAd();
	    	}
	    });
	}

	@Override
	public void hide(int type) {
	}
}
