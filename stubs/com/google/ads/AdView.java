// Stand-in for the ad SDK's com.google.ads.AdView: an empty banner view. No network is used;
// loadAd tells the listener that no ad was received.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and calls back before loadAd returns. The SDK requests an ad over the
     * network and calls back later, with onReceiveAd when one arrives.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
        }
    }
}
