package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads (an ad service, not served here): does nothing. */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
