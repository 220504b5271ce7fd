package com.socdm.d.adgeneration.plugin.cocos2dx.adgni;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Cocos2d-x game that loads the plug-in, calling the bridge as the game's
 * native code would and printing what the game sees. Run with: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();

        ADGNICocos2dx banner = ADGNICocos2dx.initADG("48547", "SP", "CENTER", "BOTTOM", 0, 0, 1.0);
        banner.startADG();
        System.out.println("banner: gravity 0x" + Integer.toHexString(banner.adLayout.getGravity())
                + ", location id " + banner.adView.locationId);

        ADGNICocos2dx inter = new ADGNICocos2dx(activity) {
            @Override
            public void receiveAdMessage(String code, String locationId) {
                System.out.println("receiveAdMessage: " + code + " " + locationId);
            }
        };
        inter.setParamsInterADG("48549", 0, 0, 0, false, false);
        inter.readyInterADG();
        inter.loadInterADG();
        inter.showInterADG();
    }
}
