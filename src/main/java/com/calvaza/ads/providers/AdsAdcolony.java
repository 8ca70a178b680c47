/*
 * Plays video ads through the com.jirbo.adcolony classes and turns their callbacks into
 * AdsProvider notifications. init configures the SDK on the UI thread and adds this provider to
 * two SDK lists before signalling ready. Availability changes become VIDEO load results, start and
 * finish callbacks become show results, and reward callbacks become VIDEO rewards.
 */
package com.calvaza.ads.providers;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsConstants;
import com.calvaza.ads.AdsUtil;
import com.jirbo.adcolony.a_2;
import com.jirbo.adcolony.dp;
import com.jirbo.adcolony.ds;
import com.jirbo.adcolony.dt;
import com.jirbo.adcolony.du;
import com.jirbo.adcolony.em;
import com.jirbo.adcolony.en;
import com.jirbo.adcolony.eo;
import com.jirbo.adcolony.ep;
import com.jirbo.adcolony.eq;

import java.util.Hashtable;

public class AdsAdcolony extends AdsProvider implements dt, du, ep
{
    String zoneId = null;

    private AdsAdcolony(long proid) 
	{
		super(proid);
	}
	
	public static Object init(long proid, Hashtable<String, String> params) 
	{
		AdsAdcolony adcolony = new AdsAdcolony(proid);
		
        final String appId = params.get("app_id");
        final String options = params.get("options");
        adcolony.zoneId = params.get("zone_id");
        
        // Returns null if any of the three keys is missing; otherwise the provider is returned
        // before the UI-thread setup runs.
        if (appId != null && adcolony.zoneId != null && options != null)
        {
        	AdManager.getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					AdsUtil.e("Adcolony configure " + appId + " options: " + options);
			        dp.a(AdManager.getActivity(), options, appId, adcolony.zoneId);        		
					
					// The contains checks keep the provider from being listed twice in either
					// list.
					if (!a_2.Q.contains(adcolony))
			        {
			        	a_2.Q.add(adcolony);
			        }
			        
			        if (!a_2.P.contains(adcolony))
			        {
			        	a_2.P.add(adcolony);
			        }
			        
					adcolony.notifyReady();           
				}
			});
        }
        else
        {
        	AdsUtil.e("Adcolony - invalid keys");
        	return null;
        }
        
		return adcolony;
	}

	@Override
	public void show(final int adType, int location) 
	{		
		// Only VIDEO is handled and location is unused; other types return without any callback.
		if (adType == AdsConstants.AdType.VIDEO)
		{								
			AdManager.getActivity().runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// shows the video ad for the zone through the SDK's internal steps
					em ad = new em(zoneId);
					ad.n = AdsAdcolony.this;
					a_2.N = AdsConstants.AdType.VIDEO;    	        
			        if (!ad.a()) 
			        {
			            new en(ad, a_2.c);
			            ad.a = 2;
			            if (ad.n != null) {
			                ad.n.a(ad);
			            }
			        } 
			        else if (a_2.m) 
			        {
			            new eo(ad, a_2.c);
			            a_2.m = false;
			            ad.a(false);
			            a_2.x = ad; 
			            a_2.c.a(ad);  
			            if (ad.o) 
			            {
			                ad.a("Confirmation");
			            } 
			            else 
			            {
			                ad.b(true);
			            }
			        }
				}
			});
		}	
	}
	
	
	@Override
	public final void a(boolean v, String zone) 
	{
    	AdsUtil.d("onAdColonyAdAvailabilityChange " + v + " zoneid:" + zone);
    	// The zone string is only logged; every availability change is reported for the DEFAULT
    	// location.
    	notifyLoad(AdsConstants.AdType.VIDEO, v, AdsConstants.AdLocation.DEFAULT);		
	}

	@Override
	public final void a(eq result) 
	{
    	AdsUtil.d("onAdColonyV4VCReward " + result.a);
    	
    	// result.c is passed on as the VIDEO reward amount only when result.a is true.
    	if (result.a)
    	{
    		notifyReward(AdsConstants.AdRewardType.VIDEO, result.c);
    	}
	}
	
	@Override
	public final void a(ds dsResult) 
	{
    	AdsUtil.d("onAdColonyAdAttemptFinished " + dsResult);
    	// Reports the show as failed whatever dsResult holds, so a finished attempt always ends
    	// with false.
    	notifyShow(AdsConstants.AdType.VIDEO, false);	
	}

	@Override
	public final void b(ds dsResult) 
	{
    	AdsUtil.d("onAdColonyAdStarted " + dsResult);
    	// The start callback is the only place that reports a successful show.
    	notifyShow(AdsConstants.AdType.VIDEO, true);	
	}
}
