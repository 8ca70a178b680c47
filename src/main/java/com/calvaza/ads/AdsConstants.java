/*
 * Integer codes shared by providers and callers for ad types, reward types and placements; each
 * group's COUNT is one past its highest code.
 */
package com.calvaza.ads;

public interface AdsConstants {
	
	public interface AdType {
		int VIDEO = 0;
		int OFFERWALL = 1;
		int INTERSTITIAL = 2;
		int BANNER = 3;
		int MORE_GAMES = 4;	
		int DIRECT_DEAL = 5;	
		int COUNT = 6;
	}
	
	public interface AdRewardType {
		int VIDEO = 0;
		int OFFERWALL = 1;	
		int COUNT = 2;
		int TOTAL = 2;
	}	
	
	public interface AdLocation {
		int STARTUP = 0;
		int HOME = 1;
		int LEVEL_COMPLETE = 2;
		int GAME_OVER = 3;
		int COUNT = 4;
		/**
		 * DEFAULT shares the value 0 with STARTUP.
		 */
		int DEFAULT = 0;
	}	
}
