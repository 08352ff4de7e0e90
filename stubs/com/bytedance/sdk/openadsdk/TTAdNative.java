// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves; ad services are not
// rebuilt. Only the members the app calls. It has no ad to give: every load answers onError.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {

    void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
