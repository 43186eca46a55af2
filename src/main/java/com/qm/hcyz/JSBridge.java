/*
 * Lets scripts dismiss the splash dialog, moving to the UI thread first; mMainActivity must be set
 * before use.
 */
package com.qm.hcyz;

public class JSBridge {
    public static MainActivity mMainActivity;

    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
