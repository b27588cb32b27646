// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
