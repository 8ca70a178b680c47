/*
 * Connects an ad SDK with two delivery paths to the AdsProvider callbacks: ads of type DIRECT_DEAL
 * go through ModuleSdk, and every other type goes through its own AdController. init reads a
 * numbered list of ads from params, with a location, type and zone for each index, builds one Ad
 * per valid index on the UI thread and then signals readiness. load and show find the first Ad
 * matching both type and location. SDK callbacks on Ad or on the shared ModuleListener become
 * notifyLoad and notifyShow calls. ModuleListener holds a single Ad slot, so module events are
 * reported for whichever DIRECT_DEAL ad registered last.
 */
package com.calvaza.ads.providers;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;
import com.b.a.callback.DialogCallback;
import com.b.a.f.ModuleSdk;
import com.rscuzevuksnrjyyzvwz.AdController;
import com.rscuzevuksnrjyyzvwz.AdListener;

import java.util.Hashtable;

public class AdsLeadbolt extends AdsProvider {
	/**
	 * One configured ad slot that also listens to its own AdController, so cache, show, click and
	 * close events are reported with this slot's type and location.
	 */
	class Ad implements AdListener {
		AdController controller;
		int type, location;
		final AdsLeadbolt owner;
		String zone;

		Ad(AdsLeadbolt owner, int type, int location, String zone) {
			this.owner = owner;
			this.type = type;
			this.location = location;
			this.zone = zone;

			// Type 5 is served by the module SDK and has no AdController
			if (type != AdsConstants.AdType.DIRECT_DEAL)
				controller = new AdController(AdManager.getActivity(), zone, this);
		}

		/**
		 * Only starts a request, and reports nothing itself except for the welcome zone; results
		 * arrive later through onAdCached, onAdFailed or ModuleListener. Controller calls are
		 * posted to the UI thread and skipped silently if the controller already holds a cached
		 * ad.
		 */
		final public void prepare() {
			if (type != AdsConstants.AdType.DIRECT_DEAL)
				AdManager.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (!controller.getAdLoaded()) {
							AdsUtil.d("loading " + type + " " + location);
							controller.loadAdToCache();
						}
					}
				});
			else {
				// The welcome zone, in any letter case, is never cached: it is reported as loaded
				// at once, and show starts a session for it instead.
				if (!zone.equalsIgnoreCase("welcome")) {
					ModuleSdk.cacheModule(AdManager.getActivity(), zone);
					// Registering this ad makes the next module callbacks report its type and
					// location, and replaces any ad registered before it.
					owner.moduleListener.ad = this;
				} else
					owner.notifyLoad(type, true, location);
			}
		}

		public void onAdCached() {
			AdsUtil.d("onAdCached " + type);
			owner.notifyLoad(type, true, location);
		}

		public void onAdClicked() {
			owner.onClick(owner.nativeHandle, type);
		}

		public void onAdClosed() {
			AdsUtil.d("onAdClosed " + type);
			owner.notifyShow(type, false);
			
			// Type 3 gets a fresh controller and is cached again after closing
			if (type == AdsConstants.AdType.BANNER) {
				controller = new AdController(AdManager.getActivity(), zone, this);
				prepare();
			}
		}

		public void onAdFailed() {
			AdsUtil.w("onAdFailed " + type);
			owner.notifyLoad(type, false, location);
		}

		/**
		 * The controller's load event follows loadAd in show, so it is reported as a successful
		 * show rather than a load.
		 */
		public void onAdLoaded() {
			AdsUtil.d("onAdLoaded " + type);
			owner.notifyShow(type, true);
		}
	}
	
	/**
	 * Receives ModuleSdk callbacks for DIRECT_DEAL ads. Each callback does nothing while ad is
	 * null, which is the case before any DIRECT_DEAL ad has been prepared or shown. loaded is true
	 * from onShow until onDismiss or onError, and it lets onBackPressed close an open module.
	 */
	class ModuleListener implements DialogCallback {
		Ad ad;
		boolean loaded;

		final AdsLeadbolt owner;

		ModuleListener(AdsLeadbolt owner) {
			this.owner = owner;
			ad = null;
			loaded = false;
		}

		// Module cached
		public final void onComplete() {
			if (ad != null) {
				AdsUtil.w("onModuleCached " + ad.zone);
				owner.notifyLoad(ad.type, true, ad.location);
			}
		}

		// Module closed
		public final void onDismiss() {
			if (ad != null) {
				loaded = false;
				owner.notifyShow(ad.type, false);
			}
		}

		// Module failed
		public final void onError() {
			if (ad != null) {
				AdsUtil.w("onModuleFailed " + ad.zone);
				loaded = false;
				owner.notifyLoad(ad.type, false, ad.location);
			}
		}

		// Module loaded and shown
		public final void onShow() {
			if (ad != null) {
				AdsUtil.w("onModuleLoaded " + ad.zone);
				loaded = true;
				owner.notifyShow(ad.type, true);
			}
		}
	}

	/**
	 * Key passed to ModuleSdk.startSession when the welcome zone is shown; it stays null if params
	 * have no fireworkKey.
	 */
	String fireworkKey;
	/**
	 * Set once a module session has been started; it gates closeSession and resumeSession in
	 * onPause and onResume.
	 */
	boolean active;
	
	AdsLeadbolt.Ad[] ads;
	ModuleListener moduleListener;

	/**
	 * Returns null when params have no total or total is not positive, because ads then stays
	 * null. Example: with total=2, location0=1, type0=3 and zone0=z, an Ad is built at index 0; if
	 * type1 is missing, index 1 stays null and every lookup skips it. The provider is returned
	 * before the UI thread fills the array.
	 */
	public static Object init(final long handle, final Hashtable<String, String> params) {
		final AdsLeadbolt leadbolt = new AdsLeadbolt(handle);
		
		leadbolt.active = false;
		leadbolt.ads = null;
		leadbolt.moduleListener = leadbolt.new ModuleListener(leadbolt);
		
		AdsUtil.d("info " + params);
		if (params.containsKey("fireworkKey"))
			leadbolt.fireworkKey = params.get("fireworkKey");
		
		if (params.containsKey("total")) {
			final int total = AdsUtil.getInt(params, "total", 0);
			AdsUtil.d("ads total " + total);
			
			if (total > 0) {
				leadbolt.ads = new AdsLeadbolt.Ad[total];
				AdManager.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						for (int i = 0; i < total; ++i) {
							int loc = AdsUtil.getInt(params, "location" + i, -1);
							int typ = AdsUtil.getInt(params, "type" + i, -1);
							String zone = params.get("zone" + i);
							
							if (loc == -1 || typ == -1)
								AdsUtil.d("Invalid ad info " + i);
							else
								leadbolt.ads[i] = leadbolt.new Ad(leadbolt, typ, loc, zone);
						}
						// notifyReady runs after the whole loop, so the native side hears about
						// readiness only after every entry has been built.
						leadbolt.notifyReady();
					}
				});
			}
		} else
			AdsUtil.e("Leadbolt invalid info hash.");

		return (leadbolt.ads != null) ? leadbolt : null;
	}

	private AdsLeadbolt(long handle) {
		super(handle);
	}

	/**
	 * Only banner ads can be hidden, and calls for any other type do nothing. The controller is
	 * destroyed only if it currently holds a loaded ad.
	 */
	@Override
	public void hide(final int type) {
		for (final AdsLeadbolt.Ad ad : ads)
			if (ad != null && ad.type == type && ad.type == AdsConstants.AdType.BANNER)
				AdManager.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (ad.controller.getAdLoaded())
							ad.controller.destroyAd();
					}
				});
	}

	/**
	 * With no connection the failure is reported at once. When no Ad matches type and location,
	 * only a warning is logged and no result is reported.
	 */
	@Override
	public void load(int type, int location) {
		if (!AdManager.isInternetAvailable()) {
			notifyLoad(type, false, location);
			return;
		}
		
		AdsUtil.d("load " + type + " " + location);
		
		if (ads != null) {
			for (AdsLeadbolt.Ad ad : ads)
				if (ad != null && ad.type == type && ad.location == location) {
					ad.prepare();
					return;
				}
		}
		
		AdsUtil.w("Ad on load not found");
	}
	
	/**
	 * Only the first ad that handles the key acts: a controller that consumes the back press is
	 * destroyed, and for an ad without a controller an open module is closed. ad.owner is this
	 * provider, so moduleListener is the shared one. If nothing consumed the key, the base class
	 * answer, false, is returned.
	 */
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		
		for (AdsLeadbolt.Ad ad : ads)
			if (ad == null) {
				continue;
			} else if (ad.controller != null) {
				if (ad.controller.onBackPressed()) {
					ad.controller.destroyAd();
					ret = true;
					break;
				}
			} else if (ad.owner.moduleListener.loaded) {
				ModuleSdk.closeModule();
				ret = true;
				break;
			}			
	
		if (!ret)
			ret = super.onBackPressed();
		
		return ret;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (active)
			ModuleSdk.closeSession(AdManager.getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (active)
			ModuleSdk.resumeSession(AdManager.getActivity());
	}
	
	@Override
	public void show(final int type, final int location) {
		if (AdManager.isInternetAvailable()) {
			for (final AdsLeadbolt.Ad ad : ads)
				if (ad != null && ad.type == type && ad.location == location) {
					// The listener slot is set here, before the UI-thread task runs, so callbacks
					// from showModule or startSession are reported for this ad.
					if (ad.type == AdsConstants.AdType.DIRECT_DEAL)
						ad.owner.moduleListener.ad = ad;
					
					AdManager.getActivity().runOnUiThread(new Runnable() {
	 					public void run() {
	 						if (ad.type == AdsConstants.AdType.DIRECT_DEAL) {
	 							if (!ad.zone.equalsIgnoreCase("welcome"))
	 								ModuleSdk.showModule(AdManager.getActivity(), ad.zone);
	 							else {
	 								// Starting the session also marks the provider active, so from
	 								// then on pause and resume are forwarded to ModuleSdk.
	 								ModuleSdk.startSession(AdManager.getActivity(), ad.owner.fireworkKey, ad.owner.moduleListener);
	 								ad.owner.active = true;
	 							}
	 						} else
	 							ad.controller.loadAd();
	 					}
	 				});
					
					return;
				}			
			
			// As in load, a missing ad is only logged; the offline branch below reports a load
			// failure rather than a show failure.
			AdsUtil.w("Ad on show not found");
		} else
			notifyLoad(type, false, location);
	}
}
