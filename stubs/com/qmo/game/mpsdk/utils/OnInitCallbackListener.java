// Stand-in for the MPSDK's init callback.
package com.qmo.game.mpsdk.utils;

public interface OnInitCallbackListener {
    void complete();
}
