/*
 * Full-screen dialog showing a single solid-colour view. The user cannot cancel it, so it stays
 * until dismissSplash, which JSBridge.hideSplash calls on the UI thread.
 */
package com.qm.hcyz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View splash = new View(context);
        splash.setBackgroundColor(Color.rgb(250, 160, 60));
        setContentView(splash);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
