/*
 * Stand-in for the Aarki ad SDK (an ad service, not rebuilt), under the names that AdsAarki
 * uses: the listener of a call that finishes with a status.
 */
package com.aarki;

public interface f {
    void a(i status);
}
