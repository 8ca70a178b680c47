/*
 * Stand-in for the Leadbolt ad SDK (an ad service, not rebuilt): the listener of a zone's ad.
 */
package com.rscuzevuksnrjyyzvwz;

public interface AdListener {
    void onAdCached();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed();

    void onAdLoaded();
}
