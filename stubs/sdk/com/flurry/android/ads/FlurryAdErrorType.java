/*
 * Stand-in for the Flurry ads SDK (an ad service, not rebuilt): where an ad failed.
 */
package com.flurry.android.ads;

public enum FlurryAdErrorType { FETCH, RENDER, CLICK }
