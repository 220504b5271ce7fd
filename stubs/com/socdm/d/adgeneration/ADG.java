// Stand-in for the ADG SDK's banner view (the ad service is not here): it keeps what it is handed,
// where a test can read it back, and never calls its listener itself.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

    public enum AdFrameSize {
        SP, LARGE, RECT, TABLET, FREE;

        public int width;
        public int height;

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    public ADGConsts.ADGMiddleware middleware;
    public String locationId;
    public AdFrameSize adFrameSize;
    public ADGListener adListener;
    public double adScale = 1.0;
    public boolean paused;
    public boolean finished;

    public ADG(Context context) {
        super(context);
    }

    public void setMiddleware(ADGConsts.ADGMiddleware middleware) {
        this.middleware = middleware;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setAdListener(ADGListener adListener) {
        this.adListener = adListener;
    }

    public void setAdScale(double adScale) {
        this.adScale = adScale;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void finish() {
        finished = true;
    }
}
