/*
 * Serves interstitial and offerwall ads through the com.aarki classes and reports results through
 * the AdsProvider notify methods. init reads the ids, schedules registration on the UI thread and
 * returns the provider at once, so notifyReady comes later from the registration callback. load
 * reports interstitials asynchronously and offerwall availability at once. show reports through
 * SDK callbacks, and offerwall rewards arrive through a(String, int).
 */
package com.calvaza.ads.providers;

import android.app.Activity;
import android.content.Context;

import com.aarki.a_2;
import com.aarki.f;
import com.aarki.g;
import com.aarki.h;
import com.aarki.i;
import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;

import java.util.Hashtable;

public class AdsAarki extends AdsProvider implements h
{
	String interstitialId = null;
	String offerwallId = null;
	/**
	 * Set true only in the registration callback after an OK status.
	 */
	boolean registered = false;
	
	private AdsAarki(long objectId) 
	{
		super(objectId);
	}
	

	public static Object init(long objectId, Hashtable<String, String> params)
	{			
		AdsAarki aarki = new AdsAarki(objectId);
		
        final String appId = params.get("app_id");
        // The key is read as spelled, "offwerwall_id", so the parameter table must use that
        // spelling.
        aarki.offerwallId = params.get("offwerwall_id");
        aarki.interstitialId = params.get("interstitial_id");
        
        // interstitial_id is not required here; without it, interstitial loads report failure.
        if (appId != null && aarki.offerwallId != null)
        {
        	Activity mainActivity = AdManager.getActivity();
        	mainActivity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// the Context overload registers the app
					a_2.a((Context) AdManager.getActivity(), appId, new f() 
					{	
						public final void a(i status) 
						{
							if (status == i.OK) 
							{	
								aarki.registered = true;
								a_2.a(aarki);

								a_2.a(new g() 
								{
									public final void a(i event) 
									{
										AdsUtil.w("Aarky event " + event);
									}
								});
							}
							else
							{
								AdsUtil.e("Aarki error registering app " + status);
							}
									
							// Runs on both branches, so callers learn that init finished even when
							// registration failed.
							aarki.notifyReady();
						}
					});
				}
			});
        }
        else 
        {
        	AdsUtil.e("Aarky - invalid keys");
        	return null;
        }
      
		return aarki;
	}

	@Override
	public void show(final int adType, final int location)
	{
		AdManager.getActivity().runOnUiThread(new Runnable() 
		{
			public void run() 
			{	
				AdsUtil.d("Aarki show " + adType + " " + location);

				if (adType == AdsConstants.AdType.INTERSTITIAL)
				{
					a_2.b(AdManager.getActivity(), interstitialId, new f() 
					{
						public final void a(i status) 
						{
							AdsUtil.d("Aarki show onFinished " + adType + " " + status);
							// Interstitial show results go through notifyLoad, not notifyShow,
							// with an OK status counting as success.
							notifyLoad(adType, status == i.OK, location);
						}
					});
				}	
				else if (adType == AdsConstants.AdType.OFFERWALL)
				{
					a_2.a(AdManager.getActivity(), offerwallId, new f() 
					{
						public final void a(i status) 
						{
							AdsUtil.d("Aarki onFinished " + adType + " " + status);
							notifyShow(adType, status == i.OK);
						}
					});
				}
			}
		});
	}
	

	@Override
	public void hide(int adType)
	{		
	}


	@Override
	public void load(final int adType, final int location) 
	{
		AdsUtil.d("Aarki load " + adType + " " + location);

		boolean loaded = true;
		
		if (adType == AdsConstants.AdType.INTERSTITIAL)
		{
			if (interstitialId != null)
			{
				a_2.a(interstitialId, new f() 
				{
				    public final void a(i status) 
				    {
				    	AdsUtil.d("Aarki load onFinished " + adType + " " + status);
				    	notifyLoad(adType, status == i.OK, location);
					}
				});
				// Returns early because the callback reports the result; the notifyLoad below
				// handles only the synchronous cases.
				return;
			}
			else
			{
				AdsUtil.e("Aarki interstitial id is null");
				loaded = false;
			}
		}
		else if (adType == AdsConstants.AdType.OFFERWALL)
		{
			// No SDK call is made; the offerwall counts as loaded whenever an id was configured.
			loaded = (offerwallId != null);
		}	
		else
		{
			// other ad types are not handled by this provider
			return;
		}

		notifyLoad(adType, loaded, location);
    }	
	

	@Override
	public final void a(String id, int amt) 
	{
    	AdsUtil.d("Aarki onReward " + id + " " + amt);
    	// amt is passed on unchanged as the offerwall reward amount; id is only logged.
    	notifyReward(AdsConstants.AdRewardType.OFFERWALL, amt);
	}
}
