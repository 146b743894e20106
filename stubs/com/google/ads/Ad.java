// Stand-in for the ad SDK's com.google.ads.Ad: only what WinCalc uses. No ad service is reached.
package com.google.ads;

/**
 * Has no methods, while the SDK's Ad declares loadAd, isReady and others.
 */
public interface Ad {
}
