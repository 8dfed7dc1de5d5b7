// Plain stand-in for the Google Mobile Ads listener (play-services-ads, not served here): the one
// callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
