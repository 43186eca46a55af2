// Stand-in for the TalkingData analytics service: logs the events it would send.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventId) {
        Log.i("TalkingDataGA", eventId);
    }

    public static void onEvent(String eventId, Map<String, Object> params) {
        Log.i("TalkingDataGA", eventId + " " + params);
    }
}
