/*
 * Tests for the ADGNICocos2dx bridge, run on the JVM under Robolectric, driving it as a Cocos2d-x
 * game's native side would. Banner tests set parameters, start the banner, then move, pad,
 * rescale, pause, hide or finish it. Each checks what reached the ADG view fields or the layout's
 * gravity and visibility. Interstitial tests call ready, load, show and dismiss, and read the
 * ADGInterstitial fields. Event tests fire listener callbacks by hand and compare what
 * receiveAdMessage collected in messages. Parameters must be set before startADG or readyInterADG,
 * and a fresh activity is built before each test.
 */
package com.socdm.d.adgeneration.plugin.cocos2dx.adgni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * RobolectricTestRunner supplies the Android framework, so views, Gravity constants and the main
 * looper work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ADGNICocos2dxTest {

    /**
     * Cocos2dxActivity keeps itself in a static context in onCreate. The static factories take no
     * activity, yet their banner is checked to land in this activity's content view.
     */
    Cocos2dxActivity activity;
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time. Each entry
     * is a message code, a space, then the location id.
     */
    List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs the activity through creation, so onCreate has set the static context and
        // the content view exists before any bridge is made.
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    /** A bridge whose messages land in messages, as the game's native side receives them. */
    ADGNICocos2dx bridge() {
        // Overriding receiveAdMessage records each event in messages in arrival order.
        return new ADGNICocos2dx(activity) {
            @Override
            public void receiveAdMessage(String code, String locationId) {
                messages.add(code + " " + locationId);
            }
        };
    }

    /**
     * Uses the static factory, whose bridge does not override receiveAdMessage, so these banners
     * add nothing to messages.
     */
    ADGNICocos2dx startedBanner(String frameSizeType, String horizontalAlign, String verticalAlign,
                                int frameWidth, int frameHeight, double scale) {
        ADGNICocos2dx bridge = ADGNICocos2dx.initADG(
                "48547", frameSizeType, horizontalAlign, verticalAlign, frameWidth, frameHeight, scale);
        bridge.startADG();
        return bridge;
    }

    @Test
    public void setParamsADGSettingsReachTheStartedBanner() {
        ADGNICocos2dx bridge = bridge();
        // The arguments are location id, frame type, horizontal align, vertical align, frame
        // width, frame height and scale.
        bridge.setParamsADG("777", "FREE", "RIGHT", "BOTTOM", 300, 250, 1.5);
        bridge.startADG();

        assertEquals("777", bridge.adView.locationId);
        assertSame(ADG.AdFrameSize.FREE, bridge.adView.adFrameSize);
        // FREE takes the given frame width and height. setSize writes them onto the shared enum
        // constant, so a later FREE banner overwrites them.
        assertEquals(300, bridge.adView.adFrameSize.width);
        assertEquals(250, bridge.adView.adFrameSize.height);
        assertEquals(1.5, bridge.adView.adScale, 0);
        // Vertical and horizontal flags combine by bitwise OR, so RIGHT and BOTTOM give
        // BOTTOM|RIGHT.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bridge.adLayout.getGravity());
    }

    @Test
    public void startADGShowsTheBannerInTheGameActivity() {
        ADGNICocos2dx bridge = startedBanner("RECT", "RIGHT", "BOTTOM", 0, 0, 1.0);

        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bridge.adLayout.getGravity());
        // The hierarchy checked is content view, then adLayout, then adView.
        assertEquals(activity.findViewById(android.R.id.content), bridge.adLayout.getParent());
        assertSame(bridge.adLayout, bridge.adView.getParent());
        assertEquals("48547", bridge.adView.locationId);
        assertSame(ADGConsts.ADGMiddleware.COCOS2DX, bridge.adView.middleware);
        assertEquals(View.LAYER_TYPE_SOFTWARE, bridge.adView.getLayerType());
        assertSame(ADG.AdFrameSize.RECT, bridge.adView.adFrameSize);
    }

    @Test
    public void alignFallBackToTopLeftAndCenterCentresAcross() {
        // "MIDDLE" and "UP" are not recognised, so gravity falls back to TOP|LEFT. After the move,
        // "CENTER" maps to CENTER_HORIZONTAL while "UP" still gives TOP.
        ADGNICocos2dx bridge = startedBanner("SP", "MIDDLE", "UP", 0, 0, 1.0);
        assertEquals(Gravity.TOP | Gravity.LEFT, bridge.adLayout.getGravity());

        bridge.changeLocationADG("CENTER", "UP");
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bridge.adLayout.getGravity());
    }

    @Test
    public void freeWithAZeroSideAndAnUnknownTypeGiveSP() {
        // FREE with a zero height, and the unrecognised type "HUGE", both end up as SP.
        assertSame(ADG.AdFrameSize.SP, startedBanner("FREE", "LEFT", "TOP", 300, 0, 1.0).adView.adFrameSize);
        assertSame(ADG.AdFrameSize.SP, startedBanner("HUGE", "LEFT", "TOP", 0, 0, 1.0).adView.adFrameSize);
    }

    @Test
    public void scaleIsAppliedOnlyWhenItDiffersFromOneByMoreThanAHundredth() {
        // 1.005 differs from 1 by 0.005, under 0.01, so adScale keeps its default 1.0. 1.5 differs
        // by 0.5, so it is applied. The zero delta demands exact values.
        assertEquals(1.0, startedBanner("SP", "LEFT", "TOP", 0, 0, 1.005).adView.adScale, 0);
        assertEquals(1.5, startedBanner("SP", "LEFT", "TOP", 0, 0, 1.5).adView.adScale, 0);
    }

    @Test
    public void bannerEventsReachTheGame() {
        ADGNICocos2dx bridge = bridge();
        bridge.setParamsADG("7", "SP", "LEFT", "TOP", 0, 0, 1.0);
        bridge.startADG();

        // The ADG view never calls its listener, so the test fires each of the 8 callbacks itself.
        ADGListener listener = bridge.adView.adListener;
        listener.onReceiveAd();
        listener.onFailedToReceiveAd();
        listener.onNeedConnection();
        listener.onInternalBrowserOpen();
        listener.onInternalBrowserClose();
        listener.onOpenUrl();
        listener.onVideoPlayerStart();
        listener.onVideoPlayerEnd();

        // Each code carries the location id "7", in firing order. Browser open maps to
        // ADGBrowserShow, video start to ADGVideoShow and video end to ADGVideoDisappear.
        assertEquals(Arrays.asList("ADGReceiveAd 7", "ADGFailedToReceiveAd 7", "ADGNeedConnection 7",
                "ADGBrowserShow 7", "ADGBrowserClose 7", "ADGOpenUrl 7", "ADGVideoShow 7",
                "ADGVideoDisappear 7"), messages);
    }

    @Test
    public void changeLocationADGMovesTheBanner() {
        ADGNICocos2dx bridge = startedBanner("SP", "LEFT", "TOP", 0, 0, 1.0);
        bridge.changeLocationADG("RIGHT", "BOTTOM");

        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bridge.adLayout.getGravity());

        // After finishADG, changeLocationADG must simply not throw. This test has no assertion for
        // it.
        bridge.finishADG();
        bridge.changeLocationADG("LEFT", "TOP");
    }

    @Test
    public void changeMarginADGPlacesTheBannerStartedBeforeOrAfter() {
        ADGNICocos2dx bridge = bridge();
        bridge.setParamsADG("1", "SP", "LEFT", "TOP", 0, 0, 1.0);
        // The first two margin arguments become the view's top and left. Margins given before
        // startADG are kept and applied at start.
        bridge.changeMarginADG(5, 6, 0, 0);
        bridge.startADG();
        // Idling the main looper runs the pending layout pass, so getTop and getLeft reflect the
        // margins.
        ShadowLooper.idleMainLooper();
        assertEquals(5, bridge.adView.getTop());
        assertEquals(6, bridge.adView.getLeft());

        // On a started banner the new margins apply at once. The last two arguments are not
        // checked here.
        bridge.changeMarginADG(10, 20, 30, 40);
        ShadowLooper.idleMainLooper();
        assertEquals(10, bridge.adView.getTop());
        assertEquals(20, bridge.adView.getLeft());
    }

    @Test
    public void setScaleADGRescalesTheBanner() {
        ADGNICocos2dx bridge = startedBanner("SP", "LEFT", "TOP", 0, 0, 1.0);
        bridge.setScaleADG(2.0f);

        assertEquals(2.0, bridge.adView.adScale, 0);

        bridge.finishADG();
        // A scale change after finishADG must not throw.
        bridge.setScaleADG(1.0f);
    }

    @Test
    public void pauseADGAndResumeADGReachTheBanner() {
        ADGNICocos2dx bridge = startedBanner("SP", "LEFT", "TOP", 0, 0, 1.0);
        bridge.pauseADG();
        assertTrue(bridge.adView.paused);

        bridge.resumeADG();
        assertFalse(bridge.adView.paused);

        bridge.finishADG();
        bridge.pauseADG();
        bridge.resumeADG();
    }

    @Test
    public void hideADGAndShowADGActOnlyOnAStartedBanner() {
        ADGNICocos2dx bridge = bridge();
        // Before startADG there is no layout, so hide and show do nothing and adLayout stays null.
        bridge.hideADG();
        bridge.showADG();
        assertNull(bridge.adLayout);

        bridge.setParamsADG("1", "SP", "LEFT", "TOP", 0, 0, 1.0);
        bridge.startADG();
        bridge.hideADG();
        // Hiding uses INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bridge.adLayout.getVisibility());

        bridge.showADG();
        assertEquals(View.VISIBLE, bridge.adLayout.getVisibility());
    }

    @Test
    public void finishADGRemovesAndFinishesTheBanner() {
        ADGNICocos2dx bridge = startedBanner("SP", "LEFT", "TOP", 0, 0, 1.0);
        // Kept aside because finishADG clears bridge.adView, yet the view's parent and finished
        // flag still need checking.
        ADG adView = bridge.adView;
        bridge.finishADG();

        assertNull(adView.getParent());
        assertTrue(adView.finished);
        assertNull(bridge.adView);
    }

    @Test
    public void readyInterADGCreatesTheInterstitialOnceAndSetsItsListenerEachTime() {
        // The factory's arguments are replaced by setParamsInterADG. A second readyInterADG reuses
        // the same interstitial but installs a new listener and location id.
        ADGNICocos2dx bridge = ADGNICocos2dx.initInterADG("99", 0, 0, 0, false, false);
        bridge.setParamsInterADG("100", 1, 2, 3, true, true);
        bridge.readyInterADG();
        ADGInterstitial interstitial = bridge.interstitial;
        ADGInterstitialListener listener = interstitial.adListener;
        assertEquals("100", interstitial.locationId);

        bridge.setParamsInterADG("101", 1, 2, 3, true, true);
        bridge.readyInterADG();
        assertSame(interstitial, bridge.interstitial);
        assertNotSame(listener, interstitial.adListener);
        assertEquals("101", interstitial.locationId);
    }

    @Test
    public void interstitialEventsReachTheGame() {
        ADGNICocos2dx bridge = bridge();
        bridge.setParamsInterADG("5", 0, 0, 0, false, false);
        bridge.readyInterADG();

        ADGInterstitialListener listener = bridge.interstitial.adListener;
        listener.onReceiveAd();
        listener.onFailedToReceiveAd();
        listener.onCloseInterstitial();
        listener.onNeedConnection();
        listener.onOpenUrl();

        assertEquals(Arrays.asList("ADGReceiveAd 5", "ADGFailedToReceiveAd 5", "ADGCloseInterstitial 5",
                "ADGNeedConnection 5", "ADGOpenUrl 5"), messages);
    }

    @Test
    public void loadShowAndDismissTheInterstitial() {
        ADGNICocos2dx bridge = bridge();
        bridge.setParamsInterADG("5", 0, 0, 0, false, false);
        bridge.readyInterADG();
        bridge.loadInterADG();
        assertEquals(1, bridge.interstitial.loads);

        // ADGInterstitial.show succeeds only once adReceived is set, so the test sets it before
        // showing.
        bridge.interstitial.adReceived = true;
        bridge.showInterADG();
        assertTrue(bridge.interstitial.shown);
        // A successful show sends the game no message.
        assertEquals(0, messages.size());

        bridge.dismissInterADG();
        assertFalse(bridge.interstitial.shown);
    }

    @Test
    public void loadAndDismissWaitForReadyAndShowWithNothingReportsAClose() {
        ADGNICocos2dx bridge = bridge();
        bridge.setParamsInterADG("5", 0, 0, 0, false, false);
        // Before readyInterADG no interstitial exists. Load and dismiss then do nothing, while
        // show reports ADGCloseInterstitial.
        bridge.loadInterADG();
        bridge.dismissInterADG();
        bridge.showInterADG();
        assertNull(bridge.interstitial);

        bridge.readyInterADG();
        // adReceived was never set, so show fails and the bridge reports a second close.
        bridge.showInterADG();
        assertEquals(Arrays.asList("ADGCloseInterstitial 5", "ADGCloseInterstitial 5"), messages);
    }
}
