// Stand-in for the ADG SDK's banner listener: the 8 events the plug-in passes on.
package com.socdm.d.adgeneration;

public interface ADGListener {

    void onReceiveAd();

    void onFailedToReceiveAd();

    void onNeedConnection();

    void onInternalBrowserOpen();

    void onInternalBrowserClose();

    void onOpenUrl();

    void onVideoPlayerStart();

    void onVideoPlayerEnd();
}
