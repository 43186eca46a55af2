// Stand-in for a Pangle express ad: its view is a plain solid-colour placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;

    TTNativeExpressAd(Context context) {
        view = new View(context);
    }

    /**
     * Only colours a blank local view, where Pangle renders the fetched ad's content.
     */
    public void render() {
        view.setBackgroundColor(Color.rgb(255, 200, 0));
        view.setMinimumHeight(150);
    }

    public View getExpressAdView() {
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(600, 500));
        dialog.show();
    }

    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
