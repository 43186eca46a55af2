// Stand-in for the MPSDK (the maker's platform SDK): keeps the game id and a local open id.
package com.qmo.game.mpsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MpsdkNativeUtils {
    private static Context context;
    private static String gameId;

    public static void initMPSDK(Activity activity, String gameId, OnInitCallbackListener listener, Object extra) {
        context = activity.getApplicationContext();
        MpsdkNativeUtils.gameId = gameId;
        listener.complete();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static String getLocalOpenId() {
        SharedPreferences prefs = context.getSharedPreferences("mpsdk_" + gameId, Context.MODE_PRIVATE);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("openid", id).apply();
        }
        return id;
    }
}
