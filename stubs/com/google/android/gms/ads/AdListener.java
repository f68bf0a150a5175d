// Stand-in for the ad service's listener, which no registry serves.
package com.google.android.gms.ads;

/**
 * Unlike the real listener, this one has no onAdLoaded or other callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
