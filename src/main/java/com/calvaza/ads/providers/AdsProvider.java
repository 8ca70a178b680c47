/*
 * Base class that bridges ad providers to native code. Each instance keeps the native handle it
 * was created with and registers itself with AdManager in its constructor. Subclasses report
 * events through the protected notify methods, which log and forward to native callbacks keyed by
 * that handle. Subclasses also override the lifecycle, load, show and hide methods; the defaults
 * here do nothing, and isLoaded and onBackPressed answer false.
 */
package com.calvaza.ads.providers;

import com.calvaza.ads.AdManager;
import com.calvaza.ads.AdsUtil;

public class AdsProvider {
	private native void onLoad(long handle, int type, boolean result, int location);
	private native void onReady(long handle, boolean success);
	/**
	 * Package-private, unlike the other native callbacks, so that AdsLeadbolt.Ad can report clicks
	 * directly with nativeHandle.
	 */
	native void onClick(long handle, int type);
	private native void onShow(long handle, int type, boolean result);
	private native void onReward(long handle, int type, int reward);
	
	long nativeHandle;

	protected AdsProvider(final long handle) {
		nativeHandle = handle;
	    AdManager.addProvider(this);
	}

	protected final void notifyReady() {
		// Readiness is always reported as successful; there is no failure path here.
		onReady(nativeHandle, true);
	}
	
	protected final void notifyReward(int type, int reward) {
		onReward(nativeHandle, type, reward);
	}

	protected final void notifyShow(int type, boolean result) {
		AdsUtil.d("onShow " + type + " res:" + result);
		onShow(nativeHandle, type, result);
	}
	
	protected final void notifyLoad(int type, boolean result, int location) {
		AdsUtil.d("onLoad " + type + " " + location + " res:" + result);
		onLoad(nativeHandle, type, result, location);
	}

	public boolean isLoaded(int type, int location) { return false; }
	public void load(int type, int location) {}	
	public boolean onBackPressed() { return false;}
	public void onDestroy() {}
	public void onPause() {}
	public void onResume() {}
	public void onStart() {}
	public void onStop() {}
	public void show(int type, int location) {}
	public void hide(int type) {}
}
