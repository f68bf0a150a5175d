// Stand-in for the ad service, which no registry serves: it has no ads to give.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /**
     * Unlike the real SDK, nothing is set up here; the call only logs.
     */
    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize " + applicationCode);
    }
}
