// Stand-in for the ADG SDK's interstitial (the ad service is not here): it keeps what it is
// handed, where a test can read it back, and never calls its listener itself. It has an ad to
// show only once a test's own call sets adReceived.
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;

public class ADGInterstitial {

    public String locationId;
    public ADGInterstitialListener adListener;
    public int loads;
    public boolean adReceived;
    public boolean shown;

    public ADGInterstitial(Context context) {
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdListener(ADGInterstitialListener adListener) {
        this.adListener = adListener;
    }

    public void load() {
        loads++;
    }

    public boolean show() {
        shown = adReceived;
        return shown;
    }

    public void dismiss() {
        shown = false;
    }
}
