/*
 * Keeps at most one loaded ad of each kind (reward video, feed, interaction) in static fields,
 * loaded through MainActivity.adNative with code ids read from app metadata. Each play method uses
 * the cached ad, clears it, then loads a replacement. When nothing is cached it starts a load
 * instead, and feed and interaction ads are then shown once that load arrives. Reward outcomes
 * reach scripts through Platform.onPlayAdCallback. MainActivity's adNative, instance and
 * feedContainer must be set before any call.
 */
package com.qm.hcyz;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AdPlayer {
    private static TTRewardVideoAd rewardAd;
    private static TTNativeExpressAd feedAd;
    private static TTNativeExpressAd interactionAd;

    /**
     * The code id is the metadata value under codeKey, e.g. "rewardcodeid" for the reward slot.
     */
    private static AdSlot adSlot(String codeKey) {
        return new AdSlot.Builder().setCodeId(Platform.getMetaData(codeKey)).build();
    }

    /**
     * Load errors are only logged, leaving rewardAd null, so the next playAd reports -1 and
     * retries the load.
     */
    public static void cacheAds() {
        MainActivity.adNative.loadRewardVideoAd(adSlot("rewardcodeid"), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Platform.log("reward video " + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A later load replaces whatever ad was cached.
                rewardAd = ad;
            }
        });
    }

    public static boolean isAdCached() {
        return rewardAd != null;
    }

    // code: 0 rewarded, -1 no ad, -2 closed without reward
    private static void onPlayAdResult(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Platform.onPlayAdCallback(result);
    }

    public static void playAd() {
        // With nothing cached the caller gets -1 at once and a load starts, so a later call can
        // succeed.
        if (rewardAd == null) {
            onPlayAdResult(-1);
            cacheAds();
            return;
        }
        TTRewardVideoAd ad = rewardAd;
        // Cleared before showing, so a playAd during playback gets -1 instead of showing the same
        // ad twice.
        rewardAd = null;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            boolean rewarded = false;

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // Only the last verification counts; if none arrives before close, the result is
                // -2.
                rewarded = rewardVerify;
            }

            @Override
            public void onAdClose() {
                onPlayAdResult(rewarded ? 0 : -2);
                cacheAds();
            }
        });
        ad.showRewardVideoAd(MainActivity.instance);
    }

    public static void cacheFeed(final boolean show) {
        MainActivity.adNative.loadNativeExpressAd(adSlot("feedcodeid"), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Platform.log("feed " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad of the list is kept, and it is rendered before it is put on
                // screen.
                feedAd = ads.get(0);
                feedAd.render();
                if (show) {
                    playFeed();
                }
            }
        });
    }

    /**
     * With no ad cached, the load shows the ad later, so the container stays unchanged until then.
     */
    public static void playFeed() {
        if (feedAd == null) {
            cacheFeed(true);
            return;
        }
        // Clearing first keeps a single ad view in the container.
        MainActivity.feedContainer.removeAllViews();
        MainActivity.feedContainer.addView(feedAd.getExpressAdView());
        MainActivity.feedContainer.setVisibility(View.VISIBLE);
    }

    public static void closeFeed() {
        MainActivity.feedContainer.removeAllViews();
        // INVISIBLE hides the container but keeps its layout space.
        MainActivity.feedContainer.setVisibility(View.INVISIBLE);
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        // Preloads without showing, so the next playFeed can show at once.
        cacheFeed(false);
    }

    public static void cacheInteractionAd(final boolean show) {
        MainActivity.adNative.loadInteractionExpressAd(adSlot("interactioncodeid"), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Platform.log("interaction " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                interactionAd = ads.get(0);
                interactionAd.render();
                if (show) {
                    playInteractionAd();
                }
            }
        });
    }

    public static void playInteractionAd() {
        if (interactionAd == null) {
            cacheInteractionAd(true);
            return;
        }
        interactionAd.showInteractionExpressAd(MainActivity.instance);
        // Each interaction ad is shown once; the next one loads without being shown.
        interactionAd = null;
        cacheInteractionAd(false);
    }
}
