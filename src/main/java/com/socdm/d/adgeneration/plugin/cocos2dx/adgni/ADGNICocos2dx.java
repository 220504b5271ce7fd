/*
 * Bridges a Cocos2d-x game's native code to the ADG ad library on Android, managing one banner and
 * one interstitial per instance. initADG and initInterADG only store parameters on a new instance.
 * startADG and readyInterADG then take the current Cocos2d-x activity if none was passed in, and
 * build the banner views or the interstitial. Every method that touches the views or the
 * interstitial does its work through runOnUiThread, so calls made from the game thread are queued
 * in call order. Ad events go back to native code through receiveAdMessage as a string code plus
 * the location id.
 */
package com.socdm.d.adgeneration.plugin.cocos2dx.adgni;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ADGNICocos2dx {

    /**
     * Owns the views and runs all UI work. It is set by the one-argument constructor or filled
     * lazily by ensureActivity. Only startADG and readyInterADG call ensureActivity, so with the
     * no-argument constructor one of them must run before the other methods use it.
     */
    Activity activity;
    /**
     * Full-screen container added over the activity's content; its gravity places the banner. It
     * is null whenever no banner has been started.
     */
    RelativeLayout adLayout;
    String locationId;
    String horizontalAlign;
    String verticalAlign;
    /**
     * Read by startADG: "SP", "LARGE", "RECT", "TABLET" or "FREE"; any other string ends up as SP.
     */
    String frameSizeType;
    int frameWidth;
    int frameHeight;
    /**
     * Kept apart from the banner's locationId; it configures the interstitial and is the id
     * reported with every interstitial event.
     */
    String interLocationId;

    public ADGNICocos2dx() {
    }

    public ADGNICocos2dx(Activity activity) {
        this.activity = activity;
    }

    // 通知受け取り
    public native void receiveAdMessage(String code, String locationId);

    // 初期化
    public static ADGNICocos2dx initADG(String locationId,
                                        String frameSizeType,
                                        String horizontalAlign,
                                        String verticalAlign,
                                        int frameWidth,
                                        int frameHeight,
                                        double scale
    ) {
        // The new instance has no activity yet, and nothing is shown until startADG reads these
        // fields.
        ADGNICocos2dx cocos2dx = new ADGNICocos2dx();
        cocos2dx.locationId = locationId;
        cocos2dx.horizontalAlign = horizontalAlign;
        cocos2dx.verticalAlign = verticalAlign;
        cocos2dx.frameSizeType = frameSizeType;
        cocos2dx.frameWidth = frameWidth;
        cocos2dx.frameHeight = frameHeight;
        cocos2dx.scale = scale;

        return cocos2dx;
    }


    // 初期化
    public static ADGNICocos2dx initInterADG(String locationId,
                                             int option1,
                                             int option2,
                                             int option3,
                                             boolean flag1,
                                             boolean flag2
    ) {
        // Only the interstitial fields are set here; the interstitial object itself is created
        // later by readyInterADG.
        ADGNICocos2dx cocos2dx = new ADGNICocos2dx();

        cocos2dx.interLocationId = locationId;
        cocos2dx.interOption1 = option1;
        cocos2dx.interOption2 = option2;
        cocos2dx.interOption3 = option3;
        cocos2dx.interFlag1 = flag1;
        cocos2dx.interFlag2 = flag2;
        return cocos2dx;
    }


    public static void showAdView() {

    }

    private void ensureActivity() {
        // Falls back to the context Cocos2d-x reports, cast to Activity, only when no activity was
        // given to the constructor.
        if (activity == null) {
            // 現在アクティブなアクティビティの取得
            activity = (Activity) Cocos2dxActivity.getContext();
        }
    }

    /**
     * Non-null exactly while a banner exists: startADG's runnable sets it and finishADG clears it,
     * and every banner method checks it before use.
     */
    ADG adView = null;
    /**
     * Margins are kept here so that a banner created by a later startADG picks up values set
     * earlier through changeMarginADG.
     */
    int marginTop = 0;
    int marginLeft = 0;
    int marginRight = 0;
    int marginBottom = 0;
    /**
     * A value of 1.0 means no scaling; startADG applies the scale only when it differs from 1.0 by
     * more than 0.01.
     */
    double scale = 1.0;

    /**
     * Created once by readyInterADG and kept across later ready, load and show calls.
     */
    ADGInterstitial interstitial = null;
    int interOption1 = 0;
    int interOption2 = 0;
    int interOption3 = 0;
    boolean interFlag1 = false;
    boolean interFlag2 = false;


    // パラメーター更新
    public void setParamsADG(String locationId,
                             String frameSizeType,
                             String horizontalAlign,
                             String verticalAlign,
                             int frameWidth,
                             int frameHeight,
                             double scale
    ) {
        // Only stores values; a live banner keeps its old settings until startADG rebuilds it from
        // these fields.
        this.locationId = locationId;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.frameSizeType = frameSizeType;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.scale = scale;
    }

    // パラメーター更新
    public void setParamsInterADG(String locationId,
                                  int option1,
                                  int option2,
                                  int option3,
                                  boolean flag1,
                                  boolean flag2
    ) {
        // The listener set in readyInterADG reads interLocationId each time an event fires, so
        // events report the new id at once. The interstitial itself gets the new id only at the
        // next readyInterADG.
        this.interLocationId = locationId;
        this.interOption1 = option1;
        this.interOption2 = option2;
        this.interOption3 = option3;
        this.interFlag1 = flag1;
        this.interFlag2 = flag2;
    }


    // リサイズ
    public void setScaleADG(final float scale) {

        // Changes only the live banner; the scale field is left as it is, so a later startADG goes
        // back to the scale given to initADG or setParamsADG.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (adView != null) {
                    adView.setAdScale(scale);
                }

            }
        });

    }

    // 位置変更
    public void changeLocationADG(final String horizontalAlign, final String verticalAlign) {

        // Changes only the current container's gravity; the stored align fields are not updated,
        // so a later startADG uses the old alignment again.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // LAYOUT
                if (adLayout != null) {
                    int gravity = 0;

                    // For example, "RIGHT" with "BOTTOM" gives BOTTOM | RIGHT; an unrecognized
                    // vertical or horizontal string falls back to TOP or LEFT.
                    if (verticalAlign.equals("TOP")) {
                        gravity |= Gravity.TOP;
                    } else if (verticalAlign.equals("BOTTOM")) {
                        gravity |= Gravity.BOTTOM;
                    } else {
                        gravity |= Gravity.TOP;
                    }

                    if (horizontalAlign.equals("LEFT")) {
                        gravity |= Gravity.LEFT;
                    } else if (horizontalAlign.equals("RIGHT")) {
                        gravity |= Gravity.RIGHT;
                    } else if (horizontalAlign.equals("CENTER")) {
                        gravity |= Gravity.CENTER;
                    } else {
                        gravity |= Gravity.LEFT;
                    }


                    adLayout.setGravity(gravity);

                }

            }
        });

    }

    // マージン変更
    public void changeMarginADG(int top, int left, int right, int bottom) {
        // Stored before the UI runnable, which reads the fields when it runs, so the latest of
        // several quick calls wins.
        marginTop = top;
        marginLeft = left;
        marginRight = right;
        marginBottom = bottom;

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // LAYOUT
                if (adLayoutParams == null) {
                    // Reached when margins are changed before any startADG; startADG later
                    // replaces this object with a new one and reapplies the stored margins.
                    adLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                // setMargins takes left, top, right, bottom while this method takes top first, so
                // changeMarginADG(10, 0, 0, 20) gives a top margin of 10 and a bottom margin of
                // 20.
                adLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

                // A shown banner moves to the new margins on the next layout.
                if (adView != null) {
                    adView.requestLayout();
                }

            }
        });

    }


    /**
     * Shared by two methods: startADG attaches adView with it, and changeMarginADG edits it in
     * place so the attached banner takes the new margins.
     */
    RelativeLayout.LayoutParams adLayoutParams = null;

    public void pauseADG() {

        // Has no effect when no banner is live; resumeADG is the matching call.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (adView != null) {
                    adView.pause();
                }

            }
        });

    }


    public void resumeADG() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (adView != null) {
                    adView.resume();
                }

            }
        });

    }

    public void hideADG() {

        // INVISIBLE hides the container but keeps the banner loaded and its space in the layout;
        // showADG reverses it. A banner rebuilt by startADG starts out visible because it gets a
        // new container.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // LAYOUT
                if (adLayout != null) {
                    adLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

    }


    public void showADG() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // LAYOUT
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    // スタート
    public void startADG() {

        // Must come first because finishADG and the runnable below both post through activity.
        ensureActivity();
        // A banner that is still shown is finished first, so only one is on screen.
        finishADG();

        // finishADG's runnable was run or queued before this one, so the old container is gone
        // before the new one is added.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // LAYOUT
                {
                    // A new container is made on each start and is added to the activity's content
                    // near the end of this runnable.
                    adLayout = new RelativeLayout(activity);
                    int gravity = 0;

                    if (verticalAlign.equals("TOP")) {
                        gravity |= Gravity.TOP;
                    } else if (verticalAlign.equals("BOTTOM")) {
                        gravity |= Gravity.BOTTOM;
                    } else {
                        gravity |= Gravity.TOP;
                    }

                    if (horizontalAlign.equals("LEFT")) {
                        gravity |= Gravity.LEFT;
                    } else if (horizontalAlign.equals("RIGHT")) {
                        gravity |= Gravity.RIGHT;
                    } else if (horizontalAlign.equals("CENTER")) {
                        gravity |= Gravity.CENTER;
                    } else {
                        gravity |= Gravity.LEFT;
                    }

                    adLayout.setGravity(gravity);
                }

                // VIEW
                {
                    adView = new ADG(activity);

                    adView.setMiddleware(ADGConsts.ADGMiddleware.COCOS2DX);

                    // HONEYCOMB 以降はソフトウェア描画にする
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    adView.setLocationId(locationId);

                    // SP is the default for any size string that no branch below matches.
                    ADG.AdFrameSize size = ADG.AdFrameSize.SP;

                    // FREE with 320 and 50 gives a FREE frame of 320×50. FREE with a width of 0
                    // takes the else branch, where no name matches "FREE", so the frame stays SP.
                    if (frameSizeType.equals("FREE") && frameWidth > 0 && frameHeight > 0) {
                        adView.setAdFrameSize(
                                ADG.AdFrameSize.FREE.setSize(frameWidth, frameHeight)
                        );
                    } else {
                        if (frameSizeType.equals("SP")) {
                            size = ADG.AdFrameSize.SP;
                        } else if (frameSizeType.equals("LARGE")) {
                            size = ADG.AdFrameSize.LARGE;
                        } else if (frameSizeType.equals("RECT")) {
                            size = ADG.AdFrameSize.RECT;
                        } else if (frameSizeType.equals("TABLET")) {
                            size = ADG.AdFrameSize.TABLET;
                        }
                        adView.setAdFrameSize(size);

                        adView.setVisibility(View.VISIBLE);
                    }

                    // Each ADG callback is forwarded as a fixed code together with locationId,
                    // read when the event fires. An UnsatisfiedLinkError, thrown when the native
                    // method has no linked implementation, is logged so the event is dropped
                    // instead of crashing the UI thread.
                    adView.setAdListener(new ADGListener() {
                        @Override
                        public void onReceiveAd() {
                            try {
                                receiveAdMessage("ADGReceiveAd", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }

                        }

                        @Override
                        public void onFailedToReceiveAd() {
                            try {
                                receiveAdMessage("ADGFailedToReceiveAd", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onNeedConnection() {
                            try {
                                receiveAdMessage("ADGNeedConnection", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onInternalBrowserOpen() {
                            try {
                                receiveAdMessage("ADGBrowserShow", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onInternalBrowserClose() {
                            try {
                                receiveAdMessage("ADGBrowserClose", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onOpenUrl() {
                            try {
                                receiveAdMessage("ADGOpenUrl", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onVideoPlayerStart() {
                            try {
                                receiveAdMessage("ADGVideoShow", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }

                        @Override
                        public void onVideoPlayerEnd() {
                            try {
                                receiveAdMessage("ADGVideoDisappear", locationId);
                            } catch (UnsatisfiedLinkError e) {
                                Log.d("ADG", Log.getStackTraceString(e));
                            }
                        }
                    });
                }

                // The container fills the whole content area so that its gravity can place the
                // banner against any edge.
                activity.addContentView(adLayout,
                        new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));

                adLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Margins are applied only if at least one is positive. All zeros, or for example
                // (-5, 0, 0, 0), leave the new params with their default margins.
                if (marginTop > 0 || marginLeft > 0 || marginRight > 0 || marginBottom > 0) {
                    adLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                }

                // A scale of 1.005 differs from 1.0 by 0.005 and is skipped; 0.5 differs by 0.5
                // and is applied.
                if (Math.abs(1.0 - scale) > 0.01) {
                    adView.setAdScale(scale);
                }

                // Added last, after margins and scale, so the banner enters the layout with its
                // final params.
                adLayout.addView(adView, adLayoutParams);

            }
        });
    }

    // FINISH
    public void finishADG() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // Has no effect when no banner exists, as before the first startADG or on a second
                // call. adLayout is non-null here because startADG sets it in the same runnable as
                // adView.
                if (adView != null) {
                    // The banner is detached from the container first, then the container from the
                    // parent that addContentView gave it.
                    adLayout.removeView( adView );
                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                    adLayout = null;

                    // finish() runs after the view has left the hierarchy. Both references are
                    // cleared so the other banner methods see no banner.
                    adView.finish();
                    adView = null;
                }

            }
        });
    }

    // リソース読み込み
    public void readyInterADG() {

        // Resolves the activity the same way startADG does, since loadInterADG and showInterADG
        // rely on it afterwards.
        ensureActivity();

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // The interstitial is created once and reused; later calls only reapply the
                // location id and replace the listener.
                if (interstitial == null) {

                    interstitial = new ADGInterstitial(activity);

                }
                interstitial.setLocationId(interLocationId);
                // Forwards each interstitial event as a fixed code with interLocationId, read when
                // the event fires. A missing native implementation is logged, as in the banner
                // listener.
                interstitial.setAdListener(new ADGInterstitialListener() {
                    @Override
                    public void onReceiveAd() {
                        try {
                            receiveAdMessage("ADGReceiveAd", interLocationId);
                        } catch (UnsatisfiedLinkError e) {
                            Log.d("ADG", Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailedToReceiveAd() {
                        try {
                            receiveAdMessage("ADGFailedToReceiveAd", interLocationId);
                        } catch (UnsatisfiedLinkError e) {
                            Log.d("ADG", Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onCloseInterstitial() {
                        try {
                            receiveAdMessage("ADGCloseInterstitial", interLocationId);
                        } catch (UnsatisfiedLinkError e) {
                            Log.d("ADG", Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onNeedConnection() {
                        try {
                            receiveAdMessage("ADGNeedConnection", interLocationId);
                        } catch (UnsatisfiedLinkError e) {
                            Log.d("ADG", Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onOpenUrl() {
                        try {
                            receiveAdMessage("ADGOpenUrl", interLocationId);
                        } catch (UnsatisfiedLinkError e) {
                            Log.d("ADG", Log.getStackTraceString(e));
                        }
                    }
                });

            }
        });
    }

    // リソース読み込み
    public void loadInterADG() {

        // Has no effect until readyInterADG has created the interstitial; the outcome arrives
        // through the listener's receive or failed events.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (interstitial != null) {
                    interstitial.load();
                }

            }
        });
    }

    // リソース表示開始
    public void showInterADG() {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                // When there is no interstitial yet or show() returns false, a close event is sent
                // at once, with the same code "ADGCloseInterstitial" as the listener's close event.
                if (interstitial == null || !interstitial.show()) {
                    try {
                        receiveAdMessage("ADGCloseInterstitial", interLocationId);
                    } catch (UnsatisfiedLinkError e) {
                        Log.d("ADG", Log.getStackTraceString(e));
                    }

                }

            }
        });
    }

    // リソース表示終了
    public void dismissInterADG() {

        // Has no effect before readyInterADG; any close event comes from the interstitial's
        // listener, not from this method.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (interstitial != null) {
                    interstitial.dismiss();
                }

            }
        });
    }

}
