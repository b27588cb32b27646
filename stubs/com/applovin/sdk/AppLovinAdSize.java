// Stand-in for the AppLovin SDK, whose ad service cannot be reached here (see AppLovinSdk).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

    final int height;

    AppLovinAdSize(int height) {
        this.height = height;
    }

    /**
     * In dp.
     */
    public int getHeight() {
        return height;
    }
}
