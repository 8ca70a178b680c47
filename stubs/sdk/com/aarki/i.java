/*
 * Stand-in for the Aarki ad SDK (an ad service, not rebuilt), under the names that AdsAarki
 * uses: the statuses.
 */
package com.aarki;

public enum i { OK, NotRegistered, InvalidPlacement }
