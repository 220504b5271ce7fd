package com.socdm.d.adgeneration.plugin.cocos2dx.adgni;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADGNICocos2dxTest {

    Cocos2dxActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @Test
    public void startADGShowsTheBannerInTheGameActivity() {
        ADGNICocos2dx bridge = ADGNICocos2dx.initADG("48547", "SP", "RIGHT", "BOTTOM", 0, 0, 1.0);
        bridge.startADG();

        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, bridge.adLayout.getGravity());
        assertEquals("48547", bridge.adView.locationId);
        assertEquals(activity.findViewById(android.R.id.content), bridge.adLayout.getParent());
    }
}
