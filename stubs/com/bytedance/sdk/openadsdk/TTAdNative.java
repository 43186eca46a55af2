// Stand-in for the Pangle ad SDK's loader: a load answers on the main looper, an error when the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * No request is made: an empty code id errors and any other loads, unlike Pangle, which
     * fetches ads over the network and can fail for other reasons.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId.isEmpty()) {
                    listener.onError(-1, "no code id");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                }
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slot.codeId.isEmpty()) {
                    listener.onError(-1, "no code id");
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
                }
            }
        });
    }
}
