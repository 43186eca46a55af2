/*
 * Gives the LayaAir runtime the wrapped activity's cache directory as an absolute path, via
 * IPluginRuntimeProxy.
 */
package com.qm.hcyz;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }

    @Override
    public String getCacheDir() {
        return mActivity.getCacheDir().getAbsolutePath();
    }
}
