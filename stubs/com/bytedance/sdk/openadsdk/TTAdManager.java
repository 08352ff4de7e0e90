// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves; ad services are not
// rebuilt. Only the members the app calls. It has no ad to give: every load answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    private static final int NO_AD = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                listener.onError(NO_AD, "no ad");
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                listener.onError(NO_AD, "no ad");
            }
        };
    }
}
