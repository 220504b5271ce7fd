// Stand-in for the ADG SDK's interstitial listener: the 5 events the plug-in passes on.
package com.socdm.d.adgeneration.interstitial;

public interface ADGInterstitialListener {

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onCloseInterstitial();

    void onNeedConnection();

    void onOpenUrl();
}
