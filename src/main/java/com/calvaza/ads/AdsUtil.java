package com.calvaza.ads;

import java.util.Hashtable;

public final class AdsUtil 
{
    public static final String TAG = "Ads";
    public static final boolean DEBUG = false;
    
    /**
     * Returns defaultValue for null or non-numeric input. For example, "12" gives 12 and "12a"
     * gives defaultValue.
     */
    public static int getInt(String value, int defaultValue) 
    {
    	try
    	{
    		return Integer.parseInt(value); 
    	}
    	catch (Exception exp)
    	{
    		// not a number, fall back to the default value
    	}
    	
    	return defaultValue;
    }
	
	
    /**
     * A missing key or a non-numeric value gives defaultValue. The table itself must not be null.
     */
    public static int getInt(Hashtable<String, String> table, String key, int defaultValue) 
    {
    	if (table.containsKey(key))
    	{
    		try
    		{	
    			return Integer.parseInt(table.get(key)); 
    		} 
    		catch (Exception exp)
    		{
    			// not a number, fall back to the default value
        	}
    	}
    	
    	return defaultValue;
    }	
    
    
	// Logging methods produce no output in this build
	public static void e(String log)
	{
    }
	
	
	public static void w(String log)
	{
	}
	
	
	public static void d(String log)
	{
	}
}
