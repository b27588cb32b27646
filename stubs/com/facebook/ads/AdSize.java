// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
